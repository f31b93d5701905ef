// Stand-in for the umeng feedback SDK (obfuscated FeedbackAgent).
package com.umeng.fb;

import android.content.Context;

public class k {
    private final Context context;

    public k(Context context) {
        this.context = context;
    }

    public void c() {
    }

    public void f() {
    }
}
