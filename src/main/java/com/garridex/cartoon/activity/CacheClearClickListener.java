/*
 * On confirm, shows a progress toast and starts a background thread running CacheClearTask, which
 * reports back through a CacheClearHandler created here on the click's thread.
 */
package com.garridex.cartoon.activity;

import android.content.DialogInterface;

import org.oblavio.lib.utils.DialogHelper;

class CacheClearClickListener implements DialogInterface.OnClickListener {

   final SettingActivity activity;


   CacheClearClickListener(SettingActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      CacheClearHandler handler = new CacheClearHandler(this);
      DialogHelper.showToast(this.activity, "清除中...");
      (new Thread(new CacheClearTask(this, handler))).start();
   }
}
