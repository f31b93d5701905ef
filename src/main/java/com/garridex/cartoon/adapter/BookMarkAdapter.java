/*
 * Binds bookmark entities to list rows. getView inflates bookmark_item only when no recycled view
 * is given and stores a BookMarkHolder in the view's tag. On recycled rows it takes the holder
 * back from the tag, then binds the item at that position.
 */
package com.garridex.cartoon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garridex.cartoon.R;
import com.garridex.cartoon.model.entity.BookMarkEntity;

import java.util.ArrayList;

import org.oblavio.lib.BaseListAdapter;

public class BookMarkAdapter extends BaseListAdapter{
	
	public BookMarkAdapter(Context c, ArrayList<? extends Object> e) {
		super(c, e);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		BookMarkHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.bookmark_item, null);
			holder = new BookMarkHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (BookMarkHolder) convertView.getTag();
		}
		holder.bind((BookMarkEntity) getItem(position), position);
		return convertView;
	}
	
	/**
	 * Looks up the two text views once per inflated row, so bind only writes the bookmark name and
	 * its site name.
	 */
	private class BookMarkHolder extends ViewHolder<BookMarkEntity>{
		private TextView nameText, siteText;

		public BookMarkHolder(View view) {
			super(view);
			nameText = (TextView) view.findViewById(R.id.bookmark_tv);
			siteText = (TextView) view.findViewById(R.id.site_tv);
		}

		@Override
		public void bind(BookMarkEntity e, int position) {
			nameText.setText(e.getName());
			siteText.setText(e.getSiteName());
		}
		
	}

}
