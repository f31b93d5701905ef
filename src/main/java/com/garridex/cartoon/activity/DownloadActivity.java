/*
 * Lets the user choose episodes of one comic to download, reading the comic, its episode list and
 * its source from the bundle held by the application. When that bundle is null, onCreate stops
 * right after super, so no layout, adapter or receiver is set up. The episodes list is shared by
 * the adapter, the sort toggle and the selection helpers; each episode's click flag and status
 * decide what those helpers do, with status 2 skipped as already downloaded and status 1 set when
 * a download starts. A broadcast receiver registered in onCreate and unregistered in onDestroy
 * writes progress counts into selected episodes, and downloadEpisode records a row in FastDb
 * before starting DownloadService.
 */
package com.garridex.cartoon.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garridex.cartoon.R;
import com.garridex.cartoon.activity.common.ImagePlayActivity;
import com.garridex.cartoon.activity.common.TalkingDataActivity;
import com.garridex.cartoon.adapter.NumberAdapter;
import com.garridex.cartoon.model.ComicModel;
import com.garridex.cartoon.model.entity.CaricatureEntity;
import com.garridex.cartoon.model.entity.ComicEpisodesEntity;
import com.garridex.cartoon.model.entity.ComicSourceEntity;
import com.garridex.cartoon.model.entity.DownloadUtility;
import com.garridex.cartoon.model.entity.DownloaderEntity;
import com.garridex.cartoon.service.DownloadService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.oblavio.lib.FastDb;
import org.oblavio.lib.utils.DialogHelper;

