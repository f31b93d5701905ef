/*
 * Opens the image reader when a downloaded episode is tapped. It passes the chosen episode, the
 * activity's full episode list and a comic that carries only the download's title, and starts the
 * reader for a result with request code 1.
 */
package com.garridex.cartoon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.garridex.cartoon.activity.common.ImagePlayActivity;
import com.garridex.cartoon.model.entity.CaricatureEntity;
import com.garridex.cartoon.model.entity.ComicEpisodesEntity;

import org.oblavio.lib.utils.DialogHelper;

class DownloadItemClickListener implements AdapterView.OnItemClickListener {

    final DownloadMangerActivity activity;

    DownloadItemClickListener(DownloadMangerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Object obj = parent.getItemAtPosition(position);
        // The reader is handed the episode list, so both the tapped item and that list must exist;
        // otherwise a toast is shown and nothing opens.
        if (obj == null || activity.episodes == null) {
            DialogHelper.showToast(activity, "数据发生错误！");
            return;
        }
        if (obj instanceof ComicEpisodesEntity) {
            ComicEpisodesEntity entity = (ComicEpisodesEntity) obj;
            Bundle bundle = new Bundle();
            // Only the title is set on this new comic; every other field stays at its default.
            CaricatureEntity comic = new CaricatureEntity();
            comic.setTitle(activity.downloader.getTitle());
            bundle.putSerializable("CaricatureEntity", comic);
            bundle.putSerializable("ComicEpisodesEntity", entity);
            bundle.putSerializable("ComicEpisodesEntities", activity.episodes);
            activity.application.redirectAndPrameterResult(activity, ImagePlayActivity.class, bundle, 1);
        }
    }
}
