// The phone's stand-in, and the program's start (not a test). It starts the comic API server stand-in
// (stubs/server) on a free loopback port, which points the JVM's HTTP proxy settings at it, then runs
// PhoneSession under Robolectric: the app boots and is driven by commands typed on standard input.
// Arguments: none to open the manifest's launcher activity, or ACTIVITY [KEY=VALUE ...] to open that
// activity with those arguments (KEY:int=, KEY:long=, KEY:boolean= for other types than text).
package phone;

import comicserver.ComicServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Phone {

	public static void main(String[] args) throws InterruptedException {
		// The server's threads get their own group, so the session can tell them from the app's workers.
		Thread server = new Thread(new ThreadGroup(PhoneSession.SERVER_THREADS), ComicServer::startForTests);
		server.start();
		server.join();
		System.setProperty("phone.args", String.join("\n", args));
		Result result = new JUnitCore().run(PhoneSession.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
