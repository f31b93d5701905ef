/*
 * Shows one comic's details and its chapter list, grouped by source site. onCreate picks the comic
 * id, builds the views, then requests the detail. Each source becomes a radio button whose id is
 * the source's sid and whose tag is the source entity. A source's episodes and read record are
 * cached in two maps keyed by sid. Choosing a source copies its cached episodes into the list
 * shown by ChapterAdapter, or fetches page 1 when nothing is cached. Tapping an episode opens a
 * web page, the image player (request 1) or the reader. Returning from the player saves the read
 * record, and returning from download (request 2) reloads the detail.
 */
package com.garridex.cartoon.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garridex.cartoon.CartoonApplication;
import com.garridex.cartoon.R;
import com.garridex.cartoon.activity.common.ImagePlayActivity;
import com.garridex.cartoon.activity.common.TalkingDataActivity;
import com.garridex.cartoon.adapter.ChapterAdapter;
import com.garridex.cartoon.model.ComicModel;
import com.garridex.cartoon.model.entity.CaricatureEntity;
import com.garridex.cartoon.model.entity.ComicEpisodesEntity;
import com.garridex.cartoon.model.entity.ComicRecordEntity;
import com.garridex.cartoon.model.entity.ComicSourceEntity;
import com.garridex.cartoon.model.entity.ComicSubscribeEntity;
import com.garridex.cartoon.view.ComicInfoView;

import java.util.ArrayList;
import java.util.HashMap;

import org.oblavio.lib.utils.TimeUtils;
import org.oblavio.lib.widget.pulltorefresh.PullToRefreshBase;
import org.oblavio.lib.widget.pulltorefresh.PullToRefreshListView;

/**
 * 漫画详情
 */
