/*
 * Dialog confirm handler that holds the bookmark chosen when the dialog was built and, on any
 * button click, passes that entity to the activity's deleteBookMark.
 */
package com.garridex.cartoon.activity;

import android.content.DialogInterface;

import com.garridex.cartoon.model.entity.BookMarkEntity;

class BookMarkDeleteClickListener implements DialogInterface.OnClickListener {

    final BookMarkListActivity activity;
    private final BookMarkEntity entity;

    BookMarkDeleteClickListener(BookMarkListActivity activity, BookMarkEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.deleteBookMark(this.entity);
    }
}
