/*
 * Shows the bookmarks saved for one comic and lets the user open, delete or clear them. The comic
 * comes from the application bundle in onCreate. That must happen before initViews and
 * loadBookMarks, which both read it. Pages of records are requested through ComicModel, and the
 * result goes to callback and listener objects that are each built with this activity. Tapping a
 * row opens the reader at the bookmarked position. A long press or the trash button asks for
 * confirmation before deleting. dataChanged decides whether RESULT_OK is returned when the screen
 * closes.
 */
package com.garridex.cartoon.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garridex.cartoon.R;
import com.garridex.cartoon.activity.common.TalkingDataActivity;
import com.garridex.cartoon.adapter.BookMarkAdapter;
import com.garridex.cartoon.model.ComicModel;
import com.garridex.cartoon.model.entity.BookMarkEntity;
import com.garridex.cartoon.model.entity.CaricatureEntity;

import java.util.ArrayList;

import org.oblavio.lib.utils.DialogHelper;
import org.oblavio.lib.widget.pulltorefresh.PullToRefreshListView;

public class BookMarkListActivity extends TalkingDataActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	ListView listView;
	/**
	 * The same list instance is handed to BookMarkAdapter in initViews, so it is filled in place
	 * rather than replaced.
	 */
	ArrayList<BookMarkEntity> bookMarks = new ArrayList<>();
	PullToRefreshListView refreshListView;
	/**
	 * Passed unchanged to getSignRecords together with page.
	 */
	boolean isRefreshing;
	/**
	 * Not set in this class; it is only read when leaving, to decide whether the caller gets
	 * RESULT_OK.
	 */
	boolean dataChanged;
	private CaricatureEntity caricature;
	private Button leftButton;
	private Button rightButton;
	View emptyView;
	private ComicModel model;
	BookMarkAdapter adapter;
	/**
	 * The page number requested next, starting at 1.
	 */
	int page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a bundle no layout is set and nothing is loaded, so the screen stays blank.
		Bundle bundle = application.getBundle();
		if (bundle != null) {
			caricature = (CaricatureEntity) bundle.getSerializable("CaricatureEntity");
			model = new ComicModel(application);
			setContentView(R.layout.layout_bookmark);
			initViews();
			loadBookMarks();
		}
	}

	private void initViews() {

		((TextView) findViewById(R.id.top_title)).setText(caricature.getTitle());

		leftButton = (Button) findViewById(R.id.top_btn_left);
		rightButton = (Button) findViewById(R.id.top_btn_right);
		rightButton.setBackgroundResource(R.drawable.selector_nav_trash);
		refreshListView = (PullToRefreshListView) findViewById(R.id.bookmark_list);

		listView = refreshListView.getRefreshableView();
		// emptyView is only kept in the field; the loading layout is what shows while the list has
		// no rows.
		emptyView = LayoutInflater.from(this).inflate(R.layout.list_empty_data, null);
		View loadingView = LayoutInflater.from(this).inflate(R.layout.loading, null);
		refreshListView.setEmptyView(loadingView);

		adapter = new BookMarkAdapter(this, bookMarks);
		listView.setAdapter(adapter);
		bindListeners();
	}

	private void bindListeners() {
		refreshListView.setOnRefreshListener(new BookMarkRefreshListener(this));
		refreshListView.setOnLastItemVisibleListener(new BookMarkLoadMoreListener(this));
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	/**
	 * The request is skipped when no comic was passed in; otherwise BookMarkListCallback receives
	 * the result.
	 */
	final void loadBookMarks() {
		if (caricature != null) {
            model.getSignRecords(	isRefreshing, page, caricature.getId(),
					new BookMarkListCallback(this, application));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.top_btn_left:
				// The left button and the Back key share this exit, returning RESULT_OK only after
				// a change.
				if (dataChanged) setResult(RESULT_OK);
				finish();
				break;
			case R.id.top_btn_right:
				// With no comic or an empty list, a toast replaces the confirmation, so clearing
				// is never sent for nothing.
				if (caricature == null || bookMarks.size() == 0) {
					DialogHelper.showToast(this,"没有数据");
				} else {
					DialogHelper.showConfirmDialogWithMessage(	this, R.string.del_gift_title,
							getResources().getString(R.string.del_gift_msg), R.string.ok,
							new BookMarkClearClickListener(this), R.string.cancle, null);
				}
				break;
			default:
				break;
		}
	}

	void deleteBookMark(BookMarkEntity bookMark) {
		// A null bookmark is sent with id 0.
		int bookMarkId = bookMark != null ? bookMark.getSignId() : 0;
        model.deleteSignRecord(bookMarkId, caricature.getId(),
				new BookMarkDeleteCallback(this, application, bookMark));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item == null) {
			return false;
		} else if (item instanceof BookMarkEntity) {
			BookMarkEntity bookMark = (BookMarkEntity) item;
			DialogHelper.showConfirmDialogWithMessage(this, R.string.del_game_title,
					"是否删除该条记录？", R.string.ok,
					new BookMarkDeleteClickListener(this, bookMark), R.string.cancle,
					null);
			// Returning true consumes the long press, so onItemClick does not also open the reader
			// for the same row.
			return true;
		}
		return false;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item != null && item instanceof BookMarkEntity) {
			BookMarkEntity bookMark = (BookMarkEntity) item;
			int eid = bookMark.getEid();
			int sid = bookMark.getSid();
			// The episode id and the sid stored in the bookmark choose where the reader opens.
			model.openReaderAt(eid, sid, caricature, this);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of Back is taken over; the key-up and all other keys go to the default
		// dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (dataChanged) setResult(RESULT_OK);
			finish();
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

}
