/*
 * Lists a comic's chapters, marking the one saved in the reading record. Chapters with no url also
 * show a page count and a done icon. getView recycles rows through a ChapterHolder in the view
 * tag. setRecord changes which chapter gets the marker, but bind reads the record field only when
 * a row is bound, so rows already on screen change only when they are bound again.
 */
package com.garridex.cartoon.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garridex.cartoon.R;
import com.garridex.cartoon.model.entity.ComicEpisodesEntity;
import com.garridex.cartoon.model.entity.ComicRecordEntity;
import com.garridex.cartoon.model.entity.DownloadUtility;

import java.util.ArrayList;

import org.oblavio.lib.BaseListAdapter;

public class ChapterAdapter extends BaseListAdapter {
	
	private DownloadUtility downloader;
	/**
	 * Null until setRecord is called; while null, bind hides the marker on every row.
	 */
	private ComicRecordEntity record;
	public ChapterAdapter(Context c, ArrayList<? extends Object> e) {
		super(c, e);
		downloader = new DownloadUtility(c);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		ChapterHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.chapter_item, null);
			holder = new ChapterHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ChapterHolder) convertView.getTag();
		}
		holder.bind((ComicEpisodesEntity) getItem(position), position);
		return convertView;
	}
	
	private class ChapterHolder extends ViewHolder<ComicEpisodesEntity>{
		
		private TextView numberText;
		private TextView totalText;
		private View recordIcon;
		private ImageView statusIcon;
	
		public ChapterHolder(View view) {
			super(view);
			numberText = (TextView) view.findViewById(R.id.number);
			totalText = (TextView) view.findViewById(R.id.total);
			recordIcon = view.findViewById(R.id.record_iv);
			statusIcon = (ImageView) view.findViewById(R.id.down_status_iv);
		}

		@Override
		public void bind(ComicEpisodesEntity e, int position) {
			String url = e.getUrl();        //链接地址
			numberText.setText(e.getName());
			int id = e.getId();
			// Example: a record with eid 12 shows record_iv only on the row whose chapter id is
			// 12. Every other row gets GONE, which also clears a marker left on a recycled row.
			if (record != null) {
				int eid = record.getEid();
				recordIcon.setVisibility(id == eid ? View.VISIBLE : View.GONE);
			} else {
				recordIcon.setVisibility(View.GONE);
			}
			// A null or empty url takes this branch. joinLocalImages runs before the total is
			// read, so the "共N页" text uses the total the entity holds after that call.
			if (TextUtils.isEmpty(url)) {
				downloader.joinLocalImages(e);
				totalText.setVisibility(View.VISIBLE);
				totalText.setText("共" + e.getTotal() + "页");
				int status = e.getStatus();
				// Status 2 shows down_status_iv; any other status hides it with INVISIBLE, which
				// keeps its space in the layout.
				statusIcon.setVisibility(status == 2 ? View.VISIBLE : View.INVISIBLE);
			} else {
				// These views are hidden here; the other branch shows them again on a recycled row.
				totalText.setVisibility(View.GONE);
				statusIcon.setVisibility(View.GONE);
			}
		}
	}

	public void setRecord(ComicRecordEntity record) {
		this.record = record;
	}

}
