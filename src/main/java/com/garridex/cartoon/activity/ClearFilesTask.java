/*
 * Worker body that deletes the activity's selected downloads and then reports the outcome to a
 * Handler. It sets message.what to 1 on success or -1 if deleteSelected throws.
 */
package com.garridex.cartoon.activity;

import android.os.Handler;
import android.os.Message;

class ClearFilesTask implements Runnable {
    private final Handler handler;
    final ClearConfirmListener listener;

    ClearFilesTask(ClearConfirmListener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = new Message();
        try {
            listener.activity.deleteSelected();
            message.what = 1;
        } catch (Exception e) {
            message.what = -1;
            e.printStackTrace();
        }
        handler.sendMessage(message);
    }
}
