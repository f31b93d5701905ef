/*
 * Downloads a chapter's images one at a time on the IntentService worker thread. Each image is
 * saved under a per-chapter directory and recorded in the database. onStartCommand stamps each
 * Intent with its start id before queueing it. onHandleIntent then reads the episode from the
 * extras and marks its status. For each media item it waits while the stored status is 3, fetches
 * the file if it is absent, saves or updates the media row and broadcasts a running count. A path
 * check or download failure posts a toast to the main thread and abandons the rest of the chapter.
 */
package com.garridex.cartoon.service;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.garridex.cartoon.model.entity.ComicEpisodesEntity;
import com.garridex.cartoon.model.entity.DownloadUtility;
import com.garridex.cartoon.model.entity.MediaEntity;

import java.io.File;
import java.io.IOException;

import org.oblavio.lib.FastDb;
import org.oblavio.lib.net.http.HttpDownloader;
import org.oblavio.lib.utils.FileUtils;

/**
 * 下载漫画章节图片的服务
 */
public class DownloadService extends IntentService {

	/**
	 * Opened once in onCreate, before any Intent is handled; every save and update below goes
	 * through it.
	 */
	private FastDb database;

	private Bundle extras;

	private ComicEpisodesEntity episode;

	private static final String ACTION_COUNT = "com.garridex.cartton.COUNT_ACTION";

	/**
	 * One Intent reused for every broadcast; its StartId, id and count extras are overwritten for
	 * each chapter and image.
	 */
	private Intent countIntent = new Intent(ACTION_COUNT);

	public DownloadService() {
		super("");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		database = FastDb.create(this, "cartton.db", true, 2, null);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 返回 START_REDELIVER_INTENT：服务被异常终止后会重新投递 Intent
		// The StartId travels with its own Intent, so the worker broadcasts the one it handles.
		intent.putExtra("StartId", startId);
		// Hands the Intent to the IntentService worker queue directly, so this method can return
		// its own redelivery mode.
		super.onStart(intent, startId);
		return Service.START_REDELIVER_INTENT;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		extras = intent.getExtras();
		if (extras != null) {
			// The cast assumes the extras hold a ComicEpisodesEntity under this key; with no
			// extras at all the whole download is skipped.
			episode = (ComicEpisodesEntity) extras
					.getSerializable("ComicEpisodesEntity");
			// Status 1 is stored before any download starts (a stored pause, 3, is kept) and becomes
			// 2 only after every image is handled; an early return leaves it as it is.
			episode.setIsdownload(1);
			episode.setStatus(isPaused(episode) ? 3 : 1);
			updateEpisode(episode);
			countIntent.putExtra("StartId", extras.getInt("StartId"));
			countIntent.putExtra("id", episode.getId());
			int count = 0;
			for (MediaEntity m : episode.getMedias()) {
				// The download screen stores status 3 to pause the chapter and 1 to resume it.
				while (isPaused(episode)) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						return;
					}
				}
				String url = m.getUrl();
				String host = m.getHost();
				String referer = m.getReferer();
				HttpDownloader httpDownloader = new HttpDownloader();
				httpDownloader.setHeaders(referer, host);
				StringBuilder path = new StringBuilder();
				// For cid 5, sid 2 and id 9 this builds "/.cartoon/5/2_9/".
				path.append("/.cartoon/").append(episode.getCid()).append("/")
						.append(episode.getSid()).append("_")
						.append(episode.getId()).append("/");
				// 获取文件名称
				String fileName = url
						.substring(url.lastIndexOf("/"), url.length());
				File cartoonDir = FileUtils.getOrCreateDir(this, "/.cartoon/");
				// No separator is added before fileName because it already starts with "/", giving
				// for example "5/2_9/b.jpg".
				String relative = episode.getCid() + "/" + episode.getSid()
						+ "_" + episode.getId() + fileName;
				// The canonical path must stay under the cartoon directory; a name containing ".."
				// that climbs out ends the chapter with the failure toast.
				if (!isInside(cartoonDir, new File(cartoonDir, relative))) {
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new DownloadFailureNotifier(this));
					return;
				}
				File savePath = new File(FileUtils.getOrCreateDir(this,
						path.toString()), fileName);
				final String saveFilePath = savePath.toString();
				m.setSavepath(saveFilePath);
				m.setZid(episode.getId());
				// An image already on disk is not fetched again; its row is updated instead of
				// inserted, so rerunning a chapter reuses earlier files.
				if (!savePath.exists()) {
					byte[] bytes = httpDownloader.download(url);
					if (bytes == null || !FileUtils.writeFile(saveFilePath, bytes)) {
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new DownloadFailureNotifier(this));
						return;
					}
					database.save(m);
				} else {
					database.update(m);
				}
				count++;
				countIntent.putExtra("count", count);
				sendBroadcast(countIntent);
				episode.setPath(path.toString());
			}
			// Reached only when the loop handled every media item without returning.
			episode.setStatus(2);
			updateEpisode(episode);
		}
	}

	/** True while the chapter's stored status is 3, which the download list's pause button stores. */
	private boolean isPaused(ComicEpisodesEntity episode) {
		// Re-reads the stored row on each call so a status written elsewhere is seen mid-download;
		// a missing row counts as not paused.
		ComicEpisodesEntity stored = new DownloadUtility(this).getComicEpisodesEntity(episode.getCid(),
				episode.getSid(), episode.getId());
		return stored != null && stored.getStatus() == 3;
	}

	private void updateEpisode(ComicEpisodesEntity episode) {
		String whereClause = "cid = " + quote(episode.getCid());
		whereClause += "and sid = " + quote(episode.getSid());
		whereClause += "and id = " + quote(episode.getId());
		database.updateByWhere(episode, whereClause);
	}

	private static String quote(Object value) {
		// Doubles embedded single quotes before wrapping, e.g. O'Neil becomes 'O''Neil'.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	private static boolean isInside(File base, File target) {
		try {
			// The trailing separator stops a sibling such as ".cartoon2" from matching ".cartoon";
			// if canonicalisation fails the target is treated as outside.
			String basePath = base.getCanonicalPath() + File.separator;
			return target.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
