/*
 * Lists subscriptions in main_item rows, drawing each row from the comic nested in the
 * subscription: cover, title with a tag icon on its right, director and serialization text. The
 * constructor points the loader from AsyncImageLoader.getInstance at the "/temp/pic/" cache and
 * sets pic_bground as its loading and error image. Rows are reused through the holder kept in the
 * view tag.
 */
package com.garridex.cartoon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garridex.cartoon.R;
import com.garridex.cartoon.model.entity.CaricatureEntity;
import com.garridex.cartoon.model.entity.ComicSubscribeEntity;

import java.util.ArrayList;

import org.oblavio.lib.AsyncImageLoader;
import org.oblavio.lib.BaseListAdapter;
import org.oblavio.lib.utils.FileUtils;

public class SubscribeAdapter extends BaseListAdapter {
	private AsyncImageLoader imageLoader;

	public SubscribeAdapter(Context c, ArrayList<? extends Object> e) {
		super(c, e);
		imageLoader = AsyncImageLoader.getInstance(c);
		imageLoader.setCacheDir(FileUtils.getOrCreateDir(c, "/temp/pic/").toString());
		imageLoader.setLoadingImage(R.drawable.pic_bground);
		imageLoader.setErrorImage(R.drawable.pic_bground);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubscribeHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.main_item, null);
			holder = new SubscribeHolder(convertView);

			convertView.setTag(holder);
		} else {
			holder = (SubscribeHolder) convertView.getTag();
		}

		holder.bind((ComicSubscribeEntity) getItem(position), position);
		return convertView;
	}

	private class SubscribeHolder extends ViewHolder<ComicSubscribeEntity> {
		private ImageView iconView;
		private TextView nameText;
		private TextView authorText;
		private TextView updateText;

		public SubscribeHolder(View view) {
			super(view);
			iconView = (ImageView) view.findViewById(R.id.cartoon_icon_iv);
			nameText = (TextView) view.findViewById(R.id.cartoon_name_tv);
			authorText = (TextView) view.findViewById(R.id.cartoon_author_tv);
			updateText = (TextView) view.findViewById(R.id.cartoon_update_str);
			// Set once per inflated row, since no branch of bind hides the update line.
			updateText.setVisibility(View.VISIBLE);
		}

		@Override
		public void bind(ComicSubscribeEntity e, int position) {
			CaricatureEntity comicArr = e.getComicArr();
			// With no nested comic the row is cleared, so a recycled view keeps none of the
			// previous subscription's content.
			if (comicArr != null) {
				imageLoader.displayImage(iconView, comicArr.getPic());
				authorText.setText(comicArr.getDirector());
				nameText.setText(comicArr.getTitle());

				// Leaves 10 pixels between the title text and the tag drawable.
				nameText.setCompoundDrawablePadding(10);
				// Type 1 gets the book tag; every other type, including 0, gets the video tag.
				int resId = comicArr.getType() == 1 ? R.drawable.ic_tag_book : R.drawable.ic_tag_video;
				nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
				updateText.setText(comicArr.getLianzai());
			} else {
				imageLoader.displayImage(iconView, null);
				authorText.setText("");
				nameText.setText("");
				nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				updateText.setText("");
			}
		}

	}
}
