/*
 * Reads an array of image URLs from the bundle the application last handed over and shows them in
 * a black ViewPager. Each page is a zoomable PhotoView that Universal Image Loader fills
 * asynchronously, and the pager builds and removes pages as it needs them.
 */
package org.oblavio.lib.activity.common;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.oblavio.lib.AndroidActivity;
import org.oblavio.lib.widget.photoview.PhotoView;

/**
 * Shows the images of the bundle's "images" array full screen, one a page, zoomable.
 */
public class BigImageActivity extends AndroidActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = application.getBundle();
		// With no bundle the array is empty, so the pager has no pages; three URLs give three
		// pages, indexed 0 to 2.
		final String[] images = b == null ? new String[0] : b.getStringArray("images");
		ViewPager pager = new ViewPager(this);
		pager.setBackgroundColor(Color.BLACK);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key, so an identity check is
				// enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				PhotoView image = new PhotoView(BigImageActivity.this, null);
				ImageLoader.getInstance().displayImage(images[position], image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The pager calls this for pages it drops, and instantiateItem builds them again
				// when they come back into range.
				container.removeView((View) object);
			}
		});
		setContentView(pager);
	}
}
