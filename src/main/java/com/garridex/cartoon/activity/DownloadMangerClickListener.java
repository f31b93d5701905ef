/*
 * Click handler for the download manager screen. The manage button opens DownloadDelActivity
 * carrying the current downloader. The left top button closes the screen.
 */
package com.garridex.cartoon.activity;

import android.view.View;

import com.garridex.cartoon.R;

class DownloadMangerClickListener implements View.OnClickListener {
    final DownloadMangerActivity activity;

    DownloadMangerClickListener(DownloadMangerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_manger:
                // The downloader is stored in the activity's shared arguments bundle under
                // "DownLoaderEntity" before the redirect, so the delete screen receives it with
                // the other arguments.
                activity.arguments.putSerializable("DownLoaderEntity", activity.downloader);
                activity.application.redirectAndPrameterResult(activity, DownloadDelActivity.class, activity.arguments, 1);
                break;
            case R.id.top_btn_left:
                activity.finish();
                break;
            default:
                break;
        }
    }
}
