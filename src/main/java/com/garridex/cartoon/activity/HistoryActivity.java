/*
 * Shows the reading-history list, with pull-to-refresh, loading more at the end, opening an entry,
 * deleting one entry and clearing all. ComicModel requests are made with callback objects for this
 * activity, and records is the list shared with MainAdapter. A type 1 record first fetches its
 * episode list; any other type opens its URL in the web screen with its js string. When a reader
 * returns RESULT_OK, the episode's picture index is saved as a read record.
 */
package com.garridex.cartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garridex.cartoon.CartoonApplication;
import com.garridex.cartoon.R;
import com.garridex.cartoon.activity.common.TalkingDataActivity;
import com.garridex.cartoon.adapter.MainAdapter;
import com.garridex.cartoon.model.ComicModel;
import com.garridex.cartoon.model.entity.CaricatureEntity;
import com.garridex.cartoon.model.entity.ComicEpisodesEntity;
import com.garridex.cartoon.model.entity.ComicRecordEntity;

import java.util.ArrayList;

import org.oblavio.lib.utils.DialogHelper;
import org.oblavio.lib.widget.pulltorefresh.PullToRefreshListView;

/**
 * 历史记录页面
 */
public class HistoryActivity extends TalkingDataActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private Button backButton, clearButton; // 页面的返回按钮以及清空，删除按钮
	ListView listView;// 显示数据源的listview组件

	MainAdapter adapter;// 列表适配器
	PullToRefreshListView pullList;// 可下拉刷新的listview
	ArrayList<ComicEpisodesEntity> episodes = new ArrayList<ComicEpisodesEntity>();// 历史记录对象集合
	/**
	 * Typed as Object, so the adapter may hold mixed item kinds; the click and long-click handlers
	 * act only on ComicRecordEntity items.
	 */
	ArrayList<Object> records = new ArrayList<Object>();// 历史数据记录对象
	View emptyView;
	/**
	 * Page number sent with each request, starting at 1; it and refresh are fields so the listener
	 * and callback objects can read and change them.
	 */
	int page = 1;
	private ComicModel model;
	boolean refresh;
	CartoonApplication app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (CartoonApplication) getApplication();
		model = new ComicModel(app);
		setContentView(R.layout.layout_histroy_collect);
		initViews();
		loadRecords();
	}

	/** 初始化组件 */
	private void initViews() {
		((TextView) findViewById(R.id.top_title)).setText(getString(
				R.string.history_my));
		backButton = (Button) findViewById(R.id.top_btn_left);
		clearButton = (Button) findViewById(R.id.top_btn_right);
		clearButton.setBackgroundResource(R.drawable.selector_nav_trash);
		pullList = (PullToRefreshListView) findViewById(R.id.list);
		// The pull widget wraps the real ListView; the divider, adapter and item listeners are set
		// on that inner view.
		listView = pullList.getRefreshableView();
		listView.setDivider(null);
		emptyView = LayoutInflater.from(this).inflate(R.layout.list_empty_data,
				null);
		View loadView = LayoutInflater.from(this).inflate(R.layout.loading, null);
		// A loading view stands in as the empty view until the first records arrive.
		listView.setEmptyView(loadView);
		adapter = new MainAdapter(this, records);
		listView.setAdapter(adapter);
		setListeners();
	}

	/** 设置监听器 */
	public void setListeners() {
		backButton.setOnClickListener(HistoryActivity.this);
		clearButton.setOnClickListener(HistoryActivity.this);
		pullList.setOnRefreshListener(new HistoryRefreshListener(this));
		pullList.setOnLastItemVisibleListener(new HistoryLoadMoreListener(this));
		listView.setOnItemClickListener(HistoryActivity.this);
		listView.setOnItemLongClickListener(this);
	}

	/** 加载数据记录 */
	final void loadRecords() {
		// Sends the current refresh flag and page, so whatever sets them must do so before calling
		// this.
		model.getReadRecords(refresh, page, 1, new HistoryRecordCallback(this,
				app));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) { // 选中判断，确定具体执行哪项功能
		case R.id.top_btn_left: // 退出
			finish();
			break;
		case R.id.top_btn_right: // 清除历史记录
			// Checks records, the adapter's list, before offering to clear everything.
			if (records.size() == 0) { // 没有记录时提示
				DialogHelper.showToast(this, "已经没有数据啦！");
			} else { // 弹出确认对话框
				DialogHelper.showConfirmDialogWithMessage(this,
						R.string.del_gift_title, getResources().getString(
								R.string.del_gift_msg), R.string.ok,
						new HistoryClearDialogListener(this), R.string.cancle,
						null);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		Object o = adapterView.getItemAtPosition(position); // 获取listview中选中的当前条目内容
		if (o != null && o instanceof ComicRecordEntity) { // 判断当前条目内容不为空且为漫画记录实体时
			ComicRecordEntity comicRecordEntity = (ComicRecordEntity) o; // 获取到当前点击漫画记录实体
			// 根据漫画记录实体（类型），判断点击之后的是漫画画面或者是链接
			if (comicRecordEntity.getType() == 1) {
				openRecord(comicRecordEntity);
			} else { // 跳转到网页链接界面
				Bundle bundle = new Bundle();
				// The record's js string is handed to the web screen in the bundle.
				bundle.putString("js", comicRecordEntity.getJs());
				app.redirectWeb("", comicRecordEntity.getUrl(), false, false,
						false, bundle);
			}
		}
	}

	/** 根据点击的条目内容加载漫画 */
	private void openRecord(ComicRecordEntity comicRecordEntity) {
		// Fetches the episode list for the record's source and section; the result is handled by
		// HistoryEpisodesCallback, which holds the record.
		model.getEpisodeNodes(comicRecordEntity.getType(), comicRecordEntity
				.getCid(), comicRecordEntity.getSid(),
				new HistoryEpisodesCallback(this, app, comicRecordEntity));
	}

	/**
	 * Package-visible so code outside this class can open the record's episode by its eid.
	 */
	final void openEpisode(ComicRecordEntity entity) {
		model.getComicView(entity.getType(), entity.getEid(),
				new HistoryReadCallback(this, app, entity));
	}

	/**
	 * 处理返回的阅读结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (bundle == null) { // 当前页面没有参数传入时结束当前函数
				return;
			}
			ComicEpisodesEntity episode = (ComicEpisodesEntity) bundle
					.getSerializable("ComicEpisodesEntity");
			CaricatureEntity caricatureEntity = (CaricatureEntity) bundle
					.getSerializable("CaricatureEntity");
			// Progress is saved only when both the episode and its comic came back in the result.
			if ((episode != null) && (caricatureEntity != null)) {
				recordProgress(episode, caricatureEntity);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 记录当前阅读信息 */
	private void recordProgress(ComicEpisodesEntity episode,
			CaricatureEntity caricatureEntity) {
		// Saves the source id, episode id, section id and picture index, then
		// HistoryReloadCallback handles the reply.
		model.saveReadRecord(episode.getCid(), episode.getId(), episode
				.getSid(), episode.getPicIndex(), new HistoryReloadCallback(
				this, app));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		Object o = adapterView.getItemAtPosition(position);
		if (o == null) {
			return false;
		}
		if (o instanceof ComicRecordEntity) {
			ComicRecordEntity comicRecordEntity = (ComicRecordEntity) o;
			DialogHelper.showConfirmDialogWithMessage(this, R.string.del_game_title,
					"是否确认删除该条观看记录？", R.string.ok, new HistoryDeleteDialogListener(
							this, comicRecordEntity), R.string.cancle, null);
		}
		// Returning true consumes the long press, so the item's click handler does not fire as
		// well; this also happens for items that are not records.
		return true;
	}

	/** 执行删除当前监听的条目操作 */
	final void deleteRecord(ComicRecordEntity comicRecordEntity) {
		// A null record sends source id 0.
		int cid = comicRecordEntity != null ? comicRecordEntity.getCid() : 0;
		model.deleteReadRecord(cid, 1, new HistoryDeleteCallback(this, app,
				comicRecordEntity));
	}

}
