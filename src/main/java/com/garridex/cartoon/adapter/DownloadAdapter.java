/*
 * Shows download-queue chapters with a progress count and a button whose icon follows the chapter
 * status: 0 waiting, 1 downloading, 2 complete, 3 paused. The adapter itself is the click listener
 * for every row's button. bind stores the row's entity in the button tag. onClick reads that
 * entity back, flips status 1 to 3 or 3 to 1, writes the change through DownloadUtility's database
 * and redraws the list.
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
import com.garridex.cartoon.model.entity.DownloadUtility;

import java.util.ArrayList;

import org.oblavio.lib.BaseListAdapter;

public class DownloadAdapter extends BaseListAdapter implements View.OnClickListener{

	public DownloadAdapter(Context c, ArrayList<? extends Object> e) {
		super(c, e);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		DownloadHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.download_item, null);
			holder = new DownloadHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (DownloadHolder) convertView.getTag();
		}
		
		holder.bind((ComicEpisodesEntity) getItem(position), position);
		
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the manage button is handled. Its tag is rewritten by every bind, so a recycled
		// button refers to the entity it was last bound to.
		case R.id.download_manage:
			ComicEpisodesEntity e = (ComicEpisodesEntity) v.getTag();
			int status = e.getStatus();
			// status is read once, before both checks, so a chapter switched here from 1 to 3 is
			// not switched back by the second if. A click on 1 ends at 3, a click on 3 ends at 1,
			// and statuses 0 and 2 are left unchanged.
			if (status == 1) {
				// The stored status 3 makes DownloadService wait before the chapter's next image.
				e.setStatus(3);// 暂停
				new DownloadUtility(context).getFastDb().update(e);
				notifyDataSetChanged();
			}
			
			if (status == 3) {
				// Resuming stores status 1 again, so the waiting DownloadService goes on.
				e.setStatus(1);
				new DownloadUtility(context).getFastDb().update(e);
				notifyDataSetChanged();
			}
			break;
		}
	}


	
	private class DownloadHolder extends ViewHolder<ComicEpisodesEntity>{
		private TextView nameText;
		private TextView progressText;
		private CheckBox checkBox; 

		private Button actionButton;
		public DownloadHolder(View view) {
			super(view);
			nameText = (TextView) view.findViewById(R.id.download_name);
			progressText = (TextView) view.findViewById(R.id.tvProcess);
			checkBox = (CheckBox) view.findViewById(R.id.download_checkbox);
			actionButton = (Button) view.findViewById(R.id.download_manage);
			// All rows share the adapter as their one listener, so the holder keeps no click state
			// of its own.
			actionButton.setOnClickListener(DownloadAdapter.this);
		}

		public void bind(ComicEpisodesEntity e, int position) {
			int status = e.getStatus();     //状态码
			int currentSize = e.getCurrentSize(); //已下载页面
			int total = e.getTotal();       //全部页数
			if (status == 0) {
				progressText.setText(e.getCurrentSize() + "/" + e.getTotal());
				actionButton.setBackgroundResource(R.drawable.ic_detail_wait);
			} else if (status == 1) {//正在下载
				actionButton.setBackgroundResource(R.drawable.ic_detail_download);
				progressText.setText(e.getCurrentSize() + "/" + e.getTotal());
				// When every page is counted, for example 20 of 20, the entity's status is set to
				// 2. This bind still shows the downloading icon, and a later bind of the same
				// entity takes the complete branch.
				if (currentSize == total) {
					e.setStatus(2);
				}
			} else if (status == 2) {
				actionButton.setBackgroundResource(R.drawable.ic_detail_complete);
				// Complete rows show total over total, for example 20/20, instead of the stored
				// current size.
				progressText.setText(e.getTotal() + "/" + e.getTotal());
			} else if (status == 3){
				actionButton.setBackgroundResource(R.drawable.ic_detail_start);
				progressText.setText(e.getCurrentSize() + "/" + e.getTotal());
			}
			
			actionButton.setTag(e);
			// download_item also carries the checkbox used by the edit list; this list always
			// hides it.
			checkBox.setVisibility(View.GONE);

			nameText.setText(e.getName());
		}
	}
}
