/*
 * Runnable that passes one event name and its parameter map to both trackers, primary first.
 * trackEvent runs each of these on a new thread.
 */
package com.drateno.analytics.session;

import java.util.HashMap;

final class EventTask implements Runnable {
   private SessionManager manager;
   private String eventName;
   private HashMap params;

   EventTask(SessionManager manager, String eventName, HashMap params) {
      this.manager = manager;
      this.eventName = eventName;
      this.params = params;
   }

   @Override
   public final void run() {
      SessionManager.primaryTracker.trackEvent(this.eventName, this.params);
      SessionManager.secondaryTracker.trackEvent(this.eventName, this.params);
   }
}
