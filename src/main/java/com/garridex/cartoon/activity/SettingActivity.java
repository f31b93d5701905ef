/*
 * Settings screen that shows the R.array.setting strings through SettingAdapter. Item clicks go to
 * a SettingItemClickListener holding this activity, which offers toggleSwitch and clearCache as
 * package-private helpers.
 */
package com.garridex.cartoon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garridex.cartoon.R;
import com.garridex.cartoon.activity.common.TalkingDataActivity;
import com.garridex.cartoon.adapter.SettingAdapter;
import com.garridex.cartoon.util.PrefsUtil;

import org.oblavio.lib.utils.DialogHelper;
import org.oblavio.lib.utils.FileUtils;
import org.oblavio.lib.widget.SlipSwitch;

/**
 * 设置界面
 */
public class SettingActivity extends TalkingDataActivity implements View.OnClickListener {
    /**
     * Labels from R.array.setting, in array order; the adapter receives this same array.
     */
    String[] settings;
    SettingAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener = new SettingItemClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting);
        initView();
    }

    public void initView() {
        TextView title = (TextView) findViewById(R.id.top_title);
        title.setText(getString(R.string.main_menu_more));

        Button leftButton = (Button) findViewById(R.id.top_btn_left);
        leftButton.setVisibility(View.INVISIBLE);
        findViewById(R.id.top_btn_right).setVisibility(View.INVISIBLE);
        ListView settingList = (ListView) findViewById(R.id.setting_list);
        settings = getResources().getStringArray(R.array.setting);
        adapter = new SettingAdapter(this, settings);
        settingList.setAdapter(adapter);

        leftButton.setOnClickListener(this);
        settingList.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_btn_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Flips the switch and stores the new state under prefKey as the text "true" or "false". The
     * stored value always matches what the switch shows after the call.
     */
    void toggleSwitch(SlipSwitch switchBt, String prefKey) {
        if (switchBt.getSwitchState()) {
            switchBt.setSwitchState(false);
            PrefsUtil.save(this, prefKey, String.valueOf(false));
        } else {
            switchBt.setSwitchState(true);
            PrefsUtil.save(this, prefKey, String.valueOf(true));
        }
    }

    final void clearCache() {
        String size = FileUtils.getCacheSize(this, "/temp/");
        // The cache counts as empty only when FileUtils reports exactly "0.00B" for the temp
        // folder; any other text, even a small size, asks for confirmation.
        if ("0.00B".equals(size)) {
            DialogHelper.showToast(this, "缓存已为空，不需再清除");
        } else {
            // The actual clearing is left to CacheClearClickListener on OK; cancel passes a null
            // listener, so it only closes the dialog.
            DialogHelper.showConfirmDialog(this, R.string.clear_cache_title, R.string.clear_cache_msg, R.string.ok, new CacheClearClickListener(this), R.string.cancle, null);
            DialogHelper.reset();
        }
    }
}
