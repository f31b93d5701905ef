/*
 * Shows the user's subscribed comics as a paged pull-to-refresh list, and lets the user open one,
 * delete one or delete them all. Every load goes through loadData, which hands the shared page and
 * refresh fields to the model. RecordCallback then merges the returned page into entities, the
 * same list the adapter was built with, and swaps in a placeholder when nothing is left. Pull-down
 * resets to page 1 with refresh set, reaching the last row moves page forward, and a failed load
 * steps page back. Deletes go through deleteSubscribe and CancelCallback, which trim entities
 * locally instead of reloading.
 */
package com.garridex.cartoon.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.garridex.cartoon.R;
import com.garridex.cartoon.activity.common.TalkingDataActivity;
import com.garridex.cartoon.adapter.SubscribeAdapter;
import com.garridex.cartoon.model.ComicModel;
import com.garridex.cartoon.model.entity.ComicSubscribeEntity;
import com.garridex.cartoon.model.entity.ComicSubscribeListEntity;

import java.util.ArrayList;
import java.util.Collections;

import org.oblavio.lib.network.ProgressDialogCallback;
import org.oblavio.lib.utils.DialogHelper;
import org.oblavio.lib.widget.pulltorefresh.PullToRefreshBase;
import org.oblavio.lib.widget.pulltorefresh.PullToRefreshListView;

