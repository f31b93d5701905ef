/*
 * Lists comic categories by name in category_item rows. A row is inflated only when no recycled
 * view is given, and a CategoryHolder is kept in the view tag so later calls skip the lookup.
 */
package com.garridex.cartoon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garridex.cartoon.R;
import com.garridex.cartoon.model.entity.ComicCateEntity;

import java.util.ArrayList;

import org.oblavio.lib.BaseListAdapter;

public class CategoryAdapter extends BaseListAdapter {
	
	public CategoryAdapter(Context c,  ArrayList<ComicCateEntity> e) {
		super(c, e);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		CategoryHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.category_item, null);
			holder = new CategoryHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (CategoryHolder) convertView.getTag();
		}
		holder.bind((ComicCateEntity) getItem(position), position);
		return convertView;
	}
	
	/**
	 * Finds menu_title_tv once per inflated row; bind writes the category name into it.
	 */
	class CategoryHolder extends ViewHolder<ComicCateEntity>{
		private TextView titleText;

		public CategoryHolder(View view) {
			super(view);
			titleText = (TextView) view.findViewById(R.id.menu_title_tv);
		}
		
		@Override
		public void bind(ComicCateEntity e, int position) {
			titleText.setText(e.getName());
		}
		
	}
}
