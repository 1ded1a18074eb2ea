/*
 * Timer task that posts message 5000 to the session manager's handler, which makes both trackers
 * upload, and then logs. It is scheduled 5 s after each resume and then every 5 minutes.
 */
package com.drateno.analytics.session;

import android.os.Message;

import com.drateno.analytics.util.Logger;

import java.util.TimerTask;

final class UploadTask extends TimerTask {
   private SessionManager manager;

   UploadTask(SessionManager manager) {
      this.manager = manager;
   }

   @Override
   public final void run() {
      Message message = new Message();
      message.what = 5000;
      this.manager.handler.sendMessage(message);
      Logger.logDebug("Yodo1AnalyticsManage 发送数据");
   }
}
