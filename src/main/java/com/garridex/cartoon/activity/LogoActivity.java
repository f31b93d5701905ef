/*
 * Splash screen that fades in a logo and, once the fade ends, sends the user to a welcome screen,
 * the main tabs or a login check, depending on flags kept by the application object. The activity
 * finishes itself after routing, so Back does not return to it.
 */
package com.garridex.cartoon.activity;

import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.jpush.android.api.InstrumentedActivity;

import com.garridex.cartoon.R;
import com.garridex.cartoon.activity.common.HelpActivity;

import org.oblavio.lib.MainApplication;
import org.oblavio.lib.utils.AppUtils;

public class LogoActivity extends InstrumentedActivity {

    /**
     * Cast once in onCreate and then used by the animation listener for routing.
     */
    MainApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_logo);

        AppUtils.init(this);
        app = (MainApplication) getApplication();
        ImageView logo_bg = (ImageView) findViewById(R.id.logo_bg);
        // Fades from 10% to full opacity over 1000 ms, and routing waits for this to end.
        AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setDuration(1000);
        logo_bg.startAnimation(animation);
        animation.setAnimationListener(new AlphaAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The welcome flag wins over everything else; only when it is off does showHome
                // choose between the main tabs and the login check.
                if (!app.showWelcome()) {
                    if (app.showHome()) {
                        app.redirect(MainActivity.class);
                    } else {
                        UserApi.isLogin(LogoActivity.this);
                    }
                    LogoActivity.this.finish();
                } else {
                    app.redirect(HelpActivity.class);
                    LogoActivity.this.finish();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.onResume(LogoActivity.this);
        com.b.a.a.a(LogoActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtils.onPause(LogoActivity.this);
        com.b.a.a.b(LogoActivity.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
