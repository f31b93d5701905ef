/*
 * Click listener that just dismisses the AlertDialog it was built with.
 */
package com.garridex.cartoon.activity;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    private final AlertDialog dialog;
    final DownloadActivity activity;

    DismissDialogListener(DownloadActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
