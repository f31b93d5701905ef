/*
 * Button handler that offers the stored error report text for sending by e-mail through a chooser,
 * then calls finishAll on ActivityTracker.
 */
package org.oblavio.lib.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import org.oblavio.lib.utils.CrashReportSender.StringIds;

class SendErrorReportListener implements DialogInterface.OnClickListener {
	private final Context context;
	private final String content;
	SendErrorReportListener(Context context,String content){
		this.context = context;
		this.content = content;
	}
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
		Intent email = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type limits the chooser to e-mail apps.
		email.setType("message/rfc822");
		email.putExtra(Intent.EXTRA_EMAIL,new String[]{"feedback@reports.example"});
		// The subject is the app name from resources followed by a fixed suffix meaning "error
		// report".
		email.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(StringIds.app_name) + "- 错误报告");

		email.putExtra(Intent.EXTRA_TEXT, content);
		context.startActivity(Intent.createChooser(email, "发送错误报告"));
		ActivityTracker.getInstance().finishAll();
	}

}
