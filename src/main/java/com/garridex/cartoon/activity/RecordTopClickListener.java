/*
 * Handles RecordActivity's title-bar buttons: the left one closes the activity and the right one
 * asks to clear the whole list. With no items, only a toast is shown. Otherwise activity type 2
 * confirms through RecordClearDownloadsListener, and any other type confirms through
 * RecordClearBookmarksListener, both with the same title and message.
 */
package com.garridex.cartoon.activity;

import android.view.View;

import com.garridex.cartoon.R;

import org.oblavio.lib.utils.DialogHelper;

class RecordTopClickListener implements View.OnClickListener
{
	final RecordActivity activity;

	RecordTopClickListener(RecordActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.top_btn_right:
			if (this.activity.items.size() == 0)
				DialogHelper.showToast(this.activity, "没有数据");
			else if (this.activity.type == 2)
				DialogHelper.showConfirmDialogWithMessage(this.activity, R.string.del_gift_title, this.activity.getResources().getString(R.string.del_gift_msg), R.string.ok,
						new RecordClearDownloadsListener(this), R.string.cancle, null);
			else
				DialogHelper.showConfirmDialogWithMessage(this.activity, R.string.del_gift_title, this.activity.getResources().getString(R.string.del_gift_msg), R.string.ok,
						new RecordClearBookmarksListener(this), R.string.cancle, null);
			break;
		case R.id.top_btn_left:
			this.activity.finish();
			break;
		default:
			break;
		}
	}
}
