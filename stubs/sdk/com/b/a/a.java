// Stand-in for the TalkingData analytics SDK (obfuscated com.b.a.a): page start/end calls do nothing.
package com.b.a;

import android.content.Context;

public class a {
    public static void a(Context context) {
    }

    public static void b(Context context) {
    }
}
