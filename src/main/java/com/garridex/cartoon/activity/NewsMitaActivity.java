/*
 * First tab of MainActivity: a paged pull-to-refresh list of entries with a long-press menu that
 * deletes one entry or all of them, and a right button that opens HistoryActivity. Every resume
 * reloads page 1 as a refresh, so ListCallback replaces the rows; pulling down does the same, and
 * reaching the end appends the next page. Deletes go through the model's deleteSubscribe and
 * CancelCallback, which edits entities in place. When no rows remain, ListCallback puts a
 * placeholder into the root layout whose image switches the parent tabs to "2".
 */
package com.garridex.cartoon.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.garridex.cartoon.R;
import com.garridex.cartoon.activity.common.TalkingDataActivity;
import com.garridex.cartoon.adapter.MitaAdapter;
import com.garridex.cartoon.model.ComicApi;
import com.garridex.cartoon.model.ComicModel;
import com.garridex.cartoon.model.entity.ComicMitaEntity;
import com.garridex.cartoon.model.entity.ComicMitaListEntity;

import java.util.ArrayList;
import java.util.Collections;

import org.oblavio.lib.network.ProgressDialogCallback;
import org.oblavio.lib.utils.DialogHelper;
import org.oblavio.lib.widget.pulltorefresh.PullToRefreshBase;
import org.oblavio.lib.widget.pulltorefresh.PullToRefreshListView;

