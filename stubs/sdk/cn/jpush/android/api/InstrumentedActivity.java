// Stand-in for the JPush SDK's InstrumentedActivity (push service not rebuilt): a plain Activity.
package cn.jpush.android.api;

public class InstrumentedActivity extends android.app.Activity {
}
