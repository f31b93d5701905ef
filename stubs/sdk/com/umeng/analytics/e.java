// Stand-in for the umeng analytics SDK (obfuscated MobclickAgent): analytics is not rebuilt, so the
// calls record nothing and online config has no values.
package com.umeng.analytics;

import android.content.Context;

public class e {
    public static void a(Context context) {
    }

    public static void a(com.umeng.analytics.b.a listener) {
    }

    public static void b(Context context) {
    }

    public static void b(Context context, String eventId) {
    }

    public static void d(Context context) {
    }

    public static void e(boolean debug) {
    }

    public static void e(Context context) {
    }

    public static String e(Context context, String key) {
        return null;
    }
}
