/*
 * Shows the same download_item rows in selection mode. The action button is hidden, and the
 * checkbox is shown and checked from the entity's isClick flag. Progress reads current over total,
 * or total over total once the chapter has status 2. Rows are reused through the holder kept in
 * the view tag.
 */
package com.garridex.cartoon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garridex.cartoon.R;
import com.garridex.cartoon.model.entity.ComicEpisodesEntity;

import java.util.ArrayList;

import org.oblavio.lib.BaseListAdapter;

public class DownloadEditAdapter extends BaseListAdapter {

	public DownloadEditAdapter(Context c, ArrayList<? extends Object> e) {
		super(c, e);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		DownloadEditHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.download_item, null);
			holder = new DownloadEditHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (DownloadEditHolder) convertView.getTag();
		}
		
		holder.bind((ComicEpisodesEntity) getItem(position), position);
		
		return convertView;
	}
	
	
	private class DownloadEditHolder extends ViewHolder<ComicEpisodesEntity>{
		private TextView nameText, progressText;
		private CheckBox checkBox; 
		private Button actionButton;
		
		public DownloadEditHolder(View view) {
			super(view);
			nameText = (TextView) view.findViewById(R.id.download_name);
			progressText = (TextView) view.findViewById(R.id.tvProcess);
			checkBox = (CheckBox) view.findViewById(R.id.download_checkbox);
			actionButton = (Button) view.findViewById(R.id.download_manage);
		}

		@Override
		public void bind(ComicEpisodesEntity e, int position) {
			int status = e.getStatus();// 状态码

			// Visibility is set on every bind, the reverse of the download list, because both
			// lists use one layout.
			actionButton.setVisibility(View.GONE);
			checkBox.setVisibility(View.VISIBLE);
			nameText.setText(e.getName());

			// 完成
			if (status == 2) {
				progressText.setText(e.getTotal() + "/" + e.getTotal());
			} else {
				progressText.setText(e.getCurrentSize() + "/" + e.getTotal());
			}
			// The checked state comes from the entity on each bind, so a recycled checkbox never
			// keeps another row's selection.
			checkBox.setChecked(e.isClick());
		}
	}
}
