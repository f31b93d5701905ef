/*
 * Dialog confirm handler that calls the activity's deleteBookMark with null instead of a single
 * entity; the clicked button index is ignored.
 */
package com.garridex.cartoon.activity;

import android.content.DialogInterface;

class BookMarkClearClickListener implements DialogInterface.OnClickListener {

    final BookMarkListActivity activity;


    BookMarkClearClickListener(BookMarkListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteBookMark(null);
    }
}
