/*
 * Runnable, posted one second after a new session starts, that reports a launch to the primary
 * tracker. It passes the current static session id, the id stored before it was replaced, and that
 * earlier session's saved duration text.
 */
package com.drateno.analytics.session;

import android.app.Activity;

final class LaunchDataTask implements Runnable {
   private SessionManager manager;
   private Activity activity;
   private String previousSessionId;
   private String durationText;

   LaunchDataTask(SessionManager manager, Activity activity, String previousSessionId, String durationText) {
      this.manager = manager;
      this.activity = activity;
      this.previousSessionId = previousSessionId;
      this.durationText = durationText;
   }

   @Override
   public final void run() {
      SessionManager.primaryTracker.reportLaunch(this.activity, SessionManager.sessionId, this.previousSessionId, this.durationText);
   }
}
