// Stand-in for the umeng share SDK's single-sign-on handler (obfuscated u_2); sign-in is not rebuilt.
package com.umeng.socialize.sso;

import android.content.Intent;

public class u_2 {
    public void a(int requestCode, int resultCode, Intent data) {
    }
}
