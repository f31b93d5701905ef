/*
 * Runnable run off the main thread that clears the cache through ActivityTracker and posts what 1
 * on success or -1 on any exception to the handler.
 */
package com.garridex.cartoon.activity;

import android.os.Handler;
import android.os.Message;

import org.oblavio.lib.utils.ActivityTracker;

class CacheClearTask implements Runnable {

   final CacheClearClickListener listener;
   private final Handler handler;


   CacheClearTask(CacheClearClickListener listener, Handler handler) {
      this.listener = listener;
      this.handler = handler;
   }

   @Override
   public void run() {
      // The message is sent after the try on both outcomes, so the handler hears of a failure as
      // well as a success.
      Message message = new Message();

      try {
         ActivityTracker.getInstance().clearCache(this.listener.activity);
         message.what = 1;
      } catch (Exception e) {
         message.what = -1;
         e.printStackTrace();
      }

      this.handler.sendMessage(message);
   }
}
