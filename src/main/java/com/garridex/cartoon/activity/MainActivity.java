/*
 * Hosts the app's four bottom tabs, each backed by its own activity, and starts the update check
 * when created. The tags, icons and titles arrays and the result of createIntents are parallel
 * arrays read by the same index, so tab "2" is the second entry, and other screens switch tabs by
 * these tag strings. The back key is intercepted to leave the whole app.
 */
package com.garridex.cartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.garridex.cartoon.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.oblavio.lib.activity.common.TabLayoutActivity;
import org.oblavio.lib.utils.ActivityTracker;
import org.oblavio.lib.utils.AppUtils;

public class MainActivity extends TabLayoutActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Index i of each array describes one tab, so all four arrays must keep the same length
        // and order; for example, index 1 pairs tag "2" with the found icon, its title and
        // FoundActivity.
        String[] tags = new String[] { "1", "2", "3", "4" };
        int[] icons = new int[] { R.drawable.ic_menu_mita,
                R.drawable.ic_menu_found, R.drawable.ic_menu_my,
                R.drawable.ic_menu_more };
        int[] titles = new int[] { R.string.main_menu_mita,
                R.string.main_menu_found, R.string.main_menu_my,
                R.string.main_menu_more };
        Intent[] intents = createIntents();

        initTabs(tags, icons, titles, intents,
                R.color.selector_bottom_textview_color, 0);

        // 友盟版本更新
        String adKey = AppUtils.getMetaData(this, "adKey");
        com.umeng.update.c.b(adKey);

        AppUtils.checkUpdate(this, true);

        setTabBackground(R.drawable.tab_bg);

    }

    private Intent[] createIntents() {
        Intent[] intents = new Intent[4];
        intents[0] = new Intent(this, NewsMitaActivity.class);
        intents[1] = new Intent(this, FoundActivity.class);
        intents[2] = new Intent(this, InfomationActivity.class);
        intents[3] = new Intent(this, SettingActivity.class);
        return intents;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On the down half of a back press the app exits through ActivityTracker and the event is
        // not passed on; other keys, and the up half, go to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            ActivityTracker.getInstance().exit(this);
            return false;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onBackPressed() {
        ImageLoader.getInstance().stop();
        super.onBackPressed();
    }
}
