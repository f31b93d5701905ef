/*
 * Confirms the clear-history dialog by calling deleteRecord with null, the form that
 * HistoryDeleteCallback treats as clearing the whole history.
 */
package com.garridex.cartoon.activity;

import android.content.DialogInterface;

class HistoryClearDialogListener implements DialogInterface.OnClickListener {

    final HistoryActivity activity;

    HistoryClearDialogListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteRecord(null);
    }
}
