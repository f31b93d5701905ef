/*
 * Shows the finished and in-progress episodes of one downloaded comic source, and lets the user
 * mark them, select all, invert the selection and delete. onCreate reads a DownloaderEntity from
 * the application's shared bundle, builds the views and then fills episodes from the local
 * database. The selected list is kept in step with each episode's click flag, and deleteSelected
 * works from it. Delete first shows a confirm dialog that is given a ClearConfirmListener for this
 * activity. Leaving through the top-left button or the back key returns RESULT_OK once a delete
 * has been started, so the caller can reload.
 */
package com.garridex.cartoon.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garridex.cartoon.R;
import com.garridex.cartoon.activity.common.TalkingDataActivity;
import com.garridex.cartoon.adapter.DownloadEditAdapter;
import com.garridex.cartoon.model.entity.ComicEpisodesEntity;
import com.garridex.cartoon.model.entity.DownloaderEntity;
import com.garridex.cartoon.model.entity.MediaEntity;

import java.io.File;
import java.util.ArrayList;

import org.oblavio.lib.FastDb;
import org.oblavio.lib.utils.DialogHelper;
import org.oblavio.lib.utils.FileUtils;

/**
 * 下载删除
 */
public class DownloadDelActivity extends TalkingDataActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView listView;
	private TextView inverseButton, allButton, delButton;
	private Button leftButton;
	private Bundle arguments;
	private View emptyView;
	DownloadEditAdapter adapter;
	private DownloaderEntity downloader;
	/**
	 * Opened in onCreate; every episode lookup and delete below goes through this handle.
	 */
	private FastDb db;
	/**
	 * The adapter is built over this same list, so changing it and then calling
	 * notifyDataSetChanged updates the screen.
	 */
	private ArrayList<ComicEpisodesEntity> episodes = new ArrayList<ComicEpisodesEntity>();
	/**
	 * Holds exactly the episodes whose click flag is true; every path that sets or clears a flag
	 * also adds or removes the entry here.
	 */
	private ArrayList<ComicEpisodesEntity> selected = new ArrayList<ComicEpisodesEntity>();
	/**
	 * Set as soon as delete is pressed with something selected, before the dialog is answered, so
	 * even a cancelled delete makes the screen return RESULT_OK.
	 */
	private boolean hasDeleted;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_download_manage);
		// If no bundle was left on the application, none of the setup below runs: the layout shows
		// but no listeners or data are attached.
		arguments = application.getBundle();
		if (arguments != null) {
			db = FastDb.create(application, "cartton.db", false, 2,
					null);
			downloader = (DownloaderEntity) arguments
					.getSerializable("DownLoaderEntity");
			// Must come before loadEpisodes, which uses the adapter, list view and empty view
			// created here.
			initView();
			loadEpisodes();
		}
	}

	/** 页面组件初始化 */
	public void initView() {
		((TextView) findViewById(R.id.top_title)).setText("下载管理");
		RelativeLayout download_title_source = (RelativeLayout) findViewById(R.id.download_title_source);
		RelativeLayout download_title_manger = (RelativeLayout) findViewById(R.id.download_title_manger);
		// The shared layout has two title areas; this screen hides the source header and shows the
		// manage header.
		download_title_source.setVisibility(View.GONE);
		download_title_manger.setVisibility(View.VISIBLE);

		((TextView) findViewById(R.id.download_title)).setText(downloader
				.getTitle());
		leftButton = (Button) findViewById(R.id.top_btn_left);
		// INVISIBLE keeps the right button's space, so the title stays centred.
		findViewById(R.id.top_btn_right).setVisibility(View.INVISIBLE);

		inverseButton = (TextView) findViewById(R.id.download_inverse);
		allButton = (TextView) findViewById(R.id.download_all);
		delButton = (TextView) findViewById(R.id.download_del);

		listView = (ListView) findViewById(R.id.download_list);
		// Inflated without a parent; it is only added to the layout when the first load finds no
		// rows.
		emptyView = LayoutInflater.from(this).inflate(
				R.layout.list_empty_data, null);

		adapter = new DownloadEditAdapter(this, episodes);
		listView.setAdapter(adapter);
		setListeners();
	}

	/**
	 * 设置按钮的业务逻辑接口
	 */
	public void setListeners() {
		leftButton.setOnClickListener(DownloadDelActivity.this);
		inverseButton.setOnClickListener(DownloadDelActivity.this);
		allButton.setOnClickListener(DownloadDelActivity.this);
		delButton.setOnClickListener(DownloadDelActivity.this);
		listView.setOnItemClickListener(DownloadDelActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn_left: // 返回,跳转到下载管理界面
			if (hasDeleted) {
				setResult(RESULT_OK);
			}
			finish();
			break;
		case R.id.download_inverse: // 反选
			invertSelection();
			adapter.notifyDataSetChanged();
			break;
		case R.id.download_all: // 全选
			selectAll();
			adapter.notifyDataSetChanged();
			break;
		case R.id.download_del: // 删除
			if (selected.size() > 0) { // 弹出对话框
				hasDeleted = true;
				showDeleteConfirm();
			} else { // 未选中任何内容时提示
				DialogHelper.showToast(this, "请选择要删除的内容！");
			}
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result;
		// Only the back key's down event is handled here, so the activity finishes once; the up
		// event and every other key go to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (hasDeleted) {
				setResult(RESULT_OK);
			}
			finish();
			result = false;
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	/** 页面数据初始化 */
	private void loadEpisodes() {
		episodes.clear();
		// Status 2 is the value the download manager sets when an episode's count reaches its
		// total. Those rows are queried first so they appear above the status 1 rows.
		String where = "cid = " + downloader.getCid();
		where += " and sid = " + downloader.getSid();
		where += " and status = " + 2;

		ArrayList<ComicEpisodesEntity> completed = (ArrayList<ComicEpisodesEntity>) db
				.findAllByWhere(ComicEpisodesEntity.class, where);

		where = "cid = " + downloader.getCid();
		where += " and sid = " + downloader.getSid();
		where += " and status = " + 1;

		ArrayList<ComicEpisodesEntity> pending = (ArrayList<ComicEpisodesEntity>) db
				.findAllByWhere(ComicEpisodesEntity.class, where);

		// 将获取得到ComicEpisodesEntity实体添加进episodes集合中
		if ((completed != null) && (completed.size() != 0)) {
			episodes.addAll(completed);
		}
		if ((pending != null) && (pending.size() != 0)) {
			episodes.addAll(pending);
		}

		// 判断当前的集合是否为空
		if (episodes.size() == 0) { // 为空时加载空数据页面
			// The empty view is only set when the list is empty on load; deleting everything later
			// does not attach it here. It takes the list's place in the layout.
			((ViewGroup) listView.getParent()).addView(emptyView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			listView.setEmptyView(emptyView);
		}
		adapter.notifyDataSetChanged();
	}

	/** 全选 */
	private void selectAll() {
		// Clearing first stops a second select-all from adding duplicates, which would break the
		// size comparison in deleteSelected.
		selected.clear();
		for (ComicEpisodesEntity ep : episodes) {
			ep.setClick(true);
			selected.add(ep);
		}
	}

	/** 反选 */
	private void invertSelection() {
		// Because selected is emptied before the loop, the remove call never finds anything, and
		// selected ends with only the newly marked episodes. Example: with three episodes and only
		// the first marked, the result is the second and third marked and in selected.
		selected.clear();
		for (ComicEpisodesEntity ep : episodes) {
			if (ep.isClick()) {
				ep.setClick(false);
				selected.remove(ep);
			} else {
				ep.setClick(true);
				selected.add(ep);
			}
		}
	}

	/** 删除所选内容操作 */
	final void deleteSelected() {
		// When every listed episode is selected, the downloader record itself is also removed. For
		// example, 3 selected out of 3 deletes it; 2 out of 3 keeps it.
		if (episodes.size() == selected.size()) {
			db.delete(downloader);
		}
		for (ComicEpisodesEntity ce : selected) {
			// Each episode row is matched by its source, section and episode ids together.
			String where = "cid = " + ce.getCid();
			where += " and sid = " + ce.getSid();
			where += " and id = " + ce.getId();

			db.deleteByWhere(ComicEpisodesEntity.class, where);
			// Media rows point back to their episode through zid, so they are removed by the
			// episode id.
			String mediaWhere = "zid = " + ce.getId();

			db.deleteByWhere(MediaEntity.class, mediaWhere);
			// The folder is resolved through FileUtils.getOrCreateDir from the episode's stored
			// path, and is deleted only if it turns out to be a directory.
			if (!TextUtils.isEmpty(ce.getPath())) {
				File dir = new File(FileUtils.getOrCreateDir(
						DownloadDelActivity.this, ce.getPath()), "");
				if (dir.isDirectory()) {
					FileUtils.deleteRecursively(dir);
				}
			}
		}
		// The in-memory list and the adapter are changed on the UI thread, whatever thread calls
		// this method.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				episodes.removeAll(selected);
				selected.clear();
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		Object o = adapterView.getItemAtPosition(position);
		if (o != null) {
			ComicEpisodesEntity m = (ComicEpisodesEntity) o;
			// Toggles the flag and the selected entry together so they stay in step.
			if (m.isClick()) {
				m.setClick(false);
				selected.remove(m);
			} else {
				m.setClick(true);
				selected.add(m);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/** 弹出删除所选内容的确认对话框 */
	private void showDeleteConfirm() {
		// Cancel passes a null listener, so it only closes the dialog and leaves the selection
		// unchanged.
		DialogHelper.showConfirmDialog(this, R.string.del_file_title,
				R.string.del_file_msg, R.string.ok, new ClearConfirmListener(
						this), R.string.cancle, null);
	}

}
