package org.oblavio.lib.activity.common;

import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import org.oblavio.lib.R;

/**
 * Screen of tabs along the bottom, each an activity started from its intent; a tab's activity
 * reaches this one with getParent().
 */
public class TabLayoutActivity extends TabActivity {

	/**
	 * Builds the tabs: tags, icons, titles and intents line up by index; textColor is the color
	 * (state list) of the titles, and the tab at index current is shown first.
	 */
	protected void initTabs(String[] tags, int[] icons, int[] titles, Intent[] intents,
			int textColor, int current) {
		// The layout must hold a TabHost with the ids TabActivity expects, or getTabHost fails.
		setContentView(R.layout.lib_tab_layout);
		TabHost tabHost = getTabHost();
		// tags drives the loop, so each other array needs at least as many entries.
		for (int i = 0; i < tags.length; i++) {
			View indicator = getLayoutInflater().inflate(R.layout.lib_tab_indicator,
					getTabWidget(), false);
			((ImageView) indicator.findViewById(R.id.lib_tab_icon)).setImageResource(icons[i]);
			TextView title = (TextView) indicator.findViewById(R.id.lib_tab_title);
			title.setText(titles[i]);
			title.setTextColor(getResources().getColorStateList(textColor));
			// Tags must differ, since switchTab finds a tab by its tag.
			tabHost.addTab(tabHost.newTabSpec(tags[i]).setIndicator(indicator).setContent(intents[i]));
		}
		// current is an index into the same arrays.
		tabHost.setCurrentTab(current);
	}

	protected void setTabBackground(int resId) {
		getTabWidget().setBackgroundResource(resId);
	}

	public void switchTab(String tag) {
		// An unknown tag leaves the current tab shown.
		getTabHost().setCurrentTabByTag(tag);
	}
}
