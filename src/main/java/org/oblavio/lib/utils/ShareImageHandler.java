/*
 * Handler callback that turns an image download result into a share chooser. When what is 1 and a
 * Uri is attached, the image is shared along with the stored text. When what is 0, a failure toast
 * is shown. In every case the chooser opens and the progress dialog is dismissed. These are the
 * same codes ImageDownloadTask sends.
 */
package org.oblavio.lib.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

class ShareImageHandler implements Handler.Callback {
	private final Activity activity;
	private final String text;
	ShareImageHandler(Activity activity,String text){
		this.activity = activity;
		this.text = text;
	}
	@Override
	public boolean handleMessage(Message msg) {
		Uri uri = null;
		if (msg.what == 1 && msg.obj != null) {
			uri = (Uri) msg.obj;
		} else if (msg.what == 0) {
			DialogHelper.showToast(activity,"获取图片失败");
		}

		// Sharing still goes ahead without an image, so the text alone is offered, as text, when no
		// Uri arrived.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType(uri != null ? "image/*" : "text/plain");
		if (uri != null) {
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		}
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(shareIntent, activity.getTitle()));
		DialogHelper.dismissProgress();

		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

}
