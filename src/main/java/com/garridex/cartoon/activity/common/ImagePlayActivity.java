/*
 * Full-screen comic reader for one episode, with episode navigation, bookmarking, brightness
 * control and orientation switching. onCreate pulls the episode, the episode list and the comic
 * from the application's bundle, then initViews binds either a HackyViewPager or a ListView,
 * depending on which view the layout holds under imagepager. loadPages fills that view from the
 * episode's media, or requests the media when it is missing. pointer (the current page) and index
 * (the current episode in epis) are shared with the listener classes. saveAndExit returns the
 * updated entities to the caller through the same bundle keys.
 */
package com.garridex.cartoon.activity.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garridex.cartoon.R;
import com.garridex.cartoon.adapter.ImagePlayAdapter;
import com.garridex.cartoon.model.ComicModel;
import com.garridex.cartoon.model.entity.CaricatureEntity;
import com.garridex.cartoon.model.entity.ComicEpisodesEntity;
import com.garridex.cartoon.model.entity.MediaEntity;
import com.garridex.cartoon.util.BrightnessUtils;
import com.garridex.cartoon.view.HackyViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import org.oblavio.lib.utils.DialogHelper;
import org.oblavio.lib.utils.PopupWindowHelper;
import org.oblavio.lib.widget.photoview.PhotoView;
import org.oblavio.lib.widget.photoview.PhotoViewAttacher;

/**
 * 图片浏览界面
 */
public class ImagePlayActivity extends TalkingDataActivity implements View.OnClickListener, View.OnTouchListener,  SeekBar.OnSeekBarChangeListener{

	/**
	 * Bundle key under which onSaveInstanceState stores pointer so the page survives recreation.
	 */
	private final static String STATE_POSITION_KEY = "STATE_POSITION"; //屏幕切换Key
    HackyViewPager pager;		//大图浏览 pager 
	ListView listView;	//大图浏览 listview 
	
	private Button topRightButton; //top右边控制按钮
	private Button topLeftButton; //top左边控制按钮
	private TextView titleText;	 //界面标题	
	private View topView;		//top操作栏
	private View bottomView;	//bottom操作栏
	private SeekBar lightSeekBar; //亮度调节进度
	private SeekBar playSeekBar; //播放进度
	private TextView pageNumText;	//页数
	private View lightLayout;	//亮度调节显示
	private Button prevButton;	//上一page
	private Button nextButton;	//下一page
	private Button toggleScreenBtn; //横屏操作
	private Button lightBtn; //亮度开关
	private Button markButton;	//标记书签
	private View imageRl;
	
