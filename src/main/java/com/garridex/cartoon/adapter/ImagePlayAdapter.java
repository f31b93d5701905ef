/*
 * Shows the pages of a chapter as numbered images. Each bind picks a local file url when the
 * entity has a save path, and the remote url otherwise. It then sets the referer and host on the
 * application's image downloader and hands the load to Universal Image Loader, using options built
 * once in the constructor. setSize stores the dimensions each holder reads when it is created.
 */
package com.garridex.cartoon.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garridex.cartoon.R;
import com.garridex.cartoon.model.entity.MediaEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import org.oblavio.lib.BaseListAdapter;

public class ImagePlayAdapter extends BaseListAdapter{

	private DisplayImageOptions imageOptions;
	int width;
	private int height;
	
	public ImagePlayAdapter(Context c, ArrayList<MediaEntity> e) {
		super(c, e);
		// Built once and used by every row. The loading drawable is shown for empty urls and
		// failed loads, and the view is cleared before each load so a recycled row shows no old
		// page. Images are cached on disk and decoded as RGB_565 without scaling.
		imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.loading)
				.resetViewBeforeLoading(true).showImageOnFail(R.drawable.loading).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.NONE)
				.build();
	}
	
	/**
	 * These values are read only when a holder is built, so the call must come before the rows it
	 * should affect are first inflated.
	 */
	public void setSize(int width,int height){
		this.width = width;
		this.height = height;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImagePlayHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.imageplay_item, null);
			holder = new ImagePlayHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ImagePlayHolder) convertView.getTag();
		}
		
		holder.bind((MediaEntity) getItem(position), position);
		
		return convertView;
	}
	
	
	
	class ImagePlayHolder extends ViewHolder<MediaEntity>{
		final ImagePlayAdapter adapter = ImagePlayAdapter.this;

		ImageView imageView;
		TextView numberText;
		ProgressBar progressBar;
		FrameLayout.LayoutParams frameParams;
		public ImagePlayHolder(View view) {
			super(view);
			imageView = (ImageView) view.findViewById(R.id.image);
			numberText = (TextView) view.findViewById(R.id.num_tv);
			progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
			frameParams = new FrameLayout.LayoutParams(width,height);
		}
		
		@Override
		public void bind(MediaEntity e, int position) {
			if(numberText != null){
				// Page numbers are one-based: position 0 shows 1.
				numberText.setText(String.valueOf(position + 1));
			}
			
			String url = (TextUtils.isEmpty(e.getSavepath()) ?  e.getUrl() : "file:///" + e.getSavepath());
			
			// Set right before displayImage for each page, because the referer and host are held
			// on the one downloader that the application instance returns for all rows.
			org.oblavio.lib.MainApplication.getInstance().getImageDownloader().setReferer(e.getReferer(), e.getHost());
			ImageLoader.getInstance().displayImage(url, imageView, imageOptions, new ImageLoadListener(ImagePlayHolder.this));
		}
	}
}
