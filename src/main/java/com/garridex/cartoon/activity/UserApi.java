// Stand-in for the sign-in check: the app has no sign-in screen, account or sign-in server, so
// every user goes on to the main tabs.
package com.garridex.cartoon.activity;

import android.app.Activity;

import org.oblavio.lib.MainApplication;

class UserApi {

    /**
     * This always redirects to MainActivity, whatever the calling activity's state.
     */
    static void isLogin(Activity activity) {
        ((MainApplication) activity.getApplication()).redirect(MainActivity.class);
    }
}
