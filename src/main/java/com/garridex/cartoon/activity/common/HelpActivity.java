/*
 * Shows a three-page swipeable help guide with a row of page-indicator dots below it. initViews
 * inflates the pages and one dot per page, and only then does onCreate attach the pager adapter
 * and the page-change listener, because both read pageViews and imageViews. The listener
 * highlights the dot of the selected page. The last page carries a start button whose click is
 * handled by HelpBackClickListener.
 */
package com.garridex.cartoon.activity.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garridex.cartoon.R;

import java.util.ArrayList;

import org.oblavio.lib.MainApplication;

/**
 * 
 * 此模块功能为帮助
 */

public class HelpActivity extends Activity{
	
	/**
	 * Set in onCreate from getApplication(); nothing else in this class reads it.
	 */
	MainApplication app;
	/**滑动界面集合*/
	private ArrayList<View> pageViews;
	
	private ImageView imageView;
	private ImageView[] imageViews;
	//包裹滑动界面的容器
	private ViewPager viewPager;
	
	private LayoutInflater inflater;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MainApplication) getApplication();
		initViews();
		
		/** 设置pageerAdaoter */
		viewPager.setAdapter(new CommonFragmentPagerAdapter());
		viewPager.setOnPageChangeListener(new CommonFragmentPageChangeListener());
		
	}
	
	/**
	 * Serves the fixed views in pageViews directly, so each page object is the View itself.
	 */
	class CommonFragmentPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page View as its key, so identity comparison is enough.
			return arg0 == arg1;
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Removes the same prebuilt View that instantiateItem added, so views are reused rather
		 * than inflated again.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		/**
		 *	添加并返回当前界面
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so the current page is not kept across recreation.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
			
		}

		@Override
		public void finishUpdate(View arg0) {
			
		}
		
	}
	
	/**
	 * 	指引页面更改事件监听器
	 */
	class CommonFragmentPageChangeListener implements ViewPager.OnPageChangeListener{

		/**
		 * 	滑动状态改变
		 */
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		/**
		 * 	当前页面被滑动时调用
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		/**
		 * 	当新的页面被选中时调用
		 */
		@Override
		public void onPageSelected(int arg0) {  
			// 设置底部小点选中状态
			int length = imageViews.length;
	        // Marks the selected dot as current and every other dot as other. For example, with 3
	        // dots and arg0 = 2, dot 2 gets the current image and dots 0 and 1 get the other
	        // image.
	        for (int i = 0; i < length; i++) {
	            imageViews[arg0].setImageResource(R.drawable.ic_schedule_current);
	            if (arg0 != i) {
	            	imageViews[i]
	                        .setImageResource(R.drawable.ic_schedule_other);
	            }
	        }
		}
		
	}
	
	/**
	 * 	初始化页面
	 */
	private void initViews() {
		inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();			
		pageViews.add(createPageView(R.drawable.android_load_001));
		pageViews.add(createPageView(R.drawable.android_load_002));
		pageViews.add(createLastPage(R.drawable.android_load_003));
		// One dot per page, so the dot array and page list share indexes that onPageSelected
		// relies on.
		imageViews = new ImageView[pageViews.size()];
		
		ViewGroup main = (ViewGroup) inflater.inflate(R.layout.layout_help_main, null);
		ViewGroup group = (ViewGroup) main.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) main.findViewById(R.id.viewPager);
		
		// Dot 0 starts highlighted to match the pager's initial page.
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(HelpActivity.this);
			imageView.setPadding(5, 0, 5, 0);
	        imageViews[i] = imageView;
	        if (i == 0) {
	            // 默认选中第一张图片
	        	imageViews[i]
	                    .setImageResource(R.drawable.ic_schedule_current);
	        } else {
	        	imageViews[i]
	                    .setImageResource(R.drawable.ic_schedule_other);
	        }
	        group.addView(imageView);
		}
		// The dots and pager live inside main, so they are displayed only once main becomes the
		// content view.
		setContentView(main);
	}
	
	/**
	 * 	设置滑动界面
	 */
	private View createPageView(int resId) {
		View v = inflater.inflate(R.layout.help_mian_item, null);
        v.setBackgroundResource(resId);
        return v;
	}
	
	/**
	 * 	设置最后界面
	 */
	private View createLastPage(int resId) {
		RelativeLayout v = (RelativeLayout)inflater.inflate(R.layout.help_mian_last_item, null);
        v.setBackgroundResource(resId);
        Button btnStart = (Button) v.findViewById(R.id.btn_start);	
        // Only the last page gets a button, which is wired here to leave the help screen.
        btnStart.setOnClickListener(new HelpBackClickListener(this));
		return v;
	}
}
