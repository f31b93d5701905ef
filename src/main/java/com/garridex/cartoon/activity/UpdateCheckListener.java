/*
 * Receives the result of an update check started from the settings item listener, dismisses the
 * activity's progress dialog, and either shows the update dialog or toasts why no update is
 * offered.
 */
package com.garridex.cartoon.activity;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.oblavio.lib.utils.DialogHelper;

class UpdateCheckListener implements UmengUpdateListener {

   final SettingItemClickListener listener;


   UpdateCheckListener(SettingItemClickListener listener) {
      this.listener = listener;
   }

   // status: 0 update available, 1 no update, 2 no wifi, 3 timeout
   @Override
   public void onUpdateReturned(int status, UpdateResponse response) {
      // Dismissed before the switch so the dialog closes for every status, including any that no
      // case handles.
      this.listener.activity.dismissProgressDialog();
      switch(status) {
      case 0:
         UmengUpdateAgent.showUpdateDialog(this.listener.activity, response);
         break;
      case 1:
         DialogHelper.showToast(this.listener.activity, "没有更新");
         break;
      case 2:
         DialogHelper.showToast(this.listener.activity, "没有wifi连接， 只在wifi下更新");
         break;
      case 3:
         DialogHelper.showToast(this.listener.activity, "连接超时");
      }

   }
}