public class NewsMitaActivity extends TalkingDataActivity implements
        OnClickListener, OnItemClickListener {

    private Button rightButton;
    PullToRefreshListView refreshList;
    ListView listView;
    MitaAdapter adapter;
    ArrayList<ComicMitaEntity> entities = new ArrayList<ComicMitaEntity>();
    private ComicApi mitaModel;
    View emptyView;
    private ImageView emptyImage;
    int page = 1;
    /**
     * Set true on resume and on pull-down and false on load-more; when true, the next success
     * replaces the rows.
     */
    boolean refresh;
    private ComicModel subscribeModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mitaModel = new ComicApi(application);
        setContentView(R.layout.layout_newsmita);
        subscribeModel = new ComicModel(application);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.page = 1;
        // entities is not cleared here, so the old rows stay on screen until the new page arrives
        // and ListCallback swaps them.
        this.refresh = true;
        loadData();
    }

    public void initViews() {
        View leftButton = findViewById(R.id.top_btn_left);
        // The back button is hidden on this tab screen.
        leftButton.setVisibility(View.INVISIBLE);
        TextView title = (TextView) findViewById(R.id.top_title);
        title.setText("咪Ta");
        rightButton = (Button) findViewById(R.id.top_btn_right);
        // Resource 0 removes the background, so the button shows only its text.
        rightButton.setBackgroundResource(0);
        rightButton.setText("观看记录");
        rightButton.setTextColor(Color.WHITE);
        refreshList = (PullToRefreshListView) findViewById(R.id.list);
        listView = refreshList.getRefreshableView();
        //列表添加长按删除功能
        registerForContextMenu(listView);
        emptyView = LayoutInflater.from(this).inflate(R.layout.main_empty, null);
        emptyImage = (ImageView) emptyView.findViewById(R.id.addimage);

        View loading = View.inflate(this, R.layout.loading, null);
        listView.setEmptyView(loading);

        adapter = new MitaAdapter(NewsMitaActivity.this, entities);
        listView.setAdapter(adapter);
        bindListeners();
    }

    //长按删除资源记录
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Item ids 1 and 2 are what onContextItemSelected switches on; the group and order are
        // both 0.
        menu.setHeaderTitle("操作");
        menu.add(0, 1, 0, "删除当前项");
        menu.add(0, 2, 0, "清空所有");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    //响应删除资源记录事件
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        //得到当前被选中的item信息
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = menuInfo.position;
        // The menu position is one ahead of the entities index, so it is shifted down; for
        // example, a long press at position 3 deletes entities.get(2).
        position = position - 1;
        switch (item.getItemId()) {
            case 1:
                deleteHistory(entities.get(position));
                break;
            case 2:
                deleteHistory(null);
                break;
            default:
                break;
        }
        // Reached for both items after the delete request is sent, and its return value is passed
        // back.
        return super.onContextItemSelected(item);
    }

    private void bindListeners() {
        rightButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        emptyImage.setOnClickListener(this);
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                refresh = true;
                loadData();
            }
        });
        refreshList
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                    @Override
                    public void onLastItemVisible() {
                        refresh = false;
                        page++;
                        loadData();
                    }
                });
    }

    final void loadData() {
        // The model gets the inverse of refresh: true for load-more and false for a first or
        // pull-down load.
        mitaModel.requestMitaPage(!refresh, page, new ListCallback(application));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btn_right:
                application.redirect(HistoryActivity.class);
                break;
            case R.id.addimage:
                // The placeholder switches tabs only when this screen runs inside MainActivity's
                // tab host; otherwise the tap does nothing.
                final Activity topActivity = getParent();
                if (topActivity instanceof MainActivity) {
                    MainActivity parent = (MainActivity) topActivity;
                    parent.switchTab("2");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Object o = parent.getItemAtPosition(position);
        if (null != o && o instanceof ComicMitaEntity) {
            ComicMitaEntity entity = (ComicMitaEntity) o;
            Bundle bundle = new Bundle();
            bundle.putInt("cid", entity.getCid());
            // Only cid is sent, so MitaActivity reads type 0 and shows its default title.
            application.redirectAndPrameter(MitaActivity.class, bundle);
        }
    }

    class ListCallback extends ProgressDialogCallback<ComicMitaListEntity> {

        public ListCallback(Context context) {
            super(context);
        }

        /**
         * Replaces the rows on a refresh, else appends the page, and shows the empty placeholder
         * when no rows are left.
         */
        @Override
        public void onSuccess(ComicMitaListEntity entitys) {
            refreshList.onRefreshComplete();
            super.onSuccess(entitys);
            if (refresh) {
                entities.clear();
            }
            Collections.addAll(entities, entitys.getMitas());
            adapter.notifyDataSetChanged();
            // Tested after the merge, so an empty load-more page keeps the earlier rows and
            // removes the placeholder.
            if (entities.size() == 0) {
                emptyImage.setImageResource(R.drawable.main_empty_mita);
                LinearLayout rootView = (LinearLayout) findViewById(R.id.root);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                // Removed first so that repeated empty results never attach the placeholder twice,
                // since adding a view that already has a parent throws.
                rootView.removeView(emptyView);
                rootView.addView(emptyView, params);
            } else {
                LinearLayout rootView = (LinearLayout) findViewById(R.id.root);
                rootView.removeView(emptyView);
            }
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

    // A null entity sends id 0, which clears the whole history
    private void deleteHistory(ComicMitaEntity entity) {
        // The id sent is the nested comic's id, not the entry's cid used when opening it.
        int id = entity != null ? entity.getComicArr().getId() : 0;
        subscribeModel.deleteSubscribe(id, new CancelCallback(application, entity));
    }

    class CancelCallback extends ProgressDialogCallback<JsonObject> {
        ComicMitaEntity entity;
        public CancelCallback(Context context, ComicMitaEntity entity) {
            super(context);
            this.entity = entity;
        }

        @Override
        public void onSuccess(JsonObject js) {
            super.onSuccess(js);
            if (null == entity) {
                entities.clear();
            } else {
                // Removes the first equal element; the placeholder is only revisited by
                // ListCallback on the next load.
                entities.remove(entity);
            }
            adapter.notifyDataSetChanged();

            if (js != null) {
                // Shows the server's mM text as a toast whenever a response body came back.
                String mM = js.get("mM").getAsString();
                DialogHelper.showToast(NewsMitaActivity.this, mM);
            }
        }

    }
}