public class LikeActivity extends TalkingDataActivity implements
        OnClickListener, OnItemClickListener, OnItemLongClickListener {

    private Button leftButton;
    private Button rightButton;
    PullToRefreshListView refreshList;
    ListView listView;
    SubscribeAdapter adapter;
    /**
     * Handed to the adapter once in initViews, so every change below is made in place on this list
     * and followed by notifyDataSetChanged.
     */
    ArrayList<ComicSubscribeEntity> entities = new ArrayList<ComicSubscribeEntity>();
    private ComicModel model;
    /**
     * Placeholder that RecordCallback adds to or removes from the root layout, depending on
     * whether any rows remain after a load.
     */
    View emptyView;
    private ImageView emptyImage;
    /**
     * One-based number of the page last requested; it starts at 1 and is reset to 1 on resume and
     * on pull-down.
     */
    int page = 1;
    /**
     * When true, the next successful page replaces the rows instead of being appended; only the
     * pull-down listener sets it, and scrolling to the end clears it.
     */
    boolean refresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = new ComicModel(application);
        setContentView(R.layout.layout_histroy_collect);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is cleared before each resume load because the success callback only appends
        // unless refresh is set. Without this, returning to the screen would show every row twice.
        entities.clear();
        page = 1;
        loadData();
    }

    public void initViews() {
        leftButton = (Button) findViewById(R.id.top_btn_left);
        TextView title = (TextView) findViewById(R.id.top_title);
        title.setText("我的关注");
        rightButton = (Button) findViewById(R.id.top_btn_right);
        rightButton.setBackgroundResource(R.drawable.selector_nav_trash);
        refreshList = (PullToRefreshListView) findViewById(R.id.list);
        listView = refreshList.getRefreshableView();
        listView.setDivider(null);

        // Inflated with a null parent, so it stays detached until a load comes back empty.
        emptyView = LayoutInflater.from(this).inflate(R.layout.main_empty,
                null);
        emptyImage = (ImageView) emptyView.findViewById(R.id.addimage);
        adapter = new SubscribeAdapter(LikeActivity.this, entities);
        listView.setAdapter(adapter);
        bindListeners();
    }

    private void bindListeners() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        emptyImage.setOnClickListener(this);
        // Pull-down restarts from the first page and flags the load as a refresh, so the old rows
        // are dropped only once the new page succeeds.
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

    /**
     * Each request reads the current page and refresh fields, so callers set them before calling;
     * a fresh RecordCallback is made for every request.
     */
    final void loadData() {
        model.getSubscribeList(refresh, page, new RecordCallback(application));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btn_left:
                finish();
                break;
            case R.id.top_btn_right:
                // With nothing listed there is nothing to delete, so a toast is shown instead of
                // the confirmation dialog.
                if (entities.size() == 0) {
                    DialogHelper.showToast(LikeActivity.this, "已经没有数据啦！");
                    break;
                }
                DialogHelper.showConfirmDialogWithMessage(this,
                        R.string.del_gift_title, getResources().getString(
                                R.string.del_gift_msg), R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Passing null asks deleteSubscribe to drop all subscriptions in
                                // one request.
                                deleteSubscribe(null);
                            }
                        }, R.string.cancle, null);
                break;
            // The placeholder image doubles as a button that opens search, asking for a result
            // with request code 1.
            case R.id.addimage:
                application.redirectAndPrameterResult(this, SearchActivity.class,
                        null, 1);
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row is looked up through the AdapterView rather than by indexing entities, and any
        // row that is not a subscription entity is ignored.
        Object o = parent.getItemAtPosition(position);
        if (null != o && o instanceof ComicSubscribeEntity) {
            ComicSubscribeEntity entity = (ComicSubscribeEntity) o;
            Bundle bundle = new Bundle();
            // The detail screen reads the comic id from this bundle under the key cid.
            bundle.putInt("cid", entity.getCid());
            application.redirectAndPrameter(MitaDetailActivity.class, bundle);
        }
    }

    /**
     * Handles one page of subscriptions. It appends the page to entities, or replaces them on a
     * refresh, and toggles the empty view.
     */
    class RecordCallback extends
            ProgressDialogCallback<ComicSubscribeListEntity> {

        public RecordCallback(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(ComicSubscribeListEntity entitys) {
            // The pull-to-refresh spinner is stopped on every success, whether or not the page
            // held rows.
            refreshList.onRefreshComplete();
            super.onSuccess(entitys);
            if (refresh) {
                entities.clear();
            }
            // The page's array is appended after any clear, so a refresh leaves the list holding
            // exactly this page.
            Collections.addAll(entities, entitys.getSubs());
            adapter.notifyDataSetChanged();
            // Checked after the merge, so an empty later page still leaves the earlier rows
            // visible and removes the placeholder.
            if (entities.size() == 0) {
                emptyImage.setImageResource(R.drawable.main_empty_like);
                LinearLayout rootView = (LinearLayout) findViewById(R.id.root);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                // Removing before adding keeps the placeholder from being attached twice when
                // empty results arrive in a row, since adding a view that already has a parent
                // throws.
                rootView.removeView(emptyView);
                rootView.addView(emptyView, params);
            } else {
                LinearLayout rootView = (LinearLayout) findViewById(R.id.root);
                // Removing a view that is not a child has no effect, so this runs even when the
                // placeholder was never shown.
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

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {

        Object o = parent.getItemAtPosition(position);
        // A null row leaves the long press unhandled by returning false.
        if (null == o) {
            return false;
        }
        if (o instanceof ComicSubscribeEntity) {

            final ComicSubscribeEntity entity = (ComicSubscribeEntity) o;
            // The title is filled into the del_game_msg format string for the confirmation text.
            String title = entity.getComicArr().getTitle();

            DialogHelper.showConfirmDialogWithMessage(LikeActivity.this,
                    R.string.del_game_title,
                    getResources().getString(R.string.del_game_msg, title),
                    R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteSubscribe(entity);
                        }
                    }, R.string.cancle, null);
        }

        // Returning true consumes the long press, so the list does not also fire a normal item
        // click for it.
        return true;
    }

    // A null entity sends id 0, which removes every subscription
    void deleteSubscribe(ComicSubscribeEntity entity) {
        // A single delete sends the id of the comic nested in the entry (getComicArr().getId()),
        // not the entry's cid used for opening it.
        int id = entity != null ? entity.getComicArr().getId() : 0;
        model.deleteSubscribe(id, new CancelCallback(application, entity));
    }

    /**
     * The server list is not reloaded after a delete; instead this callback edits entities to
     * match, remembering which entry the request was for, or null for all of them.
     */
    class CancelCallback extends ProgressDialogCallback<JsonObject> {
        ComicSubscribeEntity entity;

        public CancelCallback(Context context, ComicSubscribeEntity entity) {
            super(context);
            this.entity = entity;
        }

        @Override
        public void onSuccess(JsonObject js) {
            super.onSuccess(js);
            if (null == entity) {
                entities.clear();
            } else {
                // Removes the first element equal to the stored entry.
                entities.remove(entity);
            }
            // Only the adapter is refreshed here; the empty placeholder is handled only by
            // RecordCallback, on the next load.
            adapter.notifyDataSetChanged();

            if (js != null) {
                // The server's message is read from the mM field and shown as a toast.
                String mM = js.get("mM").getAsString();
                DialogHelper.showToast(LikeActivity.this, mM);
            }
        }

    }

}
