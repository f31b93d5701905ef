/*
 * Click handler that only dismisses the dialog it was built with and does nothing else.
 */
package org.oblavio.lib.utils;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {

    private final AlertDialog mDialog;

    DismissDialogListener(AlertDialog dialog) {
        mDialog = dialog;
    }

    @Override
    public void onClick(View view) {
        mDialog.dismiss();
    }
}
