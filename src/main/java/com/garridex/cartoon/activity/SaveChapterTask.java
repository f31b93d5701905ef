/*
 * Stores the DownloadActivity's episode list for the current cid and sid in the download database.
 * It first checks what rows are already there for that pair.
 */
package com.garridex.cartoon.activity;

import com.garridex.cartoon.model.entity.ComicEpisodesEntity;

import java.util.ArrayList;

class SaveChapterTask implements Runnable {
    final DownloadActivity activity;

    SaveChapterTask(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            String where = "cid = " + activity.source.getCid();
            where += " and sid = " + activity.source.getSid();
            ArrayList<?> results = (ArrayList<?>) activity.downloadDb.findAllByWhere(ComicEpisodesEntity.class, where);
            // When no rows are stored, the episodes are saved; when the stored count differs, old
            // rows are deleted first so no duplicates remain; an equal count leaves the table
            // untouched.
            if (results == null || results.size() == 0) {
                activity.downloadUtility.saveChapter(activity.episodes);
            } else if (results.size() != activity.episodes.size()) {
                activity.downloadDb.deleteByWhere(ComicEpisodesEntity.class, where);
                activity.downloadUtility.saveChapter(activity.episodes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
