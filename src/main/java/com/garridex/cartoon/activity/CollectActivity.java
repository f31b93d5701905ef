/*
 * Shows the user's subscriptions and reading history as two pages of a ViewPager, each a
 * pull-to-refresh list with its own adapter and backing list. onCreate binds the views and then
 * requests the first page of both lists from ComicModel, passing callback objects constructed with
 * this activity. Taps, long presses and returned results are routed by the ViewPager's current
 * page rather than by which list raised them, so page 0 only acts on subscription entities and
 * page 1 only on record entities. loadSubscribes and loadRecords read the page numbers and
 * refreshing flags at call time, so callers must set those fields before calling.
 */
package com.garridex.cartoon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.garridex.cartoon.R;
import com.garridex.cartoon.activity.common.TalkingDataActivity;
import com.garridex.cartoon.adapter.MainAdapter;
import com.garridex.cartoon.adapter.SubscribeAdapter;
import com.garridex.cartoon.adapter.ViewPagerAdapter;
import com.garridex.cartoon.model.ComicModel;
import com.garridex.cartoon.model.entity.CaricatureEntity;
import com.garridex.cartoon.model.entity.ComicEpisodesEntity;
import com.garridex.cartoon.model.entity.ComicRecordEntity;
import com.garridex.cartoon.model.entity.ComicSubscribeEntity;

import java.util.ArrayList;
import java.util.List;

import org.oblavio.lib.utils.DialogHelper;
import org.oblavio.lib.widget.pulltorefresh.PullToRefreshListView;

/**
 * 我的收藏
 */

public class CollectActivity extends TalkingDataActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{

    // region private object
    private ImageView addImage;
    private Button backButton;
    /**
     * Holds exactly two pages; index 0 is the subscription list and index 1 the record list,
     * matching the case labels used throughout the activity.
     */
    ViewPager viewPager;
    List<View> pageViews;
    private RadioGroup tabGroup;
    ViewPagerAdapter pageAdapter;

    ListView recordView;
    ListView subscribeView;
    SubscribeAdapter subscribeAdapter;
    MainAdapter recordAdapter;

    View subscribeEmptyView;
    View recordEmptyView;

    PullToRefreshListView subscribeListView;
    PullToRefreshListView recordListView;

    /**
     * Same list object handed to SubscribeAdapter, so changes to it show once the adapter is
     * notified.
     */
    ArrayList<ComicSubscribeEntity> subscribeEntities = new ArrayList<ComicSubscribeEntity>();
    ArrayList<ComicEpisodesEntity> episodeEntities = new ArrayList<ComicEpisodesEntity>();
    /**
     * Typed as Object because MainAdapter receives it directly; the click handlers only act on
     * ComicRecordEntity items from it.
     */
    ArrayList<Object> recordItems = new ArrayList<Object>();

