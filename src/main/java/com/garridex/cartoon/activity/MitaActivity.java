/*
 * Lists the entries for one cid as a paged pull-to-refresh list, with a different title when type
 * is 3. The cid and type come from the application's shared bundle, set by the screen that opened
 * this one, and stay fixed for the activity's life. loadData sends them along with the shared page
 * and refresh fields, and MitaListCallback clears or appends the rows. A tap opens the reader or a
 * web page, depending on the entry's type.
 */
package com.garridex.cartoon.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.garridex.cartoon.CartoonApplication;
import com.garridex.cartoon.R;
import com.garridex.cartoon.adapter.PolymerAdapter;
import com.garridex.cartoon.model.ComicApi;
import com.garridex.cartoon.model.ComicModel;
import com.garridex.cartoon.model.entity.CaricatureEntity;
import com.garridex.cartoon.model.entity.ComicMitaListEntity;

import java.util.ArrayList;
import java.util.Collections;

import org.oblavio.lib.AndroidActivity;
import org.oblavio.lib.network.ProgressDialogCallback;
import org.oblavio.lib.widget.pulltorefresh.PullToRefreshBase;
import org.oblavio.lib.widget.pulltorefresh.PullToRefreshListView;

public class MitaActivity extends AndroidActivity implements
        OnClickListener, OnItemClickListener {

    PullToRefreshListView refreshList;
    ArrayList<ComicMitaListEntity> entities;
    PolymerAdapter adapter;
    View emptyView;
    /**
     * Starts true, so the first load, made from onCreate, replaces the rows rather than appending
     * to them.
     */
    boolean refresh = true;
    View loadingView;
    int page = 1;
    private CartoonApplication app;
    private ComicApi mitaModel;
    private ComicModel subscribeModel;
    /**
     * Stays 0 when no bundle was passed or the bundle has no cid key, since Bundle.getInt defaults
     * to 0.
     */
    private int cid;
    /**
     * Only the value 3 is checked, to pick the title; MitaDetailActivity passes 3 for one kind of
     * term and no type for another, which reads here as 0.
     */
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_polymer);

        app = (CartoonApplication) getApplication();
        mitaModel = new ComicApi(app);
        subscribeModel = new ComicModel(app);
        Bundle bundle = app.getBundle();
        if (null != bundle) {
            cid = bundle.getInt("cid");
            type = bundle.getInt("type");
        }
        initViews();
        // Loaded once on create; this screen does not reload on resume.
        loadData();
    }

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.top_title);
        View left = findViewById(R.id.top_btn_left);
        View right = findViewById(R.id.top_btn_right);
        left.setOnClickListener(this);
        if (type == 3) {
            title.setText("贴吧");
        } else {
            title.setText("咪Ta");
        }
        right.setVisibility(View.INVISIBLE);

        refreshList = (PullToRefreshListView) findViewById(R.id.list);
        emptyView = LayoutInflater.from(this).inflate(R.layout.list_empty_data, null);
        loadingView = LayoutInflater.from(this).inflate(R.layout.loading, null);
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                refresh = true;
                loadData();
            }
        });
        refreshList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                refresh = false;
                page++;
                loadData();
            }
        });

        entities = new ArrayList<ComicMitaListEntity>();
        adapter = new PolymerAdapter(MitaActivity.this, entities);
        ListView listView = refreshList.getRefreshableView();
        listView.setDivider(null);
        listView.setAdapter(adapter);
        refreshList.setOnItemClickListener(this);
    }

    final void loadData() {
        // The flag sent is the inverse of refresh, so load-more requests send true and first or
        // pull-down loads send false.
        mitaModel.requestMitaList(!refresh, page, cid, type, new MitaListCallback(app));
    }

    class MitaListCallback extends ProgressDialogCallback<ComicMitaListEntity[]> {

        public MitaListCallback(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(ComicMitaListEntity[] list) {
            refreshList.onRefreshComplete();
            super.onSuccess(list);
            if (refresh) {
                entities.clear();
            }
            // The returned array is appended after any clear; for example, a refresh that returns
            // 10 entries leaves exactly 10 rows.
            Collections.addAll(entities, list);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(String err) {
            super.onFailure(err);
            refreshList.onRefreshComplete();
            // roll back the page that failed to load
            if (!refresh && page > 1) {
                page--;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's footer row is also clickable, and taps on it are dropped before any lookup.
        if (view == refreshList.getFootLinearLayout()) {
            return;
        }
        Object object = parent.getItemAtPosition(position);
        if (object instanceof ComicMitaListEntity) {
            ComicMitaListEntity entity = (ComicMitaListEntity) object;
            Bundle bundle = new Bundle();
            // The entry's js value travels in the bundle for the web cases.
            bundle.putString("js", entity.getJs());
            switch (entity.getType()) {
                // Type 1 opens the reader with the entry's eid and sid, passing a bare
                // CaricatureEntity that holds only the comic id and title.
                case 1:
                    int eid = entity.getEid();
                    int sid = entity.getSid();
                    CaricatureEntity caricatureEntity = new CaricatureEntity();
                    caricatureEntity.setId(entity.getCid());
                    caricatureEntity.setTitle(entity.getComicTitle());
                    subscribeModel.openReaderAt(eid, sid, caricatureEntity, this);
                    break;
                case 2:
                    // Types 2, 3 and 100 share this web redirect with an empty title and three
                    // false flags; any other type does nothing.
                    app.redirectWeb("", entity.getUrl(), false, false, false, bundle);
                    break;
                case 3:
                    app.redirectWeb("", entity.getUrl(), false, false, false, bundle);
                    break;
                case 100:
                    app.redirectWeb("", entity.getUrl(), false, false, false, bundle);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btn_left:
                finish();
                break;
        }
    }

}
