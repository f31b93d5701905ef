/*
 * Lists the downloaded episodes of one comic source and shows their download progress as it
 * changes. onCreate reads a DownloaderEntity from the application's bundle, gets the database
 * through DownloadUtility, fills items and registers ProgressReceiver for count broadcasts. Each
 * broadcast updates the matching item's size, marks it status 2 when its count reaches its total,
 * and saves it. Coming back from the delete screen with RESULT_OK reloads the list, and onDestroy
 * unregisters the receiver.
 */
package com.garridex.cartoon.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garridex.cartoon.R;
import com.garridex.cartoon.activity.common.TalkingDataActivity;
import com.garridex.cartoon.adapter.DownloadAdapter;
import com.garridex.cartoon.model.entity.ComicEpisodesEntity;
import com.garridex.cartoon.model.entity.DownloadUtility;
import com.garridex.cartoon.model.entity.DownloaderEntity;

import java.util.ArrayList;

import org.oblavio.lib.FastDb;

public class DownloadMangerActivity extends TalkingDataActivity {
	private TextView mangerButton;
	private Button backButton;
	private ListView listView;
	Bundle arguments;
	private DownloadAdapter adapter;
	DownloaderEntity downloader;
	ArrayList<ComicEpisodesEntity> episodes;
	DownloadUtility utility;
	private FastDb db;
	/**
	 * The adapter's backing list; loadEpisodes refills it in place, so the adapter always shows
	 * this same object.
	 */
	private ArrayList<ComicEpisodesEntity> items = new ArrayList<ComicEpisodesEntity>();
	/**
	 * Broadcast action the receiver listens for; a sender must use exactly this string.
	 */
	private static final String countAction = "com.garridex.cartton.COUNT_ACTION";

	private ProgressReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_download_manage);
		arguments = application.getBundle();
		if (arguments != null) {
			utility = new DownloadUtility(this);
			this.db = utility.getFastDb();
			downloader = (DownloaderEntity) arguments.getSerializable("DownLoaderEntity");
			initViews();
			episodes = utility.getComicEpisodesEntites(downloader.getCid(), downloader.getSid());
			loadEpisodes();
			receiver = new ProgressReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(countAction);
			// Registered only when a bundle was present, which is why onDestroy checks receiver
			// for null.
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * 初始化组件
	 */
	private void initViews() {
		((TextView) findViewById(R.id.top_title)).setText("下载管理");
		((TextView) findViewById(R.id.download_name)).setText(downloader.getTitle());

		backButton = (Button) findViewById(R.id.top_btn_left);
		findViewById(R.id.top_btn_right).setVisibility(View.INVISIBLE);

		mangerButton = (TextView) findViewById(R.id.download_manger);
		listView = (ListView) findViewById(R.id.download_list);

		adapter = new DownloadAdapter(DownloadMangerActivity.this, items);
		listView.setAdapter(adapter);
		setListeners();
	}

	/**
	 * 设置控件的监听事件
	 */
	private void setListeners() {
		backButton.setOnClickListener(clickListener);
		mangerButton.setOnClickListener(clickListener);
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The delete screen returns RESULT_OK only after something was deleted, so the list and
		// the reader's episode list reload only then.
		if (resultCode == RESULT_OK) {
			episodes = utility.getComicEpisodesEntites(downloader.getCid(), downloader.getSid());
			loadEpisodes();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void loadEpisodes() {
		ArrayList<ComicEpisodesEntity> downloaded = utility.getDownloadEpisodesEntities(downloader.getCid(),
				downloader.getSid());
		// A null result leaves the current list as it is rather than clearing it.
		if (downloaded != null) {
			items.clear();
			items.addAll(downloaded);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Field initialisers run before onCreate, so these listeners already exist when setListeners
	 * attaches them.
	 */
	private View.OnClickListener clickListener = new DownloadMangerClickListener(
			this);

	private AdapterView.OnItemClickListener itemClickListener = new DownloadItemClickListener(
			this);

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/** 接收下载进度广播，更新对应章节的下载状态 */
	private class ProgressReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (intent != null && countAction.equals(action)) {
				Bundle b = intent.getExtras();
				if (b == null) {
					return;
				}
				int count = b.getInt("count");
				int episodeId = b.getInt("id");
				int startid = b.getInt("StartId");
				// getInt returns 0 for a missing key, so broadcasts without a count or an id are
				// ignored.
				if (count == 0 || episodeId == 0) {
					return;
				}
				// The loop does not stop at a match, so every item with this id is updated.
				for (ComicEpisodesEntity ce : items) {
					if (ce.getId() == episodeId) {
						ce.setCurrentSize(count);
						ce.setIsRead(startid);
						db.update(ce);
						// For example, with a total of 20, a count of 20 sets status 2 and saves
						// the item a second time; a count of 19 only records the size.
						if (count == ce.getTotal()) {
							ce.setStatus(2);
							db.update(ce);
						}
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

}
