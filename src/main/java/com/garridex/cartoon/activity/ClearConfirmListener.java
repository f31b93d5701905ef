/*
 * Runs after the user confirms the clear dialog on DownloadDelActivity. It shows a "clearing"
 * toast and deletes the selected files on a new thread. The result comes back through a
 * ClearResultHandler.
 */
package com.garridex.cartoon.activity;

import android.content.DialogInterface;

import org.oblavio.lib.utils.DialogHelper;

class ClearConfirmListener implements DialogInterface.OnClickListener {
    final DownloadDelActivity activity;

    ClearConfirmListener(DownloadDelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Handler() binds to the Looper of the calling thread, here the dialog callback thread, so
        // handleMessage later runs there rather than on the worker.
        ClearResultHandler handler = new ClearResultHandler(this);
        DialogHelper.showToast(activity, "清除中...");
        new Thread(new ClearFilesTask(this, handler)).start();
    }
}
