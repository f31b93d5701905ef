/*
 * Dispatches a tap on SettingActivity's settings list by comparing the row's String with entries 0
 * to 7 of the activity's settings array. The first matching entry runs its action: push switch,
 * cache clearing, update check, feedback, help, ActivityHelper.open, the QQ group screen, or an
 * in-app web page. Rows that are null, not Strings, or match no entry do nothing.
 */
package com.garridex.cartoon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.garridex.cartoon.R;
import com.garridex.cartoon.activity.common.HelpActivity;
import com.garridex.cartoon.util.PushUtil;

import org.oblavio.lib.utils.ActivityHelper;
import org.oblavio.lib.utils.AppUtils;
import org.oblavio.lib.widget.SlipSwitch;

class SettingItemClickListener implements AdapterView.OnItemClickListener
{
	final SettingActivity activity;

	SettingItemClickListener(SettingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View item, int index, long id)
	{
		Object obj;
		String str;
		obj = adapter.getItemAtPosition(index);
		if (obj == null)
			return;
		if (obj instanceof String)
		{
			str = (String) obj;
			if (str.equals(this.activity.settings[0]))
			{
				// The switch is looked up inside the tapped row, and its state is read after
				// toggleSwitch, so PushUtil receives the new value.
				SlipSwitch slipSwitch = (SlipSwitch) item.findViewById(R.id.slipswitch);
				this.activity.toggleSwitch(slipSwitch, "isOpenPushKey");
				PushUtil.setPushEnabled(this.activity, slipSwitch.getSwitchState());
			}
			else if (str.equals(this.activity.settings[1]))
				this.activity.clearCache();
			else if (str.equals(this.activity.settings[2]))
			{
				String adKey = AppUtils.getConfigValue(this.activity, "adKey");
				com.umeng.update.c.b(adKey);
				// The progress dialog is shown and UpdateCheckListener, which gets this handler,
				// is registered before AppUtils.checkUpdate starts the check.
				this.activity.showProgressDialog("", "检查中...");
				com.umeng.update.c.c(false);
				com.umeng.update.c.a(new UpdateCheckListener(this));
				AppUtils.checkUpdate(this.activity, false);
			}
			else if (str.equals(this.activity.settings[3]))
			{
				com.umeng.fb.k feedback = new com.umeng.fb.k(this.activity);
				feedback.c();
				feedback.f();
			}
			else if (str.equals(this.activity.settings[4]))
			{
				Bundle bundle = new Bundle();
				this.activity.application.redirectAndPrameter(HelpActivity.class, bundle);
			}
			else if (str.equals(this.activity.settings[5]))
				ActivityHelper.open(this.activity);
			else if (str.equals(this.activity.settings[6]))
				this.activity.application.redirect(QQGroupActivity.class);
			else if (str.equals(this.activity.settings[7]))
			{
				// The web page is titled with the same settings text that matched the tapped row.
				String title = this.activity.settings[7];
				String url = "http://api.comicreader.example/about/comic/";
				this.activity.application.redirectWeb(title, url);
			}
		}
	}
}
