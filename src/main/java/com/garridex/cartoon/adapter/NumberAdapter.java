/*
 * Lists chapters for choosing downloads. Chapters marked as read show their name in orange through
 * an HTML font tag, and the status decides whether the row shows a checkbox or a download icon.
 * Status 0 offers the checkbox, 1 shows the downloading icon with current over total pages, and 2
 * shows the complete icon. Any other status keeps the defaults set before the switch.
 */
package com.garridex.cartoon.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garridex.cartoon.R;
import com.garridex.cartoon.model.entity.ComicEpisodesEntity;

import java.util.ArrayList;

import org.oblavio.lib.BaseListAdapter;

public class NumberAdapter extends BaseListAdapter{

	public NumberAdapter(Context c, ArrayList<? extends Object> e) {
		super(c, e);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		NumberHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.number_item, null);
			holder = new NumberHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (NumberHolder) convertView.getTag();
		}
		
		holder.bind((ComicEpisodesEntity) getItem(position), position);
		
		return convertView;
	}
	
	private class NumberHolder extends ViewHolder<ComicEpisodesEntity>{
		private TextView nameText, totalText;
		private CheckBox checkBox;
		private ImageView statusIcon;
		
		/**
		 * %s receives the chapter name, and Html.fromHtml turns the font tag into colored text.
		 */
		String htmlFormat = "<font color=\"#FF6602\">%s</font>";
		public NumberHolder(View view) {
			super(view);
			nameText = (TextView) view.findViewById(R.id.number);
			checkBox = (CheckBox) view.findViewById(R.id.checkbox_download);
			totalText = (TextView) view.findViewById(R.id.total);
			statusIcon = (ImageView) view.findViewById(R.id.down_status_iv);
		}
		
		@Override
		public void bind(ComicEpisodesEntity entity, int position) {
			if (entity.getIsRead() == 1) {
				nameText.setText(Html.fromHtml(String.format(htmlFormat, entity.getName())));
			} else {
				nameText.setText(entity.getName());
			}
			
			// These defaults are applied before the switch so a recycled row starts with the icon
			// hidden and the checkbox shown. Each case then changes only what differs.
			statusIcon.setVisibility(View.GONE);
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setChecked(entity.isClick());
			
			switch (entity.getStatus()) {
			case 0:
				totalText.setText("共" + entity.getTotal() + "页");
				statusIcon.setVisibility(View.GONE);
				checkBox.setVisibility(View.VISIBLE);
				break;
			case 1:
				statusIcon.setVisibility(View.VISIBLE);
				statusIcon.setImageResource(R.drawable.ic_detail_download);
				// Example: 7 of 20 pages downloaded gives "7/20页".
				totalText.setText(entity.getCurrentSize() + "/" + entity.getTotal() + "页");
				checkBox.setVisibility(View.GONE);
				break;
			case 2:
				statusIcon.setVisibility(View.VISIBLE);
				statusIcon.setImageResource(R.drawable.ic_detail_complete);
				checkBox.setVisibility(View.GONE);
				totalText.setText("共" + entity.getTotal() + "页");
				break;
			default:
				break;
			}
			
		}
	}
}
