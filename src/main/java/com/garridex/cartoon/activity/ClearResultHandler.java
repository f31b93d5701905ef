/*
 * Receives the clear-files outcome on the handler's thread and shows a success or failure toast.
 */
package com.garridex.cartoon.activity;

import android.os.Handler;
import android.os.Message;

import org.oblavio.lib.utils.DialogHelper;

class ClearResultHandler extends Handler {
    final ClearConfirmListener listener;

    ClearResultHandler(ClearConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message message) {
        // Only what == 1 counts as success; ClearFilesTask sends -1 on failure.
        if (message.what == 1) {
            DialogHelper.showToast(listener.activity, "文件删除成功");
            // The list is refreshed only after a successful delete.
            listener.activity.adapter.notifyDataSetChanged();

        } else {
            DialogHelper.showToast(listener.activity, "文件删除失败");
        }
    }
}