public class CartoonDetailActivity extends TalkingDataActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	TextView titleView;
	ComicInfoView infoView;
	Button downloadButton;
	private CartoonApplication app;
	private ComicModel model;
	private ComicSubscribeEntity subscribeEntity;
	CaricatureEntity caricature;
	private boolean dataChanged;
	View emptyView;
    private View loadingView;
    private Bundle arguments;
	private int caricatureId;
	private PullToRefreshListView refreshListView;
	private ComicEpisodesEntity lastEpisode;
	private TextView countView;
	private TextView updateView;
	private TextView authorView;
	private TextView statusView;
	private TextView lastTimeView;
	private TextView serialView;
	RadioGroup sourceGroup;
	private int selectedSourceId;
	ChapterAdapter episodeAdapter;
	ListView listView;
	private ComicSourceEntity selectedSource;
	/**
	 * The adapter's backing list; loadEpisodes refills it in place. The same list is passed to the
	 * download screen, the image player and the reader.
	 */
	ArrayList<ComicEpisodesEntity> episodes = new ArrayList<>();
	/**
	 * Keyed by source sid; filled from sources that arrive with nodes, and read by loadEpisodes
	 * before it falls back to a network request.
	 */
	HashMap<Integer, ArrayList<ComicEpisodesEntity>> episodesBySource = new HashMap<Integer, ArrayList<ComicEpisodesEntity>>();
	/**
	 * Read record per source sid, handed to the adapter and infoView together with that source's
	 * episodes.
	 */
	HashMap<Integer, ComicRecordEntity> recordsBySource = new HashMap<Integer, ComicRecordEntity>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (CartoonApplication) getApplication();
		model = new ComicModel(app);
		arguments = app.getBundle();
		if (arguments != null) {
			subscribeEntity = (ComicSubscribeEntity) arguments.getSerializable("ComicSubscribeEntity");
			caricature = (CaricatureEntity) arguments.getSerializable("CaricatureEntity");
			// The comic id is taken in priority order: CaricatureEntity id, then the
			// subscription's cid, then the int "cid" argument. For example, with only a
			// subscription of cid 42, caricatureId becomes 42.
			if (caricature != null) {
				caricatureId = caricature.getId();
			} else if (subscribeEntity != null) {
				caricatureId = subscribeEntity.getCid();
			} else {
				caricatureId = arguments.getInt("cid");
			}
			setContentView(R.layout.layout_cartoondetail);
			initViews();
			loadDetail();
		}
	}

	public void initViews() {
		titleView = (TextView) findViewById(R.id.top_title);
		if(caricature != null)
			titleView.setText(caricature.getTitle());
		// When both entities are present, the subscription's title is set second and is the one
		// shown.
		if(subscribeEntity != null)
			titleView.setText(subscribeEntity.getComicArr().getTitle());
		infoView = (ComicInfoView) findViewById(R.id.comic_info);
		infoView.initAPI(model, app);
		Button leftButton = (Button) findViewById(R.id.top_btn_left);
		downloadButton = (Button) findViewById(R.id.top_btn_right);
		downloadButton.setText("下载");
		downloadButton.setBackgroundDrawable(null);
		downloadButton.setTextColor(Color.WHITE);
		refreshListView = (PullToRefreshListView) findViewById(R.id.detail_listview);
		// Mode DISABLED turns off pull-to-refresh, so the list only scrolls.
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView = refreshListView.getRefreshableView();
		initAdapter();
		bindListeners(leftButton, downloadButton, listView);
	}

	private void initAdapter() {
		sourceGroup = (RadioGroup) findViewById(R.id.siteinfo_rg);
		lastTimeView = (TextView) findViewById(R.id.lastTime_tv);
		statusView = (TextView) findViewById(R.id.status_tv);
		serialView = (TextView) findViewById(R.id.lianzai_tv);
        emptyView = LayoutInflater.from(this).inflate(R.layout.list_empty_data, null);
        loadingView = LayoutInflater.from(this).inflate(R.layout.loading, null);
        // While the episode list is empty, the loading layout fills the list area.
        listView.setEmptyView(loadingView);
		episodeAdapter = new ChapterAdapter(this, episodes);
		listView.setAdapter(episodeAdapter);
	}

	private void bindListeners(	Button leftButton, Button downloadButton,
								ListView listView) {
		sourceGroup.setOnCheckedChangeListener(new CartoonDetailRadioListener(this));
		leftButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		refreshListView.setOnItemClickListener(this);
	}
	

	/**
	 * Rebuilds the buttons from scratch. Each source with nodes is cached and checked, so if
	 * several have nodes, the last one stays checked and in selectedSourceId.
	 */
	void addSourceButtons(	RadioGroup sourceGroup,
									ArrayList<ComicSourceEntity> sources) {
		sourceGroup.removeAllViews();
		for (ComicSourceEntity source : sources) {
			RadioButton button = new RadioButton(this);
			sourceGroup.addView(button);
			// The button id is set to the sid so that selectSource can find it with findViewById.
			button.setId(source.getSid());
			button.setButtonDrawable(android.R.color.transparent);
			button.setGravity(Gravity.CENTER);
			button.setBackgroundResource(R.drawable.detail_tabnav_selector);
			button.setTextColor(0xFF828282);
			button.setText(source.getSiteName());
			button.setPadding(25, 30, 25, 30);
			button.setSingleLine(true);
			button.setTag(source);
			if (source.getNodes() != null) {
				selectedSourceId = source.getSid();
				ArrayList<ComicEpisodesEntity> nodeEntities = source.getNodes();
				episodesBySource.put(selectedSourceId, nodeEntities);
				recordsBySource.put(selectedSourceId, source.getLogArr());
				button.setChecked(true);
			}
		}
	}

	/**
	 * A sourceId of 0 only stores the id and changes nothing on screen. An id with no matching
	 * button is ignored the same way.
	 */
	void selectSource(RadioGroup sourceGroup, int sourceId) {
		selectedSourceId = sourceId;
		if (selectedSourceId != 0) {
			RadioButton sourceButton = (RadioButton) sourceGroup.findViewById(sourceId);
			if(sourceButton != null) {
				sourceButton.setChecked(true);
				selectedSource = (ComicSourceEntity) sourceButton.getTag();
				// lastTime is multiplied as a long to get milliseconds. For example, 1,500,000,000
				// × 1000 would overflow int arithmetic but fits in a long.
				lastTimeView.setText(TimeUtils.format(selectedSource.getLastTime() * 1000L, "yyyy-MM-dd"));
				statusView.setText(selectedSource.getStatus());
				serialView.setText(selectedSource.getLianzai());
				loadEpisodes(selectedSourceId);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn_left:
			// The compound assignment folds infoView's flag into dataChanged, so once either is
			// true it stays true and RESULT_OK is set.
			if (dataChanged |= infoView.isUpdataData) setResult(RESULT_OK);
			finish();
			break;
		case R.id.top_btn_right:
			// The download screen opens only once episodes are loaded; request code 2 makes
			// onActivityResult reload the detail.
			if (episodes != null && episodes.size() > 0) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("CaricatureEntity", caricature);
				bundle.putSerializable("ComicEpisodesEntities", episodes);
				bundle.putSerializable("ComicSourceEntity", selectedSource);
				app.redirectAndPrameterResult(this, DownloadActivity.class, bundle, 2);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (dataChanged |= infoView.isUpdataData) setResult(RESULT_OK);
			finish();
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item != null && item instanceof ComicEpisodesEntity) {
			ComicEpisodesEntity episode = (ComicEpisodesEntity) item;
			// A non-empty url wins over status. The read record is saved first, then the page
			// opens with the selected source's js in the bundle.
			if(!TextUtils.isEmpty(episode.getUrl())) {
				saveReadRecord(episode);
				Bundle b = new Bundle();
				b.putString("js", selectedSource.getJs());
				app.redirectWeb("", episode.getUrl(), false, false, false, b);
			} else if (episode.getStatus() == 2) {
				Bundle b = new Bundle();
				b.putSerializable("ComicEpisodesEntity", episode);
				b.putSerializable("ComicEpisodesEntities", episodes);
				b.putSerializable("CaricatureEntity", caricature);
				// Request code 1 brings back the last viewed episode to onActivityResult.
				app.redirectAndPrameterResult(this, ImagePlayActivity.class, b, 1);
			} else {
				int eid = episode.getId();
				model.openReader(eid, episodes, caricature, this);
			}
		}
	}

	final void loadDetail() {
		model.getComicDetail(caricatureId, new CartoonDetailCallback(this, app));
	}

	private void loadEpisodes(int sourceId) {
		// A cached, non-empty list is shown at once. Otherwise page 1 is requested, with the
		// sourceId carried in the callback.
		ArrayList<ComicEpisodesEntity> nodes = episodesBySource.get(sourceId);
		if (nodes != null && nodes.size() > 0) {
			episodes.clear();
			episodes.addAll(nodes);
			ComicRecordEntity record = recordsBySource.get(sourceId);
            episodeAdapter.setRecord(record);
			infoView.chanageReadBtn(record, episodes);
			episodeAdapter.notifyDataSetChanged();
		} else {
			model.getEpisodeNodes(1, caricatureId, sourceId, new CartoonEpisodesCallback(	this, app,
					sourceId));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored for both request codes.
		if(resultCode == RESULT_OK) {
			Bundle bundle;
			switch (requestCode) {
			case 1://阅读
				bundle = data.getExtras();
				if(bundle != null) {
					lastEpisode = (ComicEpisodesEntity) bundle.getSerializable("ComicEpisodesEntity");
					if (lastEpisode != null) {
						saveReadRecord(lastEpisode);
					}
				}
				break;
			case 2://下载
				loadDetail();
				break;
			default:
				break;
			}
		}
	}
	
	private void saveReadRecord(final ComicEpisodesEntity lastEpisode) {
		// The record holds the comic id, episode id, source id and picture index taken from the
		// episode.
		model.saveReadRecord(lastEpisode.getCid(),
				lastEpisode.getId(), lastEpisode.getSid(),
				lastEpisode.getPicIndex(),
				new CartoonSubscribeCallback(this, app));
	}
}
