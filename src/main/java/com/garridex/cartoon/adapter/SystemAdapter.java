/*
 * Lists SystemEntity items in the mita_item layout, showing each item's image, title and intro.
 * getView inflates a row with its SystemHolder only when there is no view to recycle, then binds
 * the entity at that position.
 */
package com.garridex.cartoon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garridex.cartoon.R;
import com.garridex.cartoon.model.entity.SystemEntity;

import java.util.ArrayList;

import org.oblavio.lib.BaseListAdapter;
import org.oblavio.lib.ImageLoaderHelper;
import org.oblavio.lib.utils.FileUtils;

public class SystemAdapter extends BaseListAdapter
{
	private ImageLoaderHelper imageLoader ;
	public SystemAdapter(Context context, ArrayList<SystemEntity> list)
	{
		super(context, list);
		// Image helper is pointed at the /temp/pic/ cache, with pic_bground while loading and on
		// failure.
		imageLoader = ImageLoaderHelper.getInstance(context);
		imageLoader.setCachePath(FileUtils.getDirectory(context, "/temp/pic/").toString());
        imageLoader.setFailImage(R.drawable.pic_bground);
        imageLoader.setLoadingImage(R.drawable.pic_bground);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SystemHolder systemHolder=null;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.mita_item,null);
			systemHolder =new SystemHolder(convertView);
			convertView.setTag(systemHolder);
		}else{
			systemHolder=(SystemHolder)convertView.getTag();
		}
		systemHolder.bind((SystemEntity) getItem(position),position);
		return convertView;
	}
	
	private class SystemHolder extends BaseListAdapter.ViewHolder<SystemEntity>
	{
		private ImageView icon ;
		private TextView name;
		private TextView intro;
		
		public SystemHolder(View view)
		{
			super(view);
			icon=(ImageView)view.findViewById(R.id.cartoon_icon_iv);
			name=(TextView)view.findViewById(R.id.cartoon_name_tv);
			intro=(TextView)view.findViewById(R.id.newstitle_tv);
			// The date view is hidden once, when the holder is built. bind never shows it, so
			// recycled rows keep it hidden.
			view.findViewById(R.id.date_tv).setVisibility(View.GONE);
			
		}
		
		@Override
		public void bind(SystemEntity obj, int position)
		{
			// All three views are overwritten on each bind, so nothing carries over from a
			// recycled row.
			imageLoader.display(icon,obj.getImageUrl());
			name.setText(obj.getTitle());
			intro.setText(obj.getIntro());
		}

		
	}

}
