/*
 * Background thread that downloads the update package with HttpClient into a temp folder on the SD
 * card, or into /temp/ when getSdCardDir gives null. It shares state with UpdateAppService through
 * its package-private fields apkFile, progress and finished. It reports to the service's handler
 * with what codes that UpdateHandler switches on: 3 for progress, 2 with the file when done, 0 for
 * IO errors and 4 for other failures. Setting service.finished ends the copy loop early and
 * suppresses the done message.
 */
package org.oblavio.lib.service;

import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.oblavio.lib.utils.FileUtils;

class DownloadThread extends Thread {
	final UpdateAppService service;
	private final String url;

	DownloadThread(UpdateAppService service, String url) {
		this.service=service;
		this.url=url;
	}

	public void run() {
		try {
			HttpClient client = new DefaultHttpClient();
			// As the platform's own DefaultHttpClient does, take the proxy from the system settings.
			((DefaultHttpClient) client).setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), null));
			HttpGet get = new HttpGet(url);
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			long length = entity.getContentLength();
			InputStream is = entity.getContent();
			File file = FileUtils.getSdCardDir();
			if (is != null) {
				// The file name is the text after the last slash of the URL, e.g. a URL ending in
				// /files/app.apk gives app.apk. A URL without a slash keeps the whole string,
				// since lastIndexOf gives -1 and substring(0) returns all of it.
				if (file != null) {
					// 创建目录
					File dir = new File(file, "//temp/");
					if (!dir.exists() && !dir.isDirectory()) {
						dir.mkdir();
					}
					// 创建目标文件
					service.apkFile = new File(file, "//temp/"
							+ url.substring(url.lastIndexOf("/") + 1));
				} else {
					// 创建目标文件
					service.apkFile = new File("/temp/", url.substring(url
							.lastIndexOf("/") + 1));
				}

				// Any file left by an earlier run is replaced so the copy starts empty.
				if (service.apkFile.exists()) {
					service.apkFile.delete();
				}
				service.apkFile.createNewFile();

				// 写出文件
				BufferedInputStream bis = new BufferedInputStream(is);
				FileOutputStream fos = new FileOutputStream(service.apkFile);
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				int len = 0;
				long count = 0;
				byte[] b = new byte[1024];
				// service.finished is checked after each chunk, so the handler can stop the copy
				// between reads.
				while ((len = bis.read(b)) != -1 && !service.finished) {
					bos.write(b, 0, len);
					count += len;
					// For example, 512000 bytes read of 1024000 gives 50.
					int progress = (int) (((double) count / length) * 100);
					// 更新进度
					if (progress - service.progress >= 5) {
						service.progress = progress;
						Message msg = service.handler.obtainMessage(3,
								Integer.valueOf(progress));
						service.handler.sendMessage(msg);
					}
				}

				bos.flush();
				bos.close();
				fos.flush();
				fos.close();
				is.close();
				bis.close();
			}

			// 通知安装
			if (!service.finished && service.apkFile != null) {
				Message msg = service.handler.obtainMessage(2, service.apkFile);
				service.handler.sendMessage(msg);
			}

		} catch (ClientProtocolException e) {
			Message msg = service.handler.obtainMessage(4, "下载更新文件失败");
			service.handler.sendMessage(msg);
		} catch (IOException e) {
			Message msg = service.handler.obtainMessage(0,
					"sdcard不存在或存储空间不足！");
			service.handler.sendMessage(msg);
		} catch (Exception e) {
			Message msg = service.handler.obtainMessage(4, "下载更新文件失败");
			service.handler.sendMessage(msg);
		}
	}
}
