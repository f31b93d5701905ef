/*
 * Builds the discovery menu from ComicTermsEntity items. An item whose name equals
 * FoundActivity.labels[0] gets the found_search_item layout and view type 1. Every other item gets
 * found_item and type 0, and getViewTypeCount reports two types so recycling keeps the two layouts
 * apart. bind sets dividers and margins by position, then shows either a drawable resource icon or
 * one loaded from the item's icon address.
 */
package com.garridex.cartoon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garridex.cartoon.R;
import com.garridex.cartoon.activity.FoundActivity;
import com.garridex.cartoon.model.entity.ComicTermsEntity;

import java.util.ArrayList;

import org.oblavio.lib.AsyncImageLoader;
import org.oblavio.lib.BaseListAdapter;
import org.oblavio.lib.utils.FileUtils;

public class FoundAdapter extends BaseListAdapter {
	
	private AsyncImageLoader imageLoader;
	public FoundAdapter(Context c, ArrayList<? extends Object> e) {
		super(c, e);
		imageLoader = AsyncImageLoader.getInstance(c);
		imageLoader.setCacheDir(FileUtils.getOrCreateDir(c, "/temp/pic/").toString());
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		FoundHolder holder;
		// The item is read before the recycle check because the choice of layout depends on its
		// name.
		ComicTermsEntity entity = (ComicTermsEntity) getItem(position);
		if(convertView == null){
			View view = null;
			if(FoundActivity.labels[0].equals(entity.getName())){
				view = inflater.inflate(R.layout.found_search_item, null);
			}else {
				if (entity.getIcon_res() != 0) {
					view = inflater.inflate(R.layout.found_item, null);
				} else {
					view = inflater.inflate(R.layout.found_item, null);
				}
			}
			
			holder = new FoundHolder(view);
			view.setTag(holder);
			convertView = view;
		}else{
			// getItemViewType hands a recycled view only to a row of the same layout.
			holder = (FoundHolder) convertView.getTag();
		}
		holder.bind(entity, position);
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// This must use the same test as the layout choice in getView. If the two differed, a
		// recycled view of the wrong layout would be bound.
		return FoundActivity.labels[0].equals(((ComicTermsEntity) getItem(position)).getName()) ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}


	private class FoundHolder extends ViewHolder<ComicTermsEntity>{
		private ImageView iconView;
		private TextView menuText;
		private View divider;
		private RelativeLayout container;
		@SuppressWarnings("deprecation")
		public FoundHolder(View view) {
			super(view);
			iconView = (ImageView) view.findViewById(R.id.icon_iv);
			menuText = (TextView) view.findViewById(R.id.menu_btn);
	    	divider = view.findViewById(R.id.line);
	    	container = (RelativeLayout) view.findViewById(R.id.rl);
		}

		@Override
		public void bind(ComicTermsEntity e, int position) {
			int resId = e.getIcon_res();//获取图标
			// A recycled row first gets its divider and zero margin back.
			if(divider != null){
				divider.setVisibility(View.VISIBLE);
				((LinearLayout.LayoutParams) container.getLayoutParams()).setMargins(0, 0, 0, 0);
			}
			// Example with five items: position 2 hides its divider and gets a bottom margin of 50
			// pixels. Position 4 hides its divider as the last row, and positions 0, 1 and 3 keep
			// theirs.
			if(position == 2 && divider != null){
				divider.setVisibility(View.GONE);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
				params.setMargins(0, 0, 0, 50);
			}
			if(position == list.size() - 1 && divider != null){//最后一项不显示“分割线”
				divider.setVisibility(View.GONE);
			}
			// A non-zero resource id is used directly; otherwise the icon is fetched from the
			// address returned by getIcon.
			if(resId != 0){
				iconView.setImageResource(e.getIcon_res());
			}else{
				imageLoader.displayImage(iconView, e.getIcon());
			}
			
			menuText.setText(e.getName());
		}
		
	}

}
