/*
 * Header view for a comic's detail page, showing cover, title, author, a collapsible description,
 * a read button and a favourite button, with all clicks routed through onClick. setInfo fills the
 * fields and styles the favourite button. initAPI must be called before reading or subscribing;
 * otherwise a toast asks for it and nothing else happens. chanageReadBtn stores the reading record
 * and episode list that readComic later passes to the model. Subscription changes run through
 * SubscribeCallback, which redraws the button with initSubBtn and sets isUpdataData.
 */
package com.garridex.cartoon.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garridex.cartoon.R;
import com.garridex.cartoon.model.ComicModel;
import com.garridex.cartoon.model.entity.CaricatureEntity;
import com.garridex.cartoon.model.entity.ComicEpisodesEntity;
import com.garridex.cartoon.model.entity.ComicRecordEntity;

import java.util.ArrayList;

import org.oblavio.lib.FastBitmap;
import org.oblavio.lib.MainApplication;
import org.oblavio.lib.utils.DialogHelper;
import org.oblavio.lib.utils.FileUtils;

/**
 * 漫画详情头部信息
 */
public class ComicInfoView extends RelativeLayout implements View.OnClickListener {
	/**
	 * Set to true by SubscribeCallback after a successful subscription change, so the owner can
	 * tell the data changed.
	 */
	public boolean isUpdataData = false;
	private ImageView detailCover;
	private TextView detailTitle;
	private Button detailFav;
	private Button btn_comic_dir_read;
	private TextView detailAuthor;
	private TextView comic_detail_info_Desc;
	private ImageView comic_detail_info_DescSwitcher;
	LinearLayout layout_comic_detail_info_Desc;
	Context context;

	/**
	 * True while the description is collapsed; each tap on the description block flips it.
	 */
	private boolean detail_intr_close_status = true;

	private FastBitmap mFastBitmap;
	private ComicModel caricatureAPI;
	private MainApplication mainApplication;
	private ArrayList<ComicEpisodesEntity> mComicEpisodesEntites;
	private ComicRecordEntity mComicRecordEntity;
	private CaricatureEntity mCaricatureEntity;

	public ComicInfoView(Context context) {
		super(context);
		init(context);
	}

	public ComicInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ComicInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * Run by every constructor: sets up the image loader with a disk cache under "/temp/pic/" and
	 * a placeholder for loading and failure, then inflates and wires the layout.
	 */
	public void init(Context context) {
		this.context = context;
		mFastBitmap = FastBitmap.create(context);
		mFastBitmap.setDiskCachePath(FileUtils.getOrCreateDir(context, "/temp/pic/").toString());
		mFastBitmap.setLoadingImage(R.drawable.pic_bground);
		mFastBitmap.setLoadFailImage(R.drawable.pic_bground);
		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		// Inflated without a parent and then attached with addView at the end of this method.
		View mRelativeView = mLayoutInflater.inflate(R.layout.cartoondetail_top, null);
		detailCover = (ImageView) mRelativeView.findViewById(R.id.detailCover);
		detailTitle = (TextView) mRelativeView.findViewById(R.id.detailTitle);
		detailFav = (Button) mRelativeView.findViewById(R.id.detailFav);
		btn_comic_dir_read = (Button) mRelativeView.findViewById(R.id.btn_comic_dir_read);
		detailAuthor = (TextView) mRelativeView.findViewById(R.id.detailAuthor);
		comic_detail_info_Desc = (TextView) mRelativeView.findViewById(R.id.comic_detail_info_Desc);
		comic_detail_info_DescSwitcher = (ImageView) mRelativeView.findViewById(R.id.comic_detail_info_DescSwitcher);
		layout_comic_detail_info_Desc = (LinearLayout) mRelativeView.findViewById(R.id.layout_comic_detail_info_Desc);
		detailFav.setOnClickListener(this);
		btn_comic_dir_read.setOnClickListener(this);
		layout_comic_detail_info_Desc.setOnClickListener(this);
		addView(mRelativeView);
	}

	public void setInfo(CaricatureEntity mCaricatureEntity) {
		this.mCaricatureEntity = mCaricatureEntity;
		mFastBitmap.display(detailCover, mCaricatureEntity.getPic());
		detailTitle.setText(mCaricatureEntity.getTitle());
		detailAuthor.setText(mCaricatureEntity.getDirector());
		// getContent must not be null; only the first newline and the first tab are removed, so
		// "\n\tStory" becomes "Story".
		comic_detail_info_Desc.setText(mCaricatureEntity.getContent().replaceFirst("\n", "").replaceFirst("\t", ""));
		// Also tags the favourite button with the entity, which onClick reads back when it is
		// tapped.
		initSubBtn(mCaricatureEntity, detailFav);
	}

