/*
 * Builds the "my" menu: four rows, each set up by setMenuItem with an icon, a title and an
 * optional divider, all using this activity as their click listener. onClick routes by row id to
 * history, likes, or RecordActivity with Type 2 for downloads and Type 1 for bookmarks.
 */
package com.garridex.cartoon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garridex.cartoon.R;
import com.garridex.cartoon.activity.common.TalkingDataActivity;

public class InfomationActivity extends TalkingDataActivity implements
		View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_infomation);
		initMenus();
	}

	public void initMenus() {
		((TextView) findViewById(R.id.top_title)).setText(getString(
				R.string.main_menu_my));
		findViewById(R.id.top_btn_left).setVisibility(View.INVISIBLE);
		findViewById(R.id.top_btn_right).setVisibility(View.INVISIBLE);

		// Only the first two rows show a divider line; the last two hide it with GONE.
		setMenuItem(R.id.my_histroy_ll, R.drawable.ic_my_history,
				getString(R.string.history_my), true);
		setMenuItem(R.id.my_collect_ll, R.drawable.ic_my_like, getString(
				R.string.collect_my), true);
		setMenuItem(R.id.my_download_ll, R.drawable.ic_my_download,
				getString(R.string.download_my), false);
		setMenuItem(R.id.my_bookmark_ll, R.drawable.ic_my_bookmark,
				getString(R.string.bookmarks_my), false);
	}

	private void setMenuItem(int resId, int iconId, String title,
			boolean isShowLine) {
		// Each row id must point to a view that contains icon_iv, menu_btn and line, because all
		// three are looked up inside it.
		View v = findViewById(resId);
		ImageView icon_iv = (ImageView) v.findViewById(R.id.icon_iv);
		TextView menu_btn = (TextView) v.findViewById(R.id.menu_btn);

		icon_iv.setImageResource(iconId);
		menu_btn.setText(title);
		View line = v.findViewById(R.id.line);
		if (isShowLine) {
			line.setVisibility(View.VISIBLE);
		} else {
			line.setVisibility(View.GONE);
		}

		// The whole row takes the click, so onClick switches on the row's own id rather than on
		// the inner text view.
		v.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		// Created on every click but only filled and passed on for the download and bookmark rows.
		Bundle bundle = new Bundle();
		switch (arg0.getId()) {
		case R.id.my_histroy_ll: // 历史记录
			application.redirect(HistoryActivity.class);
			break;
		case R.id.my_collect_ll: // 我的收藏
			application.redirect(LikeActivity.class);
			break;
		case R.id.my_download_ll: // 我的下载
			bundle.putInt("Type", 2); // 参数2,下载
			application.redirectAndPrameter(RecordActivity.class, bundle);
			break;
		case R.id.my_bookmark_ll:// 我的书签
			bundle.putInt("Type", 1); // 参数1，书签
			application.redirectAndPrameter(RecordActivity.class, bundle);
			break;
		case R.id.top_btn_left:
			finish();
			break;
		default:
			break;
		}
	}
}
