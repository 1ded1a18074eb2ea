/*
 * Timer task that posts message 5001 to the session manager's handler on each run. The handler
 * then calls SessionManager.updateDuration on its own thread.
 */
package com.drateno.analytics.session;

import android.os.Message;

import java.util.TimerTask;

final class DurationTask extends TimerTask {
   private SessionManager manager;

   DurationTask(SessionManager manager) {
      this.manager = manager;
   }

   @Override
   public final void run() {
      Message message = new Message();
      message.what = 5001;
      this.manager.handler.sendMessage(message);
   }
}
