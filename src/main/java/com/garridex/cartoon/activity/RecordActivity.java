/*
 * One screen that serves two lists, chosen by the "Type" value in the application's shared bundle.
 * Type 1 shows server bookmarks, paged through ComicModel with pull-to-refresh and load-more. Type
 * 2 shows download records read from the local FastDb on every onResume. Listener objects receive
 * this activity and use its package-private fields. If the bundle is null, no views are set up and
 * nothing loads.
 */
package com.garridex.cartoon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garridex.cartoon.R;
import com.garridex.cartoon.activity.common.TalkingDataActivity;
import com.garridex.cartoon.adapter.MainAdapter;
import com.garridex.cartoon.model.ComicModel;
import com.garridex.cartoon.model.entity.CaricatureEntity;
import com.garridex.cartoon.model.entity.ComicEpisodesEntity;
import com.garridex.cartoon.model.entity.DownloaderEntity;
import com.garridex.cartoon.model.entity.MediaEntity;

import java.util.ArrayList;

import org.oblavio.lib.FastDb;
import org.oblavio.lib.widget.pulltorefresh.PullToRefreshBase;
import org.oblavio.lib.widget.pulltorefresh.PullToRefreshListView;

/**
 * 书签、下载管理模块
 */
public class RecordActivity extends TalkingDataActivity {

    /**
     * 1 means bookmarks and 2 means downloads; it stays 0 when the bundle lacks "Type", because
     * Bundle.getInt defaults to 0.
     */
    int type;
    View emptyView;
    /**
     * Holds Object because it carries either bookmark entries or DownloaderEntity rows depending
     * on type; it is the adapter's backing list.
     */
    ArrayList<Object> items = new ArrayList<>();
    PullToRefreshListView refreshList;
    ListView listView;
    MainAdapter adapter;
    int page = 1;
    /**
     * Passed to getSignRecords, and set true when a child screen returns OK so the next load is a
     * refresh.
     */
    boolean needRefresh;
    private Button backButton, deleteButton;
    private FastDb dbHelper;
    Bundle bundle;
    private ComicModel comicModel;
    /**
     * Created at field initialisation with this, before onCreate has run, so the listeners must
     * not touch views until they fire.
     */
    private View.OnClickListener clickListener = new RecordTopClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new RecordItemClickListener(this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new RecordItemLongClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        comicModel = new ComicModel(application);
        setContentView(R.layout.layout_record);
        bundle = application.getBundle();
        if (bundle != null) {
            type = bundle.getInt("Type");
            initView();
            // Downloads are not loaded here; onResume loads them, so the list reloads each time
            // the screen returns to the front.
            if (type == 1) {
                loadRecords();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (type == 2) {
            // dbHelper is only set here, so deleteDownload works only after a type-2 onResume.
            dbHelper = FastDb.create(application, "cartton.db", false, 2, null);
            loadDownloads();
        }
    }

    public void initView() {
        TextView txtTitle = (TextView) findViewById(R.id.top_title);
        if (type == 1) {
            txtTitle.setText("书签");
        }

        backButton = (Button) findViewById(R.id.top_btn_left);
        deleteButton = (Button) findViewById(R.id.top_btn_right);
        deleteButton.setBackgroundResource(R.drawable.selector_nav_trash);

        refreshList = (PullToRefreshListView) findViewById(R.id.record_list);
        listView = refreshList.getRefreshableView();
        emptyView = LayoutInflater.from(this).inflate(R.layout.list_empty_data, null);
        View loadingView = LayoutInflater.from(this).inflate(R.layout.loading, null);
        // The loading view fills the empty list until data arrives.
        listView.setEmptyView(loadingView);
        adapter = new MainAdapter(this, items);
        listView.setAdapter(adapter);

        if (type == 2) {
            // The download list is local and complete, so pull-to-refresh is turned off; only
            // bookmarks get refresh and load-more.
            txtTitle.setText("下载管理");
            refreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            refreshList.setOnRefreshListener(new RecordRefreshListener(this));
            refreshList.setOnLastItemVisibleListener(new RecordLoadMoreListener(this));
        }

        setListeners();
    }

    public void setListeners() {
        backButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
    }

    final void loadRecords() {
        comicModel.getSignRecords(needRefresh, page, 0, new RecordListCallback(this, application));
    }

    void deleteBookmark(CaricatureEntity entity) {
        // A null entity sends cid 0, and the callback is given the entity as passed, null
        // included.
        int cid = 0;
        if (entity != null) {
            cid = entity.getId();
        }
        comicModel.deleteSignRecord(0, cid, new RecordDeleteCallback(this, application, entity));
    }

    private void loadDownloads() {
        // The list is cleared first, so each resume rebuilds it rather than appending duplicates.
        items.clear();
        ArrayList<DownloaderEntity> results = (ArrayList<DownloaderEntity>) dbHelper.findAll(DownloaderEntity.class);
        if (results == null || results.size() == 0) {
            refreshList.setEmptyView(emptyView);
            adapter.notifyDataSetChanged();
        } else {
            items.addAll(results);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A non-null downloader removes its own row, then its episodes matched by cid and sid, then
     * its media rows matched by zid. Null wipes all three tables and the whole list.
     */
    void deleteDownload(DownloaderEntity mDownloader) {
        if (mDownloader != null) {
            dbHelper.delete(mDownloader);
            // The where clause is built by concatenating the entity's id values directly into the
            // SQL text.
            String where = "cid = " + mDownloader.getCid();
            where += " and sid = " + mDownloader.getSid();
            dbHelper.deleteByWhere(ComicEpisodesEntity.class, where);
            where = "zid = " + mDownloader.getZid();
            dbHelper.deleteByWhere(MediaEntity.class, where);
            items.remove(mDownloader);

        } else {
            dbHelper.deleteAll(DownloaderEntity.class);
            dbHelper.deleteAll(ComicEpisodesEntity.class);
            dbHelper.deleteAll(MediaEntity.class);
            items.clear();
        }
        // Once the list becomes empty, the empty-data view replaces the loading view.
        if (items.size() == 0) {
            listView.setEmptyView(emptyView);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 1 reloads bookmarks from page 1 as a refresh, so changes made on
                // the opened screen appear.
                case 1:
                    needRefresh = true;
                    page = 1;
                    loadRecords();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
