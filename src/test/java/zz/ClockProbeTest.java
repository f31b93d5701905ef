package zz;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import android.os.SystemClock;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClockProbeTest {
	@Test
	public void a() throws Exception { probe("a"); }
	@Test
	public void b() throws Exception { probe("b"); }
	static void probe(String n) throws Exception {
		long t0 = System.currentTimeMillis(), u0 = SystemClock.uptimeMillis();
		Thread.sleep(200);
		long t1 = System.currentTimeMillis(); System.out.println("PROBE uptime after sleep " + SystemClock.uptimeMillis()); shadowOf(Looper.getMainLooper()).idle(); System.out.println("PROBE uptime after idle " + SystemClock.uptimeMillis());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		long t2 = System.currentTimeMillis();
		System.out.println("PROBE " + n + " t0=" + t0 + " u0=" + u0 + " afterSleep=" + (t1 - t0) + " afterIdleFor=" + (t2 - t1) + " Throttle=" + org.oblavio.lib.utils.Throttle.isFastClick(1000));
	}
}
