// Stand-in for the umeng update SDK (obfuscated com.umeng.update.c).
package com.umeng.update;

import android.content.Context;

public class c {
    public static void a(Context context) {
    }

    public static void a(UmengUpdateListener listener) {
    }

    public static void b(Context context) {
    }

    public static void b(String appKey) {
    }

    public static void c(Context context) {
    }

    public static void c(boolean auto) {
    }
}
