package com.garridex.cartoon.activity;

import android.content.DialogInterface;

import com.garridex.cartoon.model.entity.ComicRecordEntity;

/**
 * Confirm handler that deletes the read record captured when the dialog was built.
 */
class RecordDeleteClickListener implements DialogInterface.OnClickListener {

   final CollectActivity activity;
   private final ComicRecordEntity entity;


   RecordDeleteClickListener(CollectActivity activity, ComicRecordEntity entity) {
      this.activity = activity;
      this.entity = entity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      this.activity.deleteRecord(this.entity);
   }
}
