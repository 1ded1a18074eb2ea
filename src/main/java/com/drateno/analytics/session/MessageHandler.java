/*
 * Runs timer work on the handler's thread. Message 5000 from UploadTask makes both trackers
 * upload, 5001 from DurationTask refreshes the stored session duration, and any other code is
 * ignored.
 */
package com.drateno.analytics.session;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
   private SessionManager manager;

   MessageHandler(SessionManager manager) {
      this.manager = manager;
   }

   @Override
   public final void handleMessage(Message message) {
      switch(message.what) {
      case 5000:
         SessionManager.primaryTracker.upload(SessionManager.primaryTracker);
         SessionManager.secondaryTracker.upload(SessionManager.secondaryTracker);
         break;
      case 5001:
         SessionManager.updateDuration();
      }

   }
}
