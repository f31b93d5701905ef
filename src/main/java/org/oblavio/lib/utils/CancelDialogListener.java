/*
 * Click handler that dismisses its dialog first and then hands the activity to
 * DialogHelper.handleCancel, so the dialog is already closed when the cancel handling runs.
 */
package org.oblavio.lib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

class CancelDialogListener implements View.OnClickListener {

    private final AlertDialog mDialog;
    private final Activity mActivity;

    CancelDialogListener(AlertDialog dialog, Activity activity) {
        mDialog = dialog;
        mActivity = activity;
    }

    @Override
    public void onClick(View view) {
        mDialog.dismiss();
        DialogHelper.handleCancel(mActivity);
    }

}
