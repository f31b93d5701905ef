/*
 * Confirms cancelling a single subscription by passing the entry captured when the dialog was
 * built to deleteSubscribe; the clear-all dialog passes null.
 */
package com.garridex.cartoon.activity;

import android.content.DialogInterface;

import com.garridex.cartoon.model.entity.ComicSubscribeEntity;

class LikeCancelDialogListener implements DialogInterface.OnClickListener {

    final LikeActivity activity;
    private final ComicSubscribeEntity entity;

    LikeCancelDialogListener(LikeActivity activity, ComicSubscribeEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteSubscribe(entity);
    }
}
