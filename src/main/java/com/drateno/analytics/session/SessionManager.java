/*
 * Tracks app sessions and drives two trackers, keeping its state in static fields and in a disk
 * cache so that it persists across restarts. init reads the on/off switch from online config and
 * initialises both trackers. onResume restores the stored session id, last activity time and
 * duration, starts a new session when needed, and schedules the upload and duration timers;
 * onPause saves the final duration and cancels those timers. The timers post messages to the
 * handler, so uploads and duration updates run on the handler's thread.
 */
package com.drateno.analytics.session;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.drateno.analytics.util.DeviceIdCipher;
import com.drateno.analytics.util.DiskCache;
import com.drateno.analytics.util.Logger;
import com.drateno.analytics.util.ManifestReader;
import com.drateno.onlineconfig.OnlineConfigManager;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public final class SessionManager {
   /**
    * Only init clears this, when the switch is off; after that every public method does nothing
    * except log in onResume.
    */
   private boolean enabled = true;
   /**
    * Set by init and cleared by onPause, so the first resume after init always starts a new
    * session.
    */
   private boolean resumed = false;
   /**
    * Time of the last resume or duration update; updateDuration adds the gap since this time to
    * the duration.
    */
   private static long lastTick;
   private static long lastTerminalTime = 0L;
   private static long duration = 0L;
   private static boolean newSession = false;
   public static String sessionId = "";
   private static DiskCache cache;
   private String sessionPrefix = "";
   private final long timeoutMs = 5000L;
   private Activity currentActivity;
   static AnalyticsReporter primaryTracker = AnalyticsReporter.getInstance();
   static EventCollector secondaryTracker = EventCollector.getInstance();
   private int sendDataMessage = 5000;
   private int durationMessage = 5001;
   /**
    * Built with the implicit Handler() constructor, so it uses the Looper of the thread that first
    * calls getInstance.
    */
   final Handler handler = new MessageHandler(this);
   private static SessionManager instance;
   private static Timer uploadTimer;
   private static Timer durationTimer;
   private static TimerTask uploadTask;
   private static TimerTask durationTask;

   public static SessionManager getInstance() {
      if(instance == null) {
         instance = new SessionManager();
      }

      return instance;
   }

   public final void init(Activity activity, String appKey) {
      this.currentActivity = activity;
      this.resumed = true;
      if(cache == null) {
         cache = DiskCache.getInstance(activity);
         // The prefix is read only when this call creates the cache, so init must run before
         // anything else creates it; otherwise new session ids get an empty prefix.
         this.sessionPrefix = DeviceIdCipher.getDeviceId(activity);
      }

      File cacheDir = new File(activity.getCacheDir(), "Yodo1Cache");
      // A size above 10 reported for the cache folder clears every cached entry, including the
      // stored session id and duration.
      if(com.liulishuo.okdownload.SdkHelper.folderSizeMb(cacheDir) > 10L && cache != null) {
         cache.clear();
      }

      String analyticSwitch = OnlineConfigManager.getInstance().getConfigParam("Yodo1AnalyticSwitch", "on");
      if(analyticSwitch.equals("off")) {
         this.enabled = false;
         Logger.logDebug("Yodo1数据统计关闭");
      } else {
         primaryTracker.init(activity, appKey);
         secondaryTracker.init(activity);
      }
   }

   public final void onResume(Activity activity) {
      if(!this.enabled) {
         Logger.logDebug("Yodo1Analytic关闭");
      } else {
         primaryTracker.onResume(activity);
         secondaryTracker.onResume(activity);
         boolean expired = false;
         if(cache == null) {
            cache = DiskCache.getInstance(activity);
         }

         lastTick = ManifestReader.currentTimeMillis();
         sessionId = cache.get("sessionid");
         String terminalTimeText = cache.get("terminaltime");
         lastTerminalTime = ManifestReader.parseLong(terminalTimeText);
         String durationText = cache.get("duration");
         duration = ManifestReader.parseLong(durationText);
         // Holds the stored id before it is replaced, so the launch report can pass it on as the
         // previous session.
         String sessionId = this.sessionId;
         // a stored session expires after 30 minutes without activity
         if(!TextUtils.isEmpty(this.sessionId) && lastTick - lastTerminalTime > 1800000L) {
            expired = true;
         }

         Logger.logDebug("launchdata   onResume: " + expired);
         boolean sessionMissing = TextUtils.isEmpty(this.sessionId);
         // A new session starts on the first resume after init, when no id is stored, or when more
         // than 30 minutes have passed since the last stored activity. For example, last activity
         // at 0 and a resume at 1,900,000 ms starts one. The new id is the device prefix followed
         // by the current millis.
         if(this.resumed || sessionMissing || !TextUtils.isEmpty(this.sessionId) && lastTick - lastTerminalTime > 1800000L) {
            this.sessionId = this.sessionPrefix + ManifestReader.currentTimeMillis();
            cache.put("sessionid", this.sessionId);
            String previousDuration = cache.get("duration");
            cache.put("duration", "0");
            duration = 0L;
            // Makes the next updateDuration replace the duration rather than add to the value
            // restored from cache.
            newSession = true;
            Logger.logDebug("launchdata   duration onResume: " + previousDuration);
            Logger.logDebug("launchdata  sessionid onResume: " + this.sessionId);
            (new Handler()).postDelayed(new LaunchDataTask(this, activity, sessionId, previousDuration), 1000L);
         }

         // Timers are recreated on every resume and cancelled in onPause; a second resume without
         // a pause stops the older timers first.
         if(uploadTimer != null) {
            uploadTimer.cancel();
         }

         if(durationTimer != null) {
            durationTimer.cancel();
         }

         uploadTask = new UploadTask(this);
         uploadTimer = new Timer();
         // Uploads start 5 s after the resume and then repeat every 300,000 ms (5 minutes); the
         // duration tick runs at once and then every 5 s.
         uploadTimer.schedule(uploadTask, 5000L, 300000L);
         Logger.logDebug("Yodo1AnalyticsManage 开启定时上传");
         durationTask = new DurationTask(this);
         durationTimer = new Timer();
         durationTimer.schedule(durationTask, 0L, 5000L);
      }
   }

   public final void onPause(Activity activity) {
      if(this.enabled) {
         if(cache == null) {
            cache = DiskCache.getInstance(activity);
         }

         this.resumed = false;
         // Done before the timers are cancelled, so the time up to the pause is saved.
         updateDuration();
         if(uploadTimer != null) {
            uploadTimer.cancel();
            uploadTimer = null;
         }

         if(uploadTask != null) {
            uploadTask.cancel();
            uploadTask = null;
         }

         if(durationTimer != null) {
            durationTimer.cancel();
            durationTimer = null;
         }

         if(durationTask != null) {
            durationTask.cancel();
            durationTask = null;
         }
      }
   }

   public final void flush() {
      if(this.enabled) {
         secondaryTracker.flush();
      }
   }

   public final void trackEvent(String eventName, HashMap<String, Object> params) {
      if(this.enabled) {
         // Each event runs on its own thread, so the call returns at once and events may reach the
         // trackers out of order.
         Thread eventThread = new Thread(new EventTask(this, eventName, params));
         eventThread.start();
      }
   }

   /**
    * Called by each duration tick on the handler's thread and directly from onPause, and needs
    * cache to be set. Example: a resume at 0, ticks at 0 and 5000, and a pause at 7000 store a
    * duration of 0, then 5000, then 7000.
    */
   public static void updateDuration() {
      lastTerminalTime = ManifestReader.currentTimeMillis();
      long elapsed = lastTerminalTime - lastTick;
      lastTick = lastTerminalTime;
      if(newSession) {
         duration = elapsed;
         newSession = false;
      } else {
         duration += elapsed;
      }

      cache.put("duration", String.valueOf(duration));
      cache.put("terminaltime", String.valueOf(lastTerminalTime));
   }
}
