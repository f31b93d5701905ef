/*
 * Routes clicks on the download screen's buttons, by view id, to DownloadActivity. Sort, invert
 * and select-all change the selection. Confirm starts downloads only when at least one episode is
 * selected. The back button finishes the activity and reports RESULT_OK only if a download was
 * started during this visit.
 */
package com.garridex.cartoon.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garridex.cartoon.R;

import org.oblavio.lib.utils.DialogHelper;

class DownloadClickListener implements View.OnClickListener {
    final DownloadActivity activity;

    DownloadClickListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.watch_sort:
                activity.toggleSortOrder((TextView) v);
                break;
            case R.id.watch_inverse:
                // The selection changes only the activity's data, so the adapter is told to redraw
                // the list afterwards.
                activity.invertSelection();
                activity.episodeAdapter.notifyDataSetChanged();
                break;
            case R.id.watch_all:
                activity.selectAll();
                activity.episodeAdapter.notifyDataSetChanged();
                break;
            case R.id.watch_confirmation:
                if (activity.selectedEpisodes.size() > 0) {
                    // Setting this flag before downloading is what makes the back button return
                    // RESULT_OK, so the caller knows to refresh.
                    activity.hasChanged = true;
                    activity.downloadSelected();
                } else {
                    DialogHelper.showToast(activity, "请选择待下载的章节");
                }
                break;
            case R.id.top_btn_left:
                if (activity.hasChanged) {
                    activity.setResult(Activity.RESULT_OK);
                }
                activity.finish();
                break;
        }
    }
}