public class DownloadActivity extends TalkingDataActivity implements
        AdapterView.OnItemClickListener{
    /**
     * One listener instance serves the back, sort, select-all, inverse and confirm views wired in
     * bindListeners.
     */
    private View.OnClickListener clickListener = new DownloadClickListener(this);

    /** 传递的对象的Bundle */
    private Bundle arguments;
    private ComicModel dataManager;
    private TextView sortButton, inverseButton, allButton, confirmButton;
    private Button backButton;
    private ListView episodeListView;
    NumberAdapter episodeAdapter;

    /**
     * The same list object the adapter displays, so reversing it or changing flags shows after
     * notifyDataSetChanged.
     */
    ArrayList<ComicEpisodesEntity> episodes;
    /**
     * Subset of episodes the user has marked; the selection helpers rebuild it and never add an
     * episode with status 2.
     */
    ArrayList<ComicEpisodesEntity> selectedEpisodes = new ArrayList<ComicEpisodesEntity>();

    /** 传递的漫画书籍对象 */
    private CaricatureEntity comic;
    FastDb downloadDb;
    /**
     * 更新章节数量广播接收类
     */
    private class DownloadCountReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (intent != null) {
                if (COUNT_ACTION_NAME.equals(action)) {
                    Bundle bundle = intent.getExtras();
                    if (bundle == null)
                        return;
                    // Bundle.getInt returns 0 for a missing key, so a zero count or id is treated
                    // as absent and the broadcast is dropped.
                    int count = bundle.getInt("count");
                    int eid = bundle.getInt("id");

                    if (count == 0 || eid == 0)
                        return;
                    // Only episodes already in selectedEpisodes are updated. Example: count 12 for
                    // eid 7 whose total is 12 sets currentSize to 12 and status to 2.
                    for (ComicEpisodesEntity eItem : selectedEpisodes) {
                        if (eItem.getId() == eid) {
                            eItem.setCurrentSize(count);
                            if (count == eItem.getTotal())
                                eItem.setStatus(2);
                            episodeAdapter.notifyDataSetChanged();
                        }
                    }

                }
            }
        }
    }

    private DownloadCountReceiver receiver;
    private static final String COUNT_ACTION_NAME = "com.garridex.cartton.COUNT_ACTION";
    ComicSourceEntity source;
    DownloadUtility downloadUtility;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything below depends on this bundle; when it is null, receiver stays null and
        // onDestroy skips unregistering.
        arguments = application.getBundle();
        if (arguments != null) {
            dataManager = new ComicModel(application);
            downloadUtility = new DownloadUtility(this);
            downloadDb=downloadUtility.getFastDb();
            comic = (CaricatureEntity) arguments.getSerializable("CaricatureEntity");
            episodes = (ArrayList<ComicEpisodesEntity>) arguments.getSerializable("ComicEpisodesEntities");
            source = (ComicSourceEntity) arguments.getSerializable("ComicSourceEntity");
            setContentView(R.layout.layout_download);
            initViews();
            startEpisodeLoading();
            // Registered after initViews so episodeAdapter exists before any broadcast can call
            // notifyDataSetChanged on it.
            receiver = new DownloadCountReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(COUNT_ACTION_NAME);
            registerReceiver(receiver, filter);
        }
    }

    private void startEpisodeLoading() {
        // SaveChapterTask runs on a new thread rather than the main thread.
        new Thread(new SaveChapterTask(this)).start();
    }

    private void initViews() {
        TextView titleView = (TextView) findViewById(R.id.top_title);
        if (comic != null) {
            titleView.setText(comic.getTitle());
        }
        backButton = (Button) findViewById(R.id.top_btn_left);
        findViewById(R.id.top_btn_right).setVisibility(View.INVISIBLE);
        sortButton = (TextView) findViewById(R.id.watch_sort);
        inverseButton = (TextView) findViewById(R.id.watch_inverse);
        allButton = (TextView) findViewById(R.id.watch_all);
        confirmButton = (TextView) findViewById(R.id.watch_confirmation);

        episodeListView = (ListView) findViewById(R.id.watch_number);
        episodeAdapter = new NumberAdapter(this, episodes);
        episodeListView.setAdapter(episodeAdapter);

        bindListeners();
    }

    public void bindListeners() {
        backButton.setOnClickListener(clickListener);
        sortButton.setOnClickListener(clickListener);
        allButton.setOnClickListener(clickListener);
        inverseButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        episodeListView.setOnItemClickListener(this);
    }

    @Override
    public void onFirstFocus() {
        // Shows the download guide once the window first gains focus; a tap on the image is
        // handled by DismissDialogListener, which holds the dialog.
        AlertDialog dialog = DialogHelper.showLayoutDialog(this, R.layout.layout_guide);
        if (dialog != null) {
            ImageView logoView = (ImageView) dialog.findViewById(R.id.logo_bg);
            logoView.setImageResource(R.drawable.download_guide);
            logoView.setOnClickListener(new DismissDialogListener(this, dialog));
        }
    }

    /**
     * Reverses the shared list in place and flips the label. A label of "降序" becomes "升序" with
     * ic_detail_descending; any other label becomes "降序" with ic_detail_ascending.
     */
    void toggleSortOrder(TextView sortView) {
        String text = sortView.getText().toString();
        Collections.reverse(episodes);
        String s = text.equals("降序") ? "升序" : "降序";
        int image = text.equals("降序") ? R.drawable.ic_detail_descending : R.drawable.ic_detail_ascending;
        episodeAdapter.notifyDataSetChanged(); //刷新数据。
        sortView.setText(s);
        sortView.setCompoundDrawablesWithIntrinsicBounds(image, 0, 0, 0);
    }


    /**
     * Rebuilds the selection from scratch, flagging every episode whose status is not 2. The
     * adapter is not notified in this method.
     */
    final void selectAll() {
        selectedEpisodes.clear();
        for (ComicEpisodesEntity episode : episodes) {
            // status 2: episode already downloaded
            if (episode.getStatus() != 2) {
                episode.setClick(true);
                selectedEpisodes.add(episode);
            }
        }
    }

    /**
     * Because the selection is cleared first, it ends up holding exactly the episodes flagged
     * after the toggle. Example: A flagged, B unflagged, C with status 2 leaves only B flagged and
     * selected, with C untouched.
     */
    final void invertSelection() {
        selectedEpisodes.clear();
        for (ComicEpisodesEntity episode : episodes) {
            if (episode.getStatus() != 2) {
                if (episode.isClick()) {
                    episode.setClick(false);
                    selectedEpisodes.remove(episode);
                } else {
                    episode.setClick(true);
                    selectedEpisodes.add(episode);
                }
            }
        }

    }

    final void downloadSelected() {
        // The selection is rebuilt from the click flags, so it always matches what the list shows
        // when the download is queued.
        selectedEpisodes.clear();
        for (ComicEpisodesEntity episode : episodes) {
            if (episode.getStatus() == 2) {
                continue;
            }
            if (episode.isClick()) {
                selectedEpisodes.add(episode);
            }
        }
        dataManager.downloadEpisodes(selectedEpisodes, comic, new AddToQueueCallback(this, application));
    }


    void downloadEpisode(ComicEpisodesEntity episode){
        // Looks up an existing row by cid and sid, concatenating the numeric values into the where
        // clause, so a comic and source pair gets one row at most.
        String where = "cid = " + episode.getCid();
        where = where + " and sid = " + episode.getSid();
        List<DownloaderEntity> list = downloadDb.findAllByWhere(
                DownloaderEntity.class, where); // 先检查数据库里是否有数据，没有则添加进数据库
        if (list == null || list.size() == 0) {
            DownloaderEntity downloadEntity = new DownloaderEntity();

            downloadEntity.setCid(episode.getCid());
            downloadEntity.setSid(episode.getSid());
            downloadEntity.setZid(episode.getId());
            downloadEntity.setTotalSize(episode.getTotal());
            downloadEntity.setCurrentSize(0);
            // comic and source must be non-null here, since their strings are trimmed before
            // saving.
            downloadEntity.setPic(comic.getPic().trim());
            downloadEntity.setTitle(comic.getTitle().trim());
            downloadEntity.setSiteName(source.getSiteName().trim());
            downloadDb.save(downloadEntity);// 添加至数据库


        }
        // The service receives the episode in its extras under the "ComicEpisodesEntity" key.
        Intent intent = new Intent(this, DownloadService.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ComicEpisodesEntity", episode);
        intent.putExtras(bundle);
        startService(intent);// 开始下载

        // The episode is marked after the service starts and persisted with a where clause on cid,
        // sid and id, so only this episode's row changes.
        episode.setIsdownload(1);
        // status 1: download in progress
        episode.setStatus(1);
        String totalWhere = "cid = " + episode.getCid();
        totalWhere = totalWhere + " and sid = " + episode.getSid();
        totalWhere = totalWhere + " and id = " + episode.getId();
        downloadDb.update(episode,  totalWhere);
    }

    /**
     * Back reports RESULT_OK to the caller only when this is true.
     */
    boolean hasChanged;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acting on ACTION_DOWN alone means one press finishes the activity once rather than on
        // both down and up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (hasChanged) {
                setResult(Activity.RESULT_OK);
            }
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position,
                            long id) {
        Object item = adapter.getItemAtPosition(position);
        if (item != null){
            if (item instanceof ComicEpisodesEntity) {
                ComicEpisodesEntity episode = (ComicEpisodesEntity) item;
                // A downloaded episode opens the reader with the comic, the chosen episode and the
                // full list; any other episode just toggles its click flag and selection.
                if(episode.getStatus()==2){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CaricatureEntity", comic); //漫画对象
                    bundle.putSerializable("ComicEpisodesEntity", episode); //选中的章节
                    bundle.putSerializable("ComicEpisodesEntities",episodes); //全部章节
                    application.redirectAndPrameter(ImagePlayActivity.class, bundle);
                }else if (episode.isClick()) {
                    episode.setClick(false);
                    selectedEpisodes.remove(episode);
                } else {
                    episode.setClick(true);
                    selectedEpisodes.add(episode);
                }
                episodeAdapter.notifyDataSetChanged(); //刷新数据。
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onCreate ended early and no receiver was
        // registered.
        if (receiver != null)
            unregisterReceiver(receiver);
    }

}
