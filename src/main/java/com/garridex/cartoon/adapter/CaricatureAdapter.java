/*
 * Shows comics in main_item rows with a cover image, title, director and serialization text. The
 * constructor points the loader from AsyncImageLoader.getInstance at a cache folder under
 * "/temp/pic/" and decodes the background bitmap once. Every holder then passes that same bitmap
 * to the loader for each cover, and getView reuses rows through the holder kept in the view tag.
 */
package com.garridex.cartoon.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garridex.cartoon.R;
import com.garridex.cartoon.model.entity.CaricatureEntity;

import java.util.ArrayList;

import org.oblavio.lib.AsyncImageLoader;
import org.oblavio.lib.BaseListAdapter;
import org.oblavio.lib.utils.FileUtils;

public class CaricatureAdapter extends BaseListAdapter {

	private AsyncImageLoader imageLoader;
	private Bitmap background;
	private Bitmap placeholder;
	public CaricatureAdapter(Context c, ArrayList<? extends Object> e) {
		super(c, e);
		imageLoader = AsyncImageLoader.getInstance(c);
		imageLoader.setCacheDir(FileUtils.getOrCreateDir(c,"/temp/pic/").toString());
		// Decoded once here rather than per row. placeholder refers to the same Bitmap object, so
		// both image arguments of displayImage are one image.
		background = BitmapFactory.decodeResource(c.getResources(), R.drawable.pic_bground);
		placeholder = background;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		CaricatureHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.main_item, null);
			holder = new CaricatureHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (CaricatureHolder) convertView.getTag();
		}
		
		holder.bind((CaricatureEntity) getItem(position), position);
		
		return convertView;
	}

	private class CaricatureHolder extends ViewHolder<CaricatureEntity>{

		private ImageView iconView;
		private TextView nameText;
		private TextView authorText;
		private TextView updateText;
		
		
		public CaricatureHolder(View view) {
			super(view);
			iconView = (ImageView) view.findViewById(R.id.cartoon_icon_iv);
			nameText = (TextView) view.findViewById(R.id.cartoon_name_tv);
			authorText = (TextView) view.findViewById(R.id.cartoon_author_tv);
			updateText = (TextView) view.findViewById(R.id.cartoon_update_str);
		}

		@Override
		public void bind(CaricatureEntity e, int position) {

			imageLoader.displayImage(iconView, e.getPic(), placeholder, background);
			
			nameText.setText(e.getTitle());
			authorText.setText(e.getDirector());
			// Set on every bind, so the update line is shown whatever visibility the row had
			// before.
			updateText.setVisibility(View.VISIBLE);
			updateText.setText(e.getLianzai());
		}
	}
}
