/*
 * Background job that makes sure an image is in the file cache and reports the outcome to a
 * Handler. A file already in the cache is reported at once with no network use. Otherwise the
 * bytes are fetched with HttpHelper, written to the cache file, and reported. The message object
 * is the file Uri.
 */
package org.oblavio.lib.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class ImageDownloadTask implements Runnable {
	private final String fileName;
	private final Handler handler;
	private final String url;
	private final Activity activity;
	ImageDownloadTask(Activity activity,String fileName,String url,Handler handler){
		this.activity = activity;
		this.fileName = fileName;
		this.url = url;
		this.handler = handler;
	}
	@Override
	public void run() {
		File outputFile = FileUtils.getCachedFile(activity, fileName, url);
		if(!outputFile.exists()){
			FileOutputStream fos = null;
			Uri uri = null;
			try {
				HttpHelper net = new HttpHelper(activity);

				byte[] b = net.fetchBytes(url);
				// A null fetch result ends the run without writing a file or sending any message.
				if(b == null){
					return;
				}
				fos = new FileOutputStream(outputFile);
				fos.write(b, 0, b.length);
				fos.flush();
				uri = Uri.fromFile(outputFile);
				// what 1: image ready, what 0: download failed
				handler.sendMessage(handler.obtainMessage(1, uri));

			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while fetching or writing is reported as what 0; a partly written file
				// is removed, so a later run fetches it again.
				outputFile.delete();
				// The message object is null unless the failure came after the Uri was built.
				handler.sendMessage(handler.obtainMessage(0, uri));
			}finally{
				if(fos != null){
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}else{
			Uri uri = Uri.fromFile(outputFile);
			handler.sendMessage(handler.obtainMessage(1, uri));
		}
	}

}
