/*
 * Receives the outcome message from CacheClearTask: what 1 toasts success and refreshes the
 * settings adapter, and any other value toasts failure. The no-argument Handler constructor binds
 * it to the looper of the thread that created it.
 */
package com.garridex.cartoon.activity;

import android.os.Handler;
import android.os.Message;

import org.oblavio.lib.utils.DialogHelper;

class CacheClearHandler extends Handler {

   final CacheClearClickListener listener;


   CacheClearHandler(CacheClearClickListener listener) {
      this.listener = listener;
   }

   @Override
   public void handleMessage(Message message) {
      if(message.what == 1) {
         DialogHelper.showToast(this.listener.activity, "缓存清除成功");
         this.listener.activity.adapter.notifyDataSetChanged();
      } else {
         DialogHelper.showToast(this.listener.activity, "缓存清除失败");
      }

   }
}
