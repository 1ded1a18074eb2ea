package com.drateno.analytics.session;

import android.app.Activity;
import android.content.Context;

import com.drateno.analytics.util.AppInfo;
import com.drateno.analytics.util.DeviceIdCipher;
import com.drateno.analytics.util.Logger;
import com.drateno.analytics.util.ManifestReader;
import com.drateno.net.ErrorReporter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The secondary tracker: a queue of events in memory, with no app key, sent to the collector on
 * each upload and at once on flush; a queue the server does not take is put back.
 */
final class EventCollector {

   private static EventCollector instance;

   private Context context;
   private String deviceId = "";
   private JSONArray queue = new JSONArray();

   static EventCollector getInstance() {
      if (instance == null) {
         instance = new EventCollector();
      }
      return instance;
   }

   void init(Activity activity) {
      this.context = activity.getApplicationContext();
      this.deviceId = DeviceIdCipher.getDeviceId(activity);
   }

   void onResume(Activity activity) {
      this.context = activity.getApplicationContext();
   }

   synchronized void trackEvent(String eventName, HashMap params) {
      // Events tracked before init are dropped.
      if (context == null) {
         return;
      }
      try {
         JSONObject event = new JSONObject();
         event.put("name", eventName);
         event.put("time", ManifestReader.currentTimeMillis());
         JSONObject values = new JSONObject();
         for (Object entry : params.entrySet()) {
            Map.Entry pair = (Map.Entry) entry;
            // A null value is stored as "", because JSONObject.put with null would remove the key.
            values.put(String.valueOf(pair.getKey()), pair.getValue() == null ? "" : pair.getValue());
         }
         event.put("params", values);
         // The queue lives only in memory, so events still queued are gone if the process ends
         // before a flush.
         queue.put(event);
      } catch (JSONException e) {
         ErrorReporter.report(e);
      }
   }

   void upload(EventCollector collector) {
      flush();
   }

   void flush() {
      final JSONArray sending;
      synchronized (this) {
         if (context == null || queue.length() == 0) {
            return;
         }
         // Swap in a new queue under the lock, so events tracked while the request is in flight
         // are not sent twice.
         sending = queue;
         queue = new JSONArray();
      }
      try {
         JSONObject report = new JSONObject();
         report.put("device_id", deviceId);
         report.put("package", AppInfo.getPackageName(context));
         report.put("events", sending);
         // This uses the same server and send path as the primary tracker, but with no app key or
         // sign.
         AnalyticsReporter.send(AnalyticsReporter.getInstance(), "/collect", report, new com.drateno.net.http.ResultCallback() {
            @Override
            public void onResult(AppInfo appInfo) {
               if (!AnalyticsReporter.accepted(appInfo)) {
                  // A rejected queue is appended after events tracked since, so the order is not
                  // kept across a retry.
                  synchronized (EventCollector.this) {
                     for (int i = 0; i < sending.length(); i++) {
                        queue.put(sending.opt(i));
                     }
                  }
               }
               Logger.logDebug("analytics events collected: " + AnalyticsReporter.accepted(appInfo));
            }
         });
      } catch (JSONException e) {
         ErrorReporter.report(e);
      }
   }
}
