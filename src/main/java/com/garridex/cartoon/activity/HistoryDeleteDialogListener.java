/*
 * Confirms deleting a single history record by passing the record captured when the dialog was
 * built; the clear dialog passes null instead.
 */
package com.garridex.cartoon.activity;

import android.content.DialogInterface;

import com.garridex.cartoon.model.entity.ComicRecordEntity;

class HistoryDeleteDialogListener implements DialogInterface.OnClickListener {
    final HistoryActivity activity;
    private final ComicRecordEntity entity;

    HistoryDeleteDialogListener(HistoryActivity activity, ComicRecordEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteRecord(entity);
    }
}