	/**上一个界面传递过来的数据*/
	private Bundle bundle;
	/**屏幕宽  */
	int screenWidth;
	/**屏幕高  */
	int screenHeight;
	/**当前章节对象 */
	ComicEpisodesEntity epi;
	/**分层列表 */
	private ArrayList<ComicEpisodesEntity> epis;
	/**漫画信息对象*/
	private CaricatureEntity entity;
	/**listview adapter */
	ImagePlayAdapter adapter;
	/** 分层列表长度 */
	private int episNum;
	/**分层循环索引 */
	int index; 
	/**循环查看的页数 */
	int pointer;
	/**设备方向 */
	private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	/**触屏按下时的xy坐标*/
	float downX, downY;
	/**是否触屏的boolean*/
	boolean isTocuh;
	/***	检查滑动时的比较结构*/
	float dx, dy, swipeTestLimit = 50;
	int firstVisibleItem;
	boolean atEdge;
	int lastOffsetPixels;
	int visibleItemCount;
	/**图片显示设置*/
	private DisplayImageOptions mDisplayOptions;
	/** 顶层控件是否出现标示 */
	boolean isControlPanelVisible = true;
	/** 服务请求类  */
	private ComicModel comicModel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the platform rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_imageplay);		
		screenWidth = application.terminalWidth;
		screenHeight = application.terminalHeight;
		//上一个传递过来的数据
		bundle = application.getBundle();	
		// Returning here leaves every view and entity unset; onConfigurationChanged checks bundle
		// for the same reason.
		if(bundle == null){
			DialogHelper.showToast(this, "没有请求的数据！");
			return;
		}
		comicModel = new ComicModel(application);
		epi = (ComicEpisodesEntity) bundle.getSerializable("ComicEpisodesEntity");
		epis = (ArrayList<ComicEpisodesEntity>) bundle.getSerializable("ComicEpisodesEntities");
		entity = (CaricatureEntity) bundle.getSerializable("CaricatureEntity");
		if (epi != null) {
			// The episode's saved page index is the start page unless a saved instance state
			// overrides it below.
			pointer = epi.getPicIndex();
		}
		if (epis != null) {
			episNum = epis.size();
			for (int i = 0; i < episNum; i++) {
				// Finds the current episode's position in the list by id so previous and next step
				// from it.
				if (epis.get(i).getId() == epi.getId()) index = i;
			}
		}
		
		//listview中图片时的显示设置
		mDisplayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.loading)
				.showImageOnFail(R.drawable.loading).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.NONE_SAFE)
				.considerExifParams(true).build();

		// A restored position wins over the episode's stored page, since it reflects where the
		// reader actually was.
		if (savedInstanceState != null) {
			pointer = savedInstanceState.getInt(STATE_POSITION_KEY);
		}
		this.initViews();
	}

	private void initViews(){
		topView = findViewById(R.id.topview);
		topView.setBackgroundColor(Color.BLACK);
		topRightButton = (Button) findViewById(R.id.top_btn_right);
		topLeftButton = (Button) findViewById(R.id.top_btn_left);
		topRightButton.setBackgroundResource(R.drawable.ic_read_list);
		topLeftButton.setBackgroundResource(R.drawable.ic_read_back);
		topRightButton.setOnClickListener(this);
		topLeftButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.top_title);
		bottomView = findViewById(R.id.buttom_controls);
		topView.getBackground().setAlpha(90);
		bottomView.getBackground().setAlpha(90);
		initLight();
		View view = findViewById(R.id.imagepager);
		// Which widget the layout provides decides the reading mode; exactly one of pager and
		// listView ends up non-null.
		if (view instanceof HackyViewPager) {
			pager = (HackyViewPager) view;
			pager.setOnPageChangeListener(pageChangeListener);
			pager.setOnTouchListener(this);
			pager.setPageMargin(10);
		} else if (view instanceof ListView) {
			listView = (ListView) view;
			listView.setOnScrollListener(new PageScrollListener(this));
			listView.setOnItemClickListener(new GalleryItemClickListener(this));
		}
		loadPages();
	}

	/**
	 * 亮度调节集体
	 */
	private void initLight(){
		markButton = (Button) findViewById(R.id.mark_btn);
		imageRl = findViewById(R.id.image_position_rl);
		imageRl.getBackground().setAlpha(90);
		lightLayout = findViewById(R.id.light_ll);
		pageNumText = (TextView) findViewById(R.id.page_num_tv);
		playSeekBar = (SeekBar)findViewById(R.id.play_progress_sb);
		lightSeekBar = (SeekBar) findViewById(R.id.light_progress_sb);
		lightSeekBar.setMax(255);
		lightSeekBar.setProgress(BrightnessUtils.getBrightness(this));
		toggleScreenBtn = (Button) findViewById(R.id.toggle_screen_btn);
		toggleScreenBtn.setOnClickListener(this);
		markButton.setOnClickListener(this);
		prevButton = (Button) findViewById(R.id.up_btn);
		nextButton = (Button) findViewById(R.id.next_btn);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		lightBtn = (Button) findViewById(R.id.light_btn);
		lightBtn.setOnClickListener(this);
	
		playSeekBar.setOnSeekBarChangeListener(this);
		lightSeekBar.setOnSeekBarChangeListener(this);
	}
	/**
	 * 加载picpage
	 */
	final void loadPages() {
		// Marks the episode read even when its media still has to be fetched.
		ArrayList<MediaEntity> media = epi.getMedias();
		epi.setIsRead(1);
		if (media != null) {
			if (pager != null) {
				pager.setAdapter(new ImagePagerAdapter(media));
				pager.setCurrentItem(pointer);
			} else {
				adapter = new ImagePlayAdapter(this, media);
				adapter.setSize(screenWidth, screenHeight);
				listView.setAdapter(adapter);
				listView.setSelection(pointer);
			}
			updateTitleAndProgress();
		} else {
			// With no media yet, the episode's pages are requested through comicModel and handled
			// by EpisodeLoadCallback.
			comicModel.getComicView(1, epi.getId(),
					new EpisodeLoadCallback(this, application));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the page position is saved; the entities come from the application bundle again in
		// onCreate.
		outState.putInt(STATE_POSITION_KEY, pointer);
	}

	
	/**
	 * Builds one zoomable page per media entry and loads its image through ImageLoader with a
	 * progress spinner.
	 */
	class  ImagePagerAdapter extends PagerAdapter {

		private ArrayList<MediaEntity> medias;
		private LayoutInflater inflater;

		ImagePagerAdapter(ArrayList<MediaEntity> medias) {
			this.medias = medias;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return medias.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			return this.createPageView(view, position);
		}

		private View createPageView(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.imageplay_item, view,
					false);
			assert imageLayout != null;
			PhotoView imageView = (PhotoView) imageLayout
					.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.progressBar);
			MediaEntity media = medias.get(position);
			String imageUri = TextUtils.isEmpty(media.getSavepath()) ? media
					.getUrl() : "file:///" + media.getSavepath();

			// The referer is set on the shared downloader just before each load, so it matches the
			// page being requested.
			application
					.getImageDownloader()
					.setReferer(media.getReferer(), media.getHost()); // 设置下载图片时使用的Referer
			ImageLoader.getInstance().displayImage(imageUri, imageView,
					mDisplayOptions, new ImageLoadProgressListener(this, spinner));
			imageView.setOnPhotoTapListener(photoTapListener);
			
			PhotoViewAttacher mAttacher = imageView.getIPhotoViewImplementation();
	        imageView.setOnDoubleTapListener(new PhotoDoubleTapListener(this,mAttacher,imageView));
			
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the inflated layout itself, so the view and the key object
			// are the same.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}
	
	/** 图片滚动的监听事件 */
	ViewPager.OnPageChangeListener pageChangeListener = new ImagePageChangeListener(this);
	private PhotoViewAttacher.OnPhotoTapListener photoTapListener = new PhotoTapListener(this);
	
	/**
	 * 刷新top 展示数据
	 */
	final void updateTitleAndProgress() {
		if (epi != null) {
			StringBuilder sb = new StringBuilder();
			if (entity != null) {
				sb.append(entity.getTitle());
			}
			sb.append("-").append(epi.getName());
			titleText.setText(sb.toString());
			// pointer is zero-based and shown one-based. For example, pointer 4 in a 20-page
			// episode shows "5/20", and the seek bar range becomes 0 to 19.
			pageNumText.setText(String.format("%d/%d", pointer + 1, epi.getTotal()));
			playSeekBar.setMax(epi.getTotal() - 1);
			//再次调整当前章节的索引数
			epi.setPicIndex(pointer);
			playSeekBar.setProgress(pointer);
		}
	}

	private void setListIsRead(){
		// Only the episode currently being read keeps isRead = 1. All other episodes are cleared
		// to 0. Without an episode list there is nothing to mark.
		if (epis == null) {
			return;
		}
		for (ComicEpisodesEntity ce : epis) {
			ce.setIsRead(0);
			if (ce.getId() == epi.getId()) {
				ce.setIsRead(1);
			}
		}
	}
	
	private void saveAndExit(){
		Intent result = new Intent();
		// Without a bundle there is nothing to return, so the result carries only RESULT_OK.
		if (bundle != null) {
			setListIsRead();
			bundle.putSerializable("ComicEpisodesEntity", epi);
			bundle.putSerializable("ComicEpisodesEntities", epis);
			bundle.putSerializable("CaricatureEntity", entity);
			result.putExtras(bundle);
		}
		setResult(RESULT_OK, result);
		// Stops pending image loads before the activity finishes.
		ImageLoader.getInstance().stop();
		finish();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key is handled here on ACTION_DOWN, and super is not called, so saveAndExit
		// replaces the default back handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			saveAndExit();
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.up_btn:
			downToPreEipsodes();
			break;
		case R.id.next_btn:
			downToNextEipsodes();
			break;
		case R.id.mark_btn:
			addBookmark();
			break;
		case R.id.toggle_screen_btn:
			toggleLandscapeLayout();
			break;
		case R.id.light_btn:
			changeLight();
			break;
		case R.id.top_btn_left:
			saveAndExit();
			break;
		case R.id.top_btn_right:
			showEpisodeList(view);
			break;
		}
	}
	
	final void downToPreEipsodes() {
		// index moves first and is clamped after. At index 0 it becomes -1, is reset to 0 and a
		// toast is shown; otherwise the new episode opens at page 0.
		index--;
		if (index < 0) {
			index = 0;
			DialogHelper.showToast(this, "没有上一话咯！");	
		} else {
			pointer = 0;
			epi = epis.get(index);
			loadPages();
		}
	}

	final void downToNextEipsodes() {
		index++;
		// With 5 episodes and index 4, index becomes 5, exceeds 4, and is clamped back to 4 with a
		// toast.
		if (index > episNum - 1) {
			index = episNum - 1;
			DialogHelper.showToast(this, "没有下一话咯！");
		} else {
			pointer = 0;
			epi = epis.get(index);
			loadPages();
		}
	}
	

	private void toggleLandscapeLayout() {
		// Only an exact portrait or landscape request is flipped; any other requested orientation
		// leaves the screen unchanged.
		switch (getRequestedOrientation()) {
		case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		}
	}
	/** 添加书签 */
	private void addBookmark() {
		int sid = epi.getSid();
		int cid = epi.getCid();
		int pid = epi.getId();
		// Stores the series, chapter and episode ids with the current page;
		// MessageResponseCallback handles the reply.
		comicModel
		.saveSignRecord(
				sid,
				cid,
				pid,
				pointer,
				0,
				null,
				new MessageResponseCallback(ImagePlayActivity.this,
						application));
	}
	

	private void changeLight() {
		if(lightLayout.getVisibility() == View.INVISIBLE){//为隐藏的时候，点击显示
			lightLayout.setVisibility(View.VISIBLE);
		}else{
			lightLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 目录列表显示
	 */
	private void showEpisodeList(View view) {
		if (epis != null) {
			// Builds the episode grid in code and shows it in a popup half the screen's width and
			// height.
			GridView gridView = new GridView(this);
			gridView.setBackgroundColor(0x99000000);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridView.setPadding(10, 10, 10, 10);
			gridView.setClipChildren(true);
			gridView.setVerticalSpacing(20);
			gridView.setHorizontalSpacing(20);
			gridView.setNumColumns(GridView.AUTO_FIT);
			gridView.setGravity(Gravity.CENTER);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			EpisodeGridAdapter adapter = new EpisodeGridAdapter(this, epis);
			gridView.setAdapter(adapter);
			// Marks only the current episode read before the grid draws, so getView highlights
			// that one cell.
			setListIsRead();
			adapter.notifyDataSetChanged();
			PopupWindow popupWindow = PopupWindowHelper.showPopupWindow(this, gridView, view, screenWidth / 2, screenHeight / 2, 0, 0);
			gridView.setOnItemClickListener(new PopupEpisodePickListener(this, popupWindow, adapter));
		}else {
			DialogHelper.showToast(this, "获取分集失败！");
		}
	}
	
	
	/**
	 * 分层Grid适配器
	 */
	class EpisodeGridAdapter extends org.oblavio.lib.BaseListAdapter {

		public EpisodeGridAdapter(Context mContext, ArrayList<ComicEpisodesEntity> dataList) {
			super(mContext, dataList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ComicEpisodesEntity episode = (ComicEpisodesEntity) getItem(position);
			if (convertView == null) {
				TextView textView = new TextView(context);
				textView.setWidth(50);
				textView.setLines(2);
				textView.setPadding(20, 20, 20, 20);
				convertView = textView;
			}
			TextView textview = (TextView) convertView;
			if (episode.getIsRead() == 1) {
				textview.setTextColor(0xffff6600);
				textview.setBackgroundResource(R.drawable.shape_playlist_checked);
				// Writes the outer activity's index, so drawing the highlighted cell re-syncs
				// index with the current episode.
				index = position;
			} else {
				textview.setTextColor(Color.WHITE);
				textview.setBackgroundResource(R.drawable.shape_playlist);
			}
			textview.setText(episode.getName());
			return convertView;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Without a bundle onCreate set up no views and no episode, so there is nothing to lay out
		// again.
		if (bundle == null) {
			return;
		}
		// Clearing both lets initViews pick whichever reading widget the newly set layout
		// provides.
		pager = null;
		listView = null;
		// Checks the orientation of the screen
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			// In landscape the stored terminal dimensions are swapped, so width and height follow
			// the rotated screen.
			screenWidth = application.terminalHeight;
			screenHeight = application.terminalWidth;
			setContentView(R.layout.layout_imageplay);
			this.initViews();
			// In landscape the page-position bar loses its background, drawing without it over the
			// image.
			imageRl.setBackgroundDrawable(null);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			screenWidth = application.terminalWidth;
			screenHeight = application.terminalHeight;
			setContentView(R.layout.layout_imageplay);
			this.initViews();
		}
	}

	// 供监听类切换控制栏显示
	static void updateControlsVisible(ImagePlayActivity activity, boolean isVisible) {
		activity.setControlsVisible(isVisible);
	}
	
	private void setControlsVisible(boolean isVisible) {
		int ornt = getRequestedOrientation();
		int visible = isVisible ? View.VISIBLE : View.INVISIBLE;
		bottomView.setVisibility(visible);
		topView.setVisibility(visible);
		// The page-position bar is shown or hidden with the panels only when the requested
		// orientation is portrait.
		if (ornt == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			imageRl.setVisibility(visible);
		}
		// Hiding the panels also hides the brightness slider; showing them does not bring the
		// slider back.
		if (!isVisible) {
			lightLayout.setVisibility(View.INVISIBLE);
		}
		isControlPanelVisible = isVisible;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int id = seekBar.getId();
		switch(id){
		case R.id.play_progress_sb:
			// The seek value is a zero-based page index, so it maps straight onto the pager item
			// or list position.
			pointer = seekBar.getProgress();
			if (pager != null) {
				pager.setCurrentItem(pointer, true);
			} else {
				listView.setSelection(pointer);
			}
			this.updateTitleAndProgress();
			break;
		case R.id.light_progress_sb:	
			// The brightness bar's range was set to 0 to 255; the value is both applied now and
			// saved.
			BrightnessUtils.setBrightness(this, seekBar.getProgress());
			BrightnessUtils.saveBrightness(this, seekBar.getProgress());
			break;
		}
	}
	
	/**
	 * Only a backward move counts as a swipe: up in landscape (dy), left otherwise (dx). For
	 * example, dx = -60 gives true, while dx = 60 or dx = -30 gives false.
	 */
	final boolean isSwipeExceeded() {
		boolean isSwipe = false;
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			if (Math.abs(dy) >= swipeTestLimit) {
				if (!(dy > 0)) {
					isSwipe = true;
				}
			}
		} else {
			if (Math.abs(dx) >= swipeTestLimit) {
				if (!(dx > 0)) {
					isSwipe = true;
				}
			}
		}
		return isSwipe;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The start point is captured on every event until a move is seen, so downX and downY hold
		// the last position before dragging.
		if (!isTocuh) {
			downX = event.getX();
			downY = event.getY();
		}
		final int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			isTocuh = true;
			break;
		case MotionEvent.ACTION_UP:
			isTocuh = false;
			// 检查段落滑动
			dx = event.getX() - downX;
			dy = event.getY() - downY;
			break;
		}
		// Returning false lets the pager still handle every touch itself.
		return false;
	}

	@Override
	public void onFirstFocus() {
		// Shows the reading guide full screen; tapping its image dismisses it through
		// DialogDismissListener.
		AlertDialog dialog = DialogHelper.showFullScreenDialog(this, R.layout.layout_guide);
		if(dialog != null){
			ImageView img = (ImageView) dialog.findViewById(R.id.logo_bg);
			img.setImageResource(R.drawable.read_guide);
			img.setOnClickListener(new DialogDismissListener(this, dialog));
		}
	}
	
}