	public void initAPI(ComicModel caricatureAPI, MainApplication mainApplication) {
		this.caricatureAPI = caricatureAPI;
		this.mainApplication = mainApplication;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 简介
		case R.id.layout_comic_detail_info_Desc:
			if (detail_intr_close_status) {
				comic_detail_info_DescSwitcher.setImageResource(R.drawable.ic_detail_more_s);
				// 100 lines stands for fully expanded; collapsing goes back to 2 lines.
				comic_detail_info_Desc.setMaxLines(100);
			} else {
				comic_detail_info_DescSwitcher.setImageResource(R.drawable.ic_detail_more);
				comic_detail_info_Desc.setMaxLines(2);
			}
			detail_intr_close_status = !detail_intr_close_status;
			break;
		// 开始阅读
		case R.id.btn_comic_dir_read:
			readComic();
			break;
		// 收藏
		case R.id.detailFav:
			// The tag comes from initSubBtn; if setInfo has not run it is null and subComic does
			// nothing.
			CaricatureEntity tag = (CaricatureEntity) v.getTag();
			subComic(tag, (Button) v);
			break;
		default:
			break;
		}
	}

	private void readComic() {
		if (caricatureAPI == null) {
			DialogHelper.showToast(context, "请先调用initAPI()方法");
			return;
		}

		// Stays 0 when there is no record or the record's eid is 0; otherwise the reader opens at
		// the recorded eid.
		int eid = 0;

		if (mComicRecordEntity != null && mComicRecordEntity.getEid() != 0)
			eid = mComicRecordEntity.getEid();
		// The cast requires this view to have been created with an Activity context.
		caricatureAPI.openReader(eid, mComicEpisodesEntites, mCaricatureEntity, (Activity) context);
	}

	/**
	 * 关注、取消漫画
	 *
	 * @param entity
	 *            漫画
	 * @param favButton
	 *            收藏按钮
	 */
	private void subComic(final CaricatureEntity entity, final TextView favButton) {
		if (caricatureAPI == null) {
			DialogHelper.showToast(context, "请先调用initAPI()方法");
		} else if (entity != null) {
			// 若就旧状态为0(未关注)则本次为1(关注)
			final int wasSubscribed = entity.getIsSub();
			// Sends "set" when not subscribed (0) and "del" otherwise.
			caricatureAPI.updateSubscribe(entity.getId(), wasSubscribed == 0 ? "set" : "del",
					new SubscribeCallback(this, mainApplication, favButton, entity,
							wasSubscribed));

		}
	}

	/**
	 * 初始化收藏按钮
	 *
	 * @param entity
	 *            漫画
	 * @param favButton
	 *            收藏按钮
	 */
	final void initSubBtn(final CaricatureEntity entity, TextView favButton) {
		// A value of 0 gives the green "add favourite" label and normal background; any other
		// value gives the grey "favourited" label and the selected background.
		int is_liked = entity.getIsSub();
		int backgroundId = is_liked == 0 ? R.drawable.selector_detail_fav : R.drawable.selector_detail_fav_s;
		int fortColor = is_liked == 0 ? 0xFF92B643 : 0xFF828282;
		favButton.setText(is_liked == 0 ? "添加收藏" : "已收藏");
		favButton.setTextColor(fortColor);
		favButton.setBackgroundResource(backgroundId);
		favButton.setTag(entity);
	}

	/**
	 * Must run before readComic for the stored record and episode list to reach the reader.
	 */
	public void chanageReadBtn(ComicRecordEntity mComicRecordEntity,
			ArrayList<ComicEpisodesEntity> mComicEpisodesEntites) {
		this.mComicRecordEntity = mComicRecordEntity;
		this.mComicEpisodesEntites = mComicEpisodesEntites;
		// The starting value is replaced in both branches below; a record with a non-zero eid
		// switches the label to "continue reading".
		int rid = R.drawable.selector_detail_read_s;
		String readTxt = "开始阅读";
		// 启用续读功能
		if (this.mComicRecordEntity != null && this.mComicRecordEntity.getEid() != 0) {
			rid = R.drawable.selector_detail_read_s;
			readTxt = "继续阅读";
		} else
			rid = R.drawable.selector_detail_read;
		btn_comic_dir_read.setText(readTxt);
		btn_comic_dir_read.setBackgroundResource(rid);
	}
}