    /**
     * Both page counters start at 1; onActivityResult puts subscribePage back to 1 before
     * reloading subscriptions.
     */
    int subscribePage = 1;
    int recordPage = 1;
    int previousTab;
    int currentTab;
    boolean subscribeRefreshing;
    boolean recordRefreshing;
    private ComicModel dataManager;
    // endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any load call, since loadSubscribes and loadRecords both go through it.
        dataManager = new ComicModel(application);
        setContentView(R.layout.fragment_collect);
        // Views and adapters must exist before the two requests below are issued, so bindViews has
        // to come first.
        bindViews();
        loadSubscribes();
        loadRecords();
    }

    public void bindViews() {
        backButton = (Button) findViewById(R.id.top_btn_left);
        tabGroup = (RadioGroup) findViewById(R.id.tab_rg);
        viewPager = (ViewPager) findViewById(R.id.vPager);
        initLists();
        tabGroup.setOnCheckedChangeListener(new CollectTabCheckListener(this));

    }

    private void initLists() {
        pageViews = new ArrayList<View>();
        LayoutInflater inflater;

        subscribeListView = createListView();

        // Adapters, empty views and item listeners attach to this inner ListView, while refresh
        // and last-item listeners attach to the PullToRefreshListView wrapper in bindListeners.
        subscribeView = subscribeListView.getRefreshableView();

        inflater = LayoutInflater.from(this);
        subscribeEmptyView = inflater.inflate(R.layout.main_empty, null);
        // The plus image inside the subscription empty layout; bindListeners routes its clicks to
        // onClick, which opens SearchActivity.
        addImage = (ImageView) subscribeEmptyView.findViewById(R.id.addimage);

        subscribeAdapter = new SubscribeAdapter(this, subscribeEntities);
        subscribeView.setAdapter(subscribeAdapter);


        recordListView = createListView();
        recordView = recordListView.getRefreshableView();
        recordEmptyView = inflater.inflate(R.layout.list_empty_data, null);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.loading, null);
        // While recordItems is empty, the record list shows the loading layout in place of rows.
        recordView.setEmptyView(emptyView);
        recordAdapter = new MainAdapter(this, recordItems);
        recordView.setAdapter(recordAdapter);

        // Insertion order fixes the page indices that onItemClick, onItemLongClick and
        // onActivityResult switch on.
        pageViews.add(subscribeListView);
        pageViews.add(recordListView);
        pageAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(0);
        // Keeps the radio group in step when the user swipes between pages.
        viewPager.setOnPageChangeListener(new TabPageListener());
        bindListeners();
    }

    private PullToRefreshListView createListView() {
        // Each call inflates a fresh widget from the same layout, so the two pages never share a
        // view instance.
        return (PullToRefreshListView) getLayoutInflater()
                .inflate(R.layout.layout_subscribe, null);
    }

    public void bindListeners() {
        backButton.setOnClickListener(this);
        subscribeView.setOnItemClickListener(this);
        subscribeView.setOnItemLongClickListener(this);
        addImage.setOnClickListener(this);

        subscribeListView
                .setOnRefreshListener(new SubscribeRefreshListener(this));
        subscribeListView
                .setOnLastItemVisibleListener(new SubscribeLoadMoreListener(this));
        recordListView
                .setOnRefreshListener(new ReadRecordRefreshListener(this));
        recordListView
                .setOnLastItemVisibleListener(new ReadRecordLoadMoreListener(this));
        recordView.setOnItemClickListener(this);
        recordView.setOnItemLongClickListener(this);
    }

    /**
     * Sends the current subscribePage and subscribeRefreshing; onActivityResult sets them to 1 and
     * true before calling, to reload from the start.
     */
    final void loadSubscribes() {
        dataManager.getSubscribeList(subscribeRefreshing, subscribePage,
                new SubscribeListCallback(this, application));
    }

    /**
     * Sends the current recordPage and recordRefreshing together with a fixed third argument of 1.
     */
    final void loadRecords() {
        dataManager.getReadRecords(recordRefreshing, recordPage, 1,
                new ReadRecordListCallback(this, application));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btn_left:
                com.umeng.fb.k agent = new com.umeng.fb.k(this);
                agent.c();
                agent.f();
                break;
            case R.id.addimage:
                application.redirectAndPrameterResult(this, SearchActivity.class, null, 1);
                break;

            default:
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The visible page, not the list that raised the event, picks the branch; an item of the
        // other type on that page is ignored.
        int index = viewPager.getCurrentItem();
        Object data = parent.getItemAtPosition(position);
        if (data != null) {
            switch (index) {
                case 0:
                    if (data instanceof ComicSubscribeEntity) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ComicSubscribeEntity",
                                (ComicSubscribeEntity) data);
                        // Request code 1 routes the detail screen's result back to
                        // onActivityResult, where page 0 reloads subscriptions.
                        application.redirectAndPrameterResult(this,
                                CartoonDetailActivity.class, bundle, 1);
                    }
                    break;
                case 1:
                    if (data instanceof ComicRecordEntity) {
                        openRecord((ComicRecordEntity) data);
                    }
                    break;
            }
        }
    }

    /**
     * Opening a record first fetches the episode nodes for its type, cid and sid;
     * openRecordEpisode is the separate step that fetches the comic view by the record's eid.
     */
    private void openRecord(final ComicRecordEntity record) {
        dataManager.getEpisodeNodes(record.getType(), record.getCid(),
                record.getSid(), new RecordEpisodesCallback(this, application, record));
    }

    final void openRecordEpisode(ComicRecordEntity record) {
        dataManager.getComicView(record.getType(), record.getEid(),
                new CollectReadListener(this, application,record));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // The reaction depends only on which tab is showing. On page 0 any RESULT_OK reloads
        // subscriptions from page 1.
        int index = viewPager.getCurrentItem();

        if (resultCode == Activity.RESULT_OK) {
            switch (index) {
                case 0:
                    subscribeRefreshing = true;
                    subscribePage = 1;
                    loadSubscribes();
                    break;
                case 1:
                    // On the record page a result is saved only when the extras carry both a
                    // ComicEpisodesEntity and a CaricatureEntity under those exact keys.
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        ComicEpisodesEntity episodesEntity = (ComicEpisodesEntity) bundle
                                .getSerializable("ComicEpisodesEntity");
                        CaricatureEntity caricatureEntity = (CaricatureEntity) bundle
                                .getSerializable("CaricatureEntity");
                        if (episodesEntity != null && caricatureEntity != null) {

                            saveRecordProgress(episodesEntity, caricatureEntity);
                        }
                    } else {
                        // Returning here skips the super call at the end of the method.
                        return;
                    }

                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }


    public void saveRecordProgress(ComicEpisodesEntity episodesEntity,
                                   CaricatureEntity caricatureEntity) {
        // Stores cid, episode id, sid and picture index, so the saved progress reflects the page
        // reached in the episode.
        dataManager.saveReadRecord(episodesEntity.getCid(),
                episodesEntity.getId(), episodesEntity.getSid(),
                episodesEntity.getPicIndex(),
                new RecordReloadCallback(this, application));
    }

    void deleteSubscribe(ComicSubscribeEntity record) {
        // A null record is ignored; otherwise the subscription is removed by the id of its
        // getComicArr() entity, using the "del" action.
        if (record != null) {
            dataManager.updateSubscribe(record.getComicArr().getId(), "del",
                    new SubscribeCancelCallback(this, application, record));
        }
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object data = parent.getItemAtPosition(position);
        // A null item returns false, leaving the long press unconsumed.
        if (data == null)
            return false;

        int index = viewPager.getCurrentItem();
        switch (index) {
            case 0:
                if (data instanceof ComicSubscribeEntity) {
                    ComicSubscribeEntity entity = (ComicSubscribeEntity) data;
                    // The comic title is formatted into del_game_msg so the confirmation names the
                    // comic being removed.
                    String message = entity.getComicArr().getTitle();
                    DialogHelper
                            .showConfirmDialogWithMessage(this,
                                    R.string.del_game_title,
                                    getResources().getString(
                                            R.string.del_game_msg,
                                            message),
                                    R.string.ok,
                                    new SubscribeCancelClickListener(this,
                                            entity), R.string.cancle, null);
                }
                break;
            case 1:
                if (data instanceof ComicRecordEntity) {
                    final ComicRecordEntity record = (ComicRecordEntity) data;
                    DialogHelper
                            .showConfirmDialogWithMessage(this,
                                    R.string.del_game_title,
                                    "是否确认删除该条观看记录？",
                                    R.string.ok,
                                    new RecordDeleteClickListener(this,
                                            record), R.string.cancle, null);
                }
                break;

        }
        // Returns true whenever an item exists, even if no dialog was shown, so the long press is
        // consumed and no ordinary click follows.
        return true;
    }

    final void deleteRecord(ComicRecordEntity record) {
        // A null record still issues the delete request, with cid 0.
        int cid = record != null ? record.getCid() : 0;
        dataManager.deleteReadRecord(cid, 1,
                new ReadRecordDeleteCallback(this, application, record));
    }

    /**
     * Maps the page index to a radio button: 0 checks tab_subscribe and 1 checks tab_discover; any
     * other index changes nothing.
     */
    public class TabPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {


            switch (index) {
                case 0:
                    tabGroup.check(R.id.tab_subscribe);
                    break;
                case 1:
                    tabGroup.check(R.id.tab_discover);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

}
