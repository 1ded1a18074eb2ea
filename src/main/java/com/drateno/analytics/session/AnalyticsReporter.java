package com.drateno.analytics.session;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.drateno.analytics.util.AppInfo;
import com.drateno.analytics.util.DeviceIdCipher;
import com.drateno.analytics.util.DiskCache;
import com.drateno.analytics.util.Logger;
import com.drateno.analytics.util.ManifestReader;
import com.drateno.analytics.util.ReportData;
import com.drateno.http.HttpClient;
import com.drateno.http.HttpMethod;
import com.drateno.http.request.HttpRequest;
import com.drateno.net.ErrorReporter;
import com.drateno.net.http.HttpManager;
import com.drateno.net.http.ResultCallback;
import com.drateno.onlineconfig.OnlineConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The primary analytics tracker: reports launches at once and keeps the events of the app key in a
 * batch (kept in the disk cache too) that upload sends; a batch the server does not take is kept
 * for the next upload.
 */
final class AnalyticsReporter {

   static final String SERVER = "https://api.analytics.example";
   private static final String EVENTS_KEY = "analytics_events";
   private static AnalyticsReporter instance;

   private Context context;
   private String appKey = "";
   private String deviceId = "";
   private DiskCache cache;
   private final ReportData batch = new ReportData();

   static AnalyticsReporter getInstance() {
      if (instance == null) {
         instance = new AnalyticsReporter();
      }
      return instance;
   }

   /**
    * Events stored on disk by an earlier run are loaded back, so they go out with the next upload.
    */
   void init(Activity activity, String appKey) {
      this.context = activity.getApplicationContext();
      this.appKey = appKey;
      this.deviceId = DeviceIdCipher.getDeviceId(activity);
      this.cache = DiskCache.getInstance(activity);
      String stored = cache.get(EVENTS_KEY);
      if (!TextUtils.isEmpty(stored)) {
         synchronized (batch) {
            batch.loadFromJson(stored);
         }
      }
   }

   void onResume(Activity activity) {
      this.context = activity.getApplicationContext();
   }

   void trackEvent(String eventName, HashMap params) {
      // Events tracked before init are dropped, because there is no cache to keep them in yet.
      if (cache == null) {
         return;
      }
      try {
         JSONObject event = new JSONObject();
         event.put("session_id", SessionManager.sessionId);
         event.put("time", ManifestReader.currentTimeMillis());
         for (Object entry : params.entrySet()) {
            Map.Entry pair = (Map.Entry) entry;
            // A null value is stored as "", because JSONObject.put with null would remove the key
            // instead.
            event.put(String.valueOf(pair.getKey()), pair.getValue() == null ? "" : pair.getValue());
         }
         synchronized (batch) {
            // The disk copy is rewritten under the same lock after every event, so a restart finds
            // the same batch.
            batch.getStore().add(eventName, event.toString());
            cache.put(EVENTS_KEY, batch.getStoreId());
         }
      } catch (JSONException e) {
         ErrorReporter.report(e);
      }
   }

   /**
    * Reports a launch: the new session, the one before it and that one's duration in ms.
    */
   void reportLaunch(Activity activity, String sessionId, String previousSessionId, String previousDuration) {
      if (cache == null) {
         return;
      }
      try {
         JSONObject launch = envelope();
         launch.put("session_id", sessionId);
         launch.put("previous_session_id", previousSessionId == null ? "" : previousSessionId);
         launch.put("previous_duration", ManifestReader.parseLong(previousDuration));
         // A launch is sent once and never retried; the reply is only logged.
         send(this, "/launch", launch, new ResultCallback() {
            @Override
            public void onResult(AppInfo appInfo) {
               Logger.logDebug("analytics launch reported: " + accepted(appInfo));
            }
         });
      } catch (JSONException e) {
         ErrorReporter.report(e);
      }
   }

   /**
    * Sends the events gathered since the last accepted upload.
    */
   void upload(AnalyticsReporter reporter) {
      if (cache == null) {
         return;
      }
      final ReportData sending = new ReportData();
      // Snapshot the batch and clear it under the lock, so events tracked during the request go
      // into the fresh batch. The disk copy still holds the sent events until the reply arrives.
      synchronized (batch) {
         if (batch.getStore().getKeys().isEmpty()) {
            return;
         }
         sending.setRawData(batch.getStoreId());
         sending.loadFromJson(sending.getRawData());
         batch.getStore().clear();
      }
      sending.setTime(ManifestReader.currentTimeMillis());
      sending.setBytes(sending.getRawData().getBytes());
      try {
         JSONObject upload = envelope();
         upload.put("time", sending.getTime());
         upload.put("events", new JSONObject(sending.getRawData()));
         send(this, "/events", upload, new ResultCallback() {
            @Override
            public void onResult(AppInfo appInfo) {
               synchronized (batch) {
                  // On rejection the sent events are appended back after any newer ones, so they
                  // are retried on the next upload, out of their original order.
                  if (!accepted(appInfo)) {
                     for (String name : sending.getStore().getKeys()) {
                        for (String event : sending.getStore().getValues(name)) {
                           batch.getStore().add(name, event);
                        }
                     }
                  }
                  // The disk copy is brought in line with what is left in memory, and the key is
                  // removed when nothing is pending.
                  if (batch.getStore().getKeys().isEmpty()) {
                     cache.remove(EVENTS_KEY);
                  } else {
                     cache.put(EVENTS_KEY, batch.getStoreId());
                  }
               }
            }
         });
      } catch (JSONException e) {
         ErrorReporter.report(e);
      }
   }

   /**
    * The fields every report carries, signed with the app key.
    */
   private JSONObject envelope() throws JSONException {
      JSONObject report = new JSONObject();
      String timestamp = String.valueOf(ManifestReader.currentTimeMillis());
      report.put("appkey", appKey);
      report.put("device_id", deviceId);
      report.put("timestamp", timestamp);
      // The server must recompute this HMAC over appKey + deviceId + timestamp. That is why the
      // same timestamp string is also sent as its own field.
      report.put("sign", ManifestReader.hmacSha256Base64(appKey, (appKey + deviceId + timestamp).getBytes()).trim());
      report.put("channel", OnlineConfigManager.channelCode);
      report.put("version", AppInfo.getVersionName(context));
      report.put("os", "android");
      report.put("os_version", Build.VERSION.RELEASE);
      report.put("device_name", Build.MODEL);
      return report;
   }

   /**
    * Posts a report to the analytics server; the parsed reply goes to the callback on the main thread.
    */
   static void send(AnalyticsReporter reporter, String path, JSONObject report, ResultCallback callback) {
      HttpRequest<String> request = HttpClient.createRequest(SERVER + path, HttpMethod.POST);
      request.setBody(report.toString(), "application/json;charset=UTF-8");
      HttpManager.getInstance().request(0, request, new CallbackForwarder(reporter, callback));
   }

   /**
    * A reply follows the error_code convention: taken when it is JSON with error_code 0.
    */
   static boolean accepted(AppInfo appInfo) {
      String body = appInfo.getBody();
      try {
         // A null or empty body, a body that is not JSON, or a missing error_code (read as -1) all
         // count as rejected.
         return body != null && new JSONObject(body).optInt("error_code", -1) == 0;
      } catch (JSONException e) {
         return false;
      }
   }
}
