/*
 * Bridges calls from the SDK's web page into Android actions: showing a popup web view or opening
 * a URL externally, trying a list of schemes, starting another app's launcher activity, and
 * downloading an APK either after a confirmation dialog or at once. Popups and dialogs run on the
 * UI thread and need an Activity, taken first from the ad-show activity and then from the app
 * context. When neither is usable, a URL is opened externally or the download starts immediately.
 * Static fields carry state between calls: the Play-button flag and store package name are set by
 * the launch methods and read when a popup is built, while dm, threads and downloadUrl, when
 * non-null, override values sent by the page. Each confirmation's opening and closing are reported
 * as unit events, and download progress as buffer events tagged with the session and campaign ids.
 */
package mobi.oneway.sdk.port;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;

import java.io.File;
import java.util.List;

import mobi.oneway.sdk.core.SdkContext;
import mobi.oneway.sdk.common.bridge.BufferEvent;
import mobi.oneway.sdk.common.bridge.EventTarget;
import mobi.oneway.sdk.common.bridge.UnitEvent;
import mobi.oneway.sdk.common.bridge.WebViewExposed;
import mobi.oneway.sdk.common.support.ActivityUtils;
import mobi.oneway.sdk.common.support.DownloadHelper;
import mobi.oneway.sdk.common.support.FileUtils;
import mobi.oneway.sdk.common.util.FormatUtils;
import mobi.oneway.sdk.common.support.Logger;
import mobi.oneway.sdk.common.support.ThreadUtils;
import mobi.oneway.sdk.common.util.ToastUtils;
import mobi.oneway.sdk.core.AppContext;
import mobi.oneway.sdk.utils.LaunchUtils;
import mobi.oneway.sdk.utils.download.DownloadTask;
import mobi.oneway.sdk.utils.download.Downloader;
import mobi.oneway.sdk.views.PopupWebViewDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Intent {
    /**
     * Read when a popup is built; launchView sets it true and launchWebView sets it false, so it
     * reflects the latest of those two calls.
     */
    static boolean isShowGooglePlayButton = false;
    /**
     * Set by launch from the page's appStoreId and reset to an empty string when a popup is
     * dismissed; passed into each new PopupWebViewDialog.
     */
    static String appStorePackageName = "";

    /**
     * When non-null, these override the dm and threads values in launchDownloader's JSON; dm equal
     * to 1 selects the okdownload path.
     */
    public static Integer dm, threads;
    /**
     * When non-null, used in place of the apkUrl field of every launchDownloader request.
     */
    public static String downloadUrl;

    /**
     * Returns null when neither activity exists, so every caller checks the result before showing
     * UI.
     */
    static Activity getStartingActivity() {
        if(Unit.getAdShowActivity() != null) return Unit.getAdShowActivity();
        if(AppContext.getActivity() != null) return AppContext.getActivity();
        return null;
    }

    @WebViewExposed
    public static boolean launch(JSONObject data){
        try {
            // If either key is missing, getString throws, the stored store name stays as it was,
            // and the method returns false without showing anything.
            String uri = data.getString("uri");
            appStorePackageName = data.getString("appStoreId");
            // The store id is stored before launchView so that the popup, built later on the UI
            // thread, reads it; launchView always returns true.
            return launchView(uri);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @WebViewExposed
    public static boolean launchSchemes(JSONArray data){
        // Tries each scheme in order and stops at the first one LaunchUtils opens; an empty array,
        // or no scheme that opens, yields false.
        final int size = data.length();
        for (int i = 0; i < size; i++) {
            String scheme = data.optString(i);
            if (LaunchUtils.openScheme(scheme))
                return true;
        }
        return false;
    }

    @WebViewExposed
    public static void launchAppByData(JSONObject data){
    }

    @WebViewExposed
    public static boolean launchApp(String storePackageName, String action, String category){
        // A null or empty name returns false at once; a package that is not installed raises
        // NameNotFoundException, which is caught and also gives false.
        if (storePackageName == null || storePackageName.length() <= 0) return false;

        PackageManager pm = AppContext.getContext().getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(storePackageName, 0);

            // Queries the package's ACTION_MAIN activities and takes the first match; if none
            // match, the method returns false.
            android.content.Intent item = new android.content.Intent(android.content.Intent.ACTION_MAIN, null);
            item.setPackage(pi.packageName);

            List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(item, 0);
            ResolveInfo storeResolveInfo = pkgAppsList.isEmpty() ? null : pkgAppsList.get(0);

            if (storeResolveInfo != null) {
                String packageName = storeResolveInfo.activityInfo.packageName;
                String className = storeResolveInfo.activityInfo.name;

                // Goto store
                android.content.Intent i = new android.content.Intent(android.content.Intent.ACTION_MAIN);

                // Targets that exact component, so the default ACTION_MAIN is replaced only when
                // the caller supplies an action.
                ComponentName cn = new ComponentName(packageName, className);
                i.setComponent(cn);

                // Set specified action and category
                if(action != null && action.length() > 1) i.setAction(action);
                // Both the action and the category checks require a length above 1, so a
                // one-character value is ignored just like an empty one.
                if(category != null && category.length() > 1) i.addCategory(category);

                // Launch
                Activity act = getStartingActivity();
                // With no activity to start from, nothing is launched even though the package was
                // found.
                if (act == null) return false;
                act.startActivity(i);
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Not found
        }
        return false;
    }

    @WebViewExposed
    public static boolean launchView(String url){
        // The flag is static and read later on the UI thread, so a launchWebView call made before
        // this popup is built changes which button it shows.
        isShowGooglePlayButton = true;
        showPopupWebview(url, null, null, null, null, false, 0, null);
        return true;
    }

    @WebViewExposed
    public static boolean launchWebView(String url){
        isShowGooglePlayButton = false;
        showPopupWebview(url, null, null, null, null, false, 0, null);
        return true;
    }

    @WebViewExposed
    public static boolean launchWeb(JSONObject data) {
        // With outside set to true, the URL goes to an external handler and that result is
        // returned; otherwise a popup is scheduled and true is returned. Missing keys become empty
        // strings, dm counts as on only when it equals 1, and threads defaults to 0.
        if(data.optBoolean("outside", false))
            return LaunchUtils.openUrl(AppContext.getContext(), data.optString("url"));
        showPopupWebview(data.optString("url"), data.optString("html")
                , data.optString("encoding"), data.optString("sessionId")
                , data.optString("campaignId"), data.optInt("dm", 0) == 1
                , data.optInt("threads", 0), data.optString("caseName")
        );
        return true;
    }

    private static void showPopupWebview(final String url, final String html
            , final String encoding, final String sessionId, final String campaignId
            , final boolean okDownload, final int threads, final String caseName) {
        // All the work happens inside the UI-thread runnable, so this method returns before the
        // dialog exists and the caller cannot learn whether it was shown.
        Logger.debug("showPopupWebView: " + url);
        ThreadUtils.runOnUiThread( new Runnable() {
            @Override
            public final void run() {
                Activity act = getStartingActivity();
                if (act != null && !ActivityUtils.isFinished(act)){
                    // The static flag and store name are read when the runnable runs, not when
                    // showPopupWebview was called.
                    PopupWebViewDialog view = new PopupWebViewDialog(act, url, isShowGooglePlayButton, appStorePackageName);
                    view.setHtml(html);
                    view.setEncoding(encoding);
                    view.setSessionId(sessionId);
                    view.setCampaignId(campaignId);
                    view.setOkDownload(okDownload);
                    view.setThreads(threads);
                    view.setCaseName(caseName);
                    // Dismissal resets the store name so a later popup does not inherit it, and
                    // the closed event pairs with the shown event dispatched just before show.
                    view.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            setAppStorePackageName("");
                            SdkContext.dispatchEvent(EventTarget.UNIT, UnitEvent.DOWNLOAD_CONFIRM_CLOSED);
                        }
                    });
                    SdkContext.dispatchEvent(EventTarget.UNIT, UnitEvent.DOWNLOAD_CONFIRM_SHOWN);
                    view.show();
                } else {
                    Logger.warn("Activity is null or finished: " + act);
                    // Without a live activity, a URL request falls back to opening the URL
                    // externally, while a request carrying HTML is not shown at all.
                    if(TextUtils.isEmpty(html))
                        LaunchUtils.openUrl(AppContext.getContext(), url);
                }
            }
        });
    }

    @WebViewExposed
    public static boolean launchDownloader(JSONObject data) {
        // Missing fields get defaults: the title and file name are "Game_" plus the current time
        // in milliseconds, with ".apk" added to the file name, and the static downloadUrl takes
        // priority over apkUrl when it is set.
        final String sessionId = data.optString("sessionId", ""),
                campaignId = data.optString("campaignId", ""),
                caseName = data.optString("caseName", "此应用"),
                apkUrl = downloadUrl != null ? downloadUrl : data.optString("apkUrl", ""),
                title = data.optString("downloadTitle", "Game_" + System.currentTimeMillis()),
                desc = data.optString("downloadDesc", ""),
                filePath = data.optString("apkFileName", "Game_" + System.currentTimeMillis() + ".apk");
        // Confirmation is on by default; when it is turned off or no live activity exists, the
        // download starts immediately and its result is returned.
        boolean needConfirm = data.optBoolean("isNeedConfirm", true);
        // Only a dm value of exactly 1, whether static or from the JSON, later selects okdownload.
        int dmToUse = dm != null ? dm : data.optInt("dm", 0),
                threadsToUse = threads != null ? threads: data.optInt("threads", 0);
        final Activity act = getStartingActivity();
        if(needConfirm && act != null && !ActivityUtils.isFinished(act)) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        // Shown is dispatched before the dialog is built, and every way out (yes,
                        // no, cancel, or an exception) dispatches a closed event to match.
                        SdkContext.dispatchEvent(EventTarget.UNIT, UnitEvent.DOWNLOAD_CONFIRM_SHOWN);
                        new AlertDialog.Builder(act)
                                .setTitle("确认")
                                .setMessage("确定下载 " + caseName + "?")
                                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // The positive button starts the download before reporting
                                        // the dialog closed; the download's boolean result is
                                        // discarded here.
                                        startDownload(apkUrl, title, desc, filePath, sessionId, campaignId, 1 == dmToUse, threadsToUse);
                                        SdkContext.dispatchEvent(EventTarget.UNIT, UnitEvent.DOWNLOAD_CONFIRM_CLOSED);
                                    }
                                })
                                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        SdkContext.dispatchEvent(EventTarget.UNIT, UnitEvent.DOWNLOAD_CONFIRM_CLOSED);
                                        // Cancelled.
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        SdkContext.dispatchEvent(EventTarget.UNIT, UnitEvent.DOWNLOAD_CONFIRM_CLOSED);
                                    }
                                })
                                .show();
                    } catch (Throwable t){
                        // If building or showing the dialog throws, the confirmation is reported
                        // closed and the download goes ahead without it.
                        Logger.debug("error on launchDownloader", new Exception(t));
                        SdkContext.dispatchEvent(EventTarget.UNIT, UnitEvent.DOWNLOAD_CONFIRM_CLOSED);
                        startDownload(apkUrl, title, desc, filePath, sessionId, campaignId, 1 == dmToUse, threadsToUse);
                    }
                }
            });
            // True only means the dialog was scheduled; the user may still decline.
            return true;
        }
        return startDownload(apkUrl, title, desc, filePath, sessionId, campaignId, 1 == dmToUse, threadsToUse);
    }

    public static boolean startDownload(String apkUrl, String title, String desc, String filePath, String sessionId, String campaignId, boolean okDownload, int threads) {

        Logger.debug("startDownload: url=" + apkUrl + ", okDownload: " + okDownload + ", threads: " + threads);
        // okDownload is true only when dm equaled 1; dm 0 or any other value takes the plain
        // helper path.
        if(okDownload) {
            return startOkDownload(apkUrl, title, desc, filePath, sessionId, campaignId, threads);
        } else {
            return startPlainDownload(apkUrl, title, desc, filePath, sessionId, campaignId);
        }
    }

    private static boolean startOkDownload(final String apkUrl, String title, String desc, String filePath, final String sessionId, final String campaignId, int threads) {
        // Without a download directory, the URL goes straight to DownloadHelper with no status
        // check and no events, and true is returned.
        final File apkFilePath = FileUtils.getDownloadDir(AppContext.getContext());

        if(apkFilePath == null){
            DownloadHelper.download(AppContext.getContext(), apkUrl);
            return true;
        }

        // Status is keyed by URL, directory and file name, so the same URL under a different file
        // name is checked as a separate task.
        StatusUtil.Status downloadStatus = StatusUtil.getStatus(apkUrl, apkFilePath.getAbsolutePath(), filePath);

        // For these states show the current progress instead of downloading again
        switch(downloadStatus){
            case PENDING:
            case RUNNING:
                // When no breakpoint info exists, control falls through to default and a new
                // download is started.
                BreakpointInfo info = StatusUtil.getCurrentInfo(apkUrl, apkFilePath.getAbsolutePath(), filePath);
                if(info != null){
                    long current = info.getTotalOffset(), total = info.getTotalLength();
                    String size = FormatUtils.formatProgress((int) current, (int) total);
                    ToastUtils.show("下载中..." + size);
                    return true;
                }
            default:
        }

        ToastUtils.show("下载开始");
        // The start event is sent before Downloader.start, so it is reported even if start then
        // returns null.
        SdkContext.getInstance().sendEvent(EventTarget.BUFFER, BufferEvent.DOWNLOAD_APK_START, sessionId, campaignId);

        String path = Downloader.start(new DownloadTask().setUrl(apkUrl).setTitle(title).setThreads(threads).setFileName(filePath).setSessionId(sessionId).setCampaignId(campaignId));

        // A null path from Downloader.start gives false.
        return path != null;
    }

    private static boolean startPlainDownload(final String apkUrl, String title, String desc, String filePath, final String sessionId, final String campaignId) {
        // On this path, events come from the helper's listener callbacks: start, finish and error
        // are each reported with the session and campaign ids, and the error event also carries
        // the code. The return value is whatever DownloadHelper.download returns.
        return DownloadHelper.download(AppContext.getContext(), apkUrl, title, desc, filePath, new DownloadHelper.DownloadListener() {
            @Override
            public void onStarted(String apkUrl) {
                SdkContext.getInstance().sendEvent(EventTarget.BUFFER, BufferEvent.DOWNLOAD_APK_START, sessionId, campaignId);
            }

            @Override
            public void onSuccess(String apkUrl) {
                SdkContext.getInstance().sendEvent(EventTarget.BUFFER, BufferEvent.DOWNLOAD_APK_FINISH, sessionId, campaignId);
            }

            @Override
            public void onFailed(String apkUrl, int errorcode) {
                SdkContext.getInstance().sendEvent(EventTarget.BUFFER, BufferEvent.DOWNLOAD_APK_ERROR, sessionId, campaignId, errorcode);
            }
        });
    }

    /**
     * Also called with an empty string when a popup is dismissed.
     */
    public static void setAppStorePackageName(String packageName) {
        appStorePackageName = packageName;
    }
    public static String getAppStorePackageName() {return appStorePackageName;}

}
