/*
 * Confirms the clear-all dialog by calling deleteSubscribe with null, which LikeCancelCallback
 * treats as cancelling every subscription.
 */
package com.garridex.cartoon.activity;

import android.content.DialogInterface;

class LikeClearDialogListener implements DialogInterface.OnClickListener {

    final LikeActivity activity;

    LikeClearDialogListener(LikeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteSubscribe(null);
    }
}
