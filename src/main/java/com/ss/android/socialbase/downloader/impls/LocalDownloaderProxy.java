/*
 * Exposes the IDownloader operations for downloads handled inside the current process by handing
 * each call to a download core, a task store and a service-connection holder, all fetched from
 * DownloadFacade once in the constructor and never reassigned. Task control and state questions go
 * to the core, lookups by name, url or status go to the task store, and notifications, foreground
 * state and listeners go to the holder. Most methods first check that their delegate is non-null
 * and otherwise do nothing or return false, 0 or null. Starting the service here only logs the id,
 * and unbinding does nothing.
 */
package com.ss.android.socialbase.downloader.impls;

import android.app.Notification;

import com.ss.android.socialbase.downloader.c.DownloadNotificationConfig;
import com.ss.android.socialbase.downloader.downloader.DownloadFacade;
import com.ss.android.socialbase.downloader.downloader.IDownloader;
import com.ss.android.socialbase.downloader.downloader.ServiceConnectionHolder;
import com.ss.android.socialbase.downloader.downloader.TaskStore;
import com.ss.android.socialbase.downloader.e.DownloadLogger;
import com.ss.android.socialbase.downloader.f.DownloadInfo;
import com.ss.android.socialbase.downloader.f.DownloadListener2;
import com.ss.android.socialbase.downloader.i.DownloadUtils;

import java.util.List;

/**
 * 本地下载代理类 通过调用此类的方法 操作本地的DownloadCore和TaskStore
 */
public class LocalDownloaderProxy implements IDownloader {

    //下载核心控制器
    private final LocalDownloadCore localCore;

    //任务仓库控制器
    private final TaskStore taskStore;

    //服务连接Holder 用于操作通知栏等
    private final ServiceConnectionHolder processDownloader;

    /**
     * Same as passing false, so the proxy gets the shared service holder rather than the
     * independent-process one.
     */
    public LocalDownloaderProxy() {
        this(false);
    }

    /**
     * 构造方法 会初始化一些仓库等:localCore | taskStore
     */
    public LocalDownloaderProxy(boolean multiProcessEnable) {

        //获取本地下载核心
        localCore = DownloadFacade.getDownloadCore();

        //获取任务仓库
        taskStore = DownloadFacade.getTaskStore();

        // The flag only picks the holder used for notifications, foreground state and listeners;
        // the core and task store are the same either way.
        if (!multiProcessEnable) {
            processDownloader = DownloadFacade.getServiceHolder();
        } else {
            processDownloader = DownloadFacade.getIndependentServiceHolder();
        }
    }

    /**
     * 暂停下载
     */
    @Override
    public void pause(int downloadId) {

        // With no core the pause is silently dropped, and the caller gets no signal that nothing
        // happened.
        if (localCore != null) {
            localCore.pause(downloadId);  //调用核心下载器暂停方法
        }
    }

    /**
     * 继续下载
     * @param downloadId 下载任务的id
     */
    @Override
    public void resume(int downloadId) {

        if (localCore != null) {
            localCore.resume(downloadId);  //继续下载
        }
    }

    /**
     * 是否在下载
     * @param downloadId 下载任务的id
     */
    @Override
    public boolean isDownloading(int downloadId) {

        // A missing core reports false, the same answer as a task that simply is not running.
        if (localCore != null) {
            return localCore.isDownloading(downloadId); //是否在下载
        } else {
            return false;
        }
    }

    /**
     * 取消下载
     * @param downloadId 下载任务的id
     */
    @Override
    public void cancel(int downloadId) {

        if (localCore != null) {
            localCore.cancel(downloadId); //取消下载
        }
    }

    /**
     * 删除下载
     * @param downloadId 下载任务的id
     */
    @Override
    public void delete(int downloadId) {

        if (localCore != null) {
            localCore.delete(downloadId); //删除下载
        }
    }

    /**
     * 暂停全部下载
     */
    @Override
    public void pauseAll() {

        if (localCore != null) {
            localCore.pauseAll(); //全部暂停下载
        }
    }

    /**
     * 根据下载任务的名称获取下载任务信息
     * @param name 下载任务的名称
     */
    @Override
    public List<DownloadInfo> getInfosByName(String name) {

        // Returns null rather than an empty list when no store exists, so callers must handle
        // null.
        if (taskStore != null) {
            return taskStore.getInfosByName(name);
        }
        return null;
    }

    /**
     * 根据name暂停多个任务
     * @param names names
     */
    @Override
    public void pauseTasks(List<String> names) {

        if (localCore != null) {
            localCore.pauseTasks(names); //按名称暂停多个下载
        }
    }

    /**
     * 获取下载任务总共下载尺寸
     */
    @Override
    public long getTotalBytes(int downloadId) {

        // Byte totals come from the task store, not the core, so this can answer even for tasks
        // the core is not running.
        if (taskStore == null) {
            return 0L;
        }

        DownloadInfo downloadInfo = taskStore.getDownloadInfo(downloadId);
        if (downloadInfo == null) {
            return 0L;
        }

        int chunkCount = downloadInfo.getChunkCount();
        // One chunk or none means the info's own current bytes already hold the total, e.g.
        // chunkCount 1 returns getCurBytes() without reading any chunks.
        if (chunkCount <= 1) {
            return downloadInfo.getCurBytes();
        }
        List downloadChunks = taskStore.getChunks(downloadId);

        // The chunks are summed only when the store holds exactly chunkCount of them; for example
        // chunkCount 3 with only 2 stored chunks gives 0 instead of a partial sum.
        if (downloadChunks == null || downloadChunks.size() != chunkCount) {
            return 0L;
        }

        return DownloadUtils.sumChunkBytes(downloadChunks);
    }

    /**
     * 获取下载的状态
     */
    @Override
    public int getStatus(int downloadId) {

        // Status 0 is returned both when there is no core and when the core knows no info for the
        // id, so 0 cannot tell these cases apart.
        if (localCore == null) {
            return 0;
        }

        DownloadInfo downloadInfo = localCore.getDownloadInfo(downloadId);  //获取下载信息

        if (downloadInfo == null) {
            return 0;
        }

        return downloadInfo.getStatus(); //获取下载状态
    }

    /**
     * 当前下载任务是否完成
     */
    @Override
    public boolean isCompleted(int downloadId) {

        if (localCore != null) {
            return localCore.isCompleted(downloadId); //当前下载任务是否完成
        } else {
            return false;
        }
    }

    /**
     * 根据下载的id获取下载信息
     */
    @Override
    public DownloadInfo getDownloadInfo(int downloadId) {

        if (localCore != null) {
            return localCore.getDownloadInfo(downloadId);
        } else {
            return null;
        }
    }

    /**
     * 获取下载的具体信息
     */
    @Override
    public DownloadInfo getDownloadInfo(String url, String savePath) {

        // The id is derived from url and savePath, then the lookup takes the same path as
        // getDownloadInfo(int), so it yields null when the core is absent.
        return getDownloadInfo(DownloadFacade.getDownloadId(url, savePath)); //根据id获取下载信息
    }

    /**
     * 获取下载id
     */
    @Override
    public int getTaskId(String url, String savePath) {

        return DownloadFacade.getDownloadId(url, savePath);  //根据url和路径获取下载id
    }

    /**
     * 根据url获取下载信息
     * @param url 下载的url
     */
    @Override
    public List<DownloadInfo> getInfosByUrl(String url) {

        if (taskStore != null) {
            return taskStore.getInfosByUrl(url);  //根据url获取下载信息
        } else {
            return null;
        }
    }

    /**
     * 重新下载
     * @param downloadId 下载id
     */
    @Override
    public void retry(int downloadId) {

        if (localCore != null) {
            localCore.retry(downloadId);  //重新下载
        }
    }

    /**
     * 重启下载
     * @param downloadId 下载id
     */
    @Override
    public void restart(int downloadId) {

        if (localCore != null) {
            localCore.restart(downloadId);  //重启下载
        }
    }

    /**
     * 清除任务
     * @param downloadId 下载id
     */
    @Override
    public void clearTask(int downloadId) {

        if (localCore != null) {
            localCore.clearTask(downloadId);  //清除任务
        }
    }

    /**
     * 设置通知栏config
     * @param downloadId 下载id
     * @param config 通知栏config
     */
    @Override
    public void setNotificationConfig(int downloadId, DownloadNotificationConfig config) {

        if (localCore != null) {
            localCore.setNotificationConfig(downloadId, config); //设置通知栏config
        }
    }

    /**
     * 添加下载任务
     * @param info 下载的信息
     */
    @Override
    public boolean addTask(DownloadInfo info) {

        // A null info is rejected before any of its fields are read.
        if (info == null) {
            return false;
        }

        // A task is accepted only if DownloadUtils.canRetry approves its status, save path and
        // name. Accepting stores a task the store does not know yet, then retries its id, and the
        // same flag is returned to the caller.
        boolean canRetry = DownloadUtils.canRetry(info.getStatus(), info.getSavePath(), info.getName());  //是否可以重新下载
        if (canRetry) {
            // A record the store already holds under this id is left untouched, so the retry works
            // on the stored data, not the passed info.
            if (taskStore != null && taskStore.getDownloadInfo(info.getId()) == null) {
                taskStore.addDownloadInfo(info);
            }
            // This goes through this class's retry, so with no core nothing is restarted, yet true
            // is still returned.
            retry(info.getId());  //重新下载
        }
        return canRetry;
    }

    /**
     * 为下载任务设置通知
     * @param downloadId 下载id
     * @param notification 通知
     */
    @Override
    public void setNotification(int downloadId, Notification notification) {

        if (processDownloader != null) {
            processDownloader.setNotification(downloadId, notification); //为下载任务设置通知
        }
    }

    /**
     * 是否在前台展示
     */
    @Override
    public void setForegroundState(boolean needForeground, boolean autoHideNotification) {

        if (processDownloader != null) {
            // Only autoHideNotification is handed to the holder; needForeground is not passed on.
            processDownloader.setForegroundState(autoHideNotification);  //前端展示
        }
    }

    /**
     * 是否是多进程模式
     */
    @Override
    public boolean isMultiProcessEnabled() {

        // Reads the process-wide flag from DownloadFacade, not the flag this instance was built
        // with.
        return DownloadFacade.isMultiProcessEnabled();
    }

    /**
     * 根据状态获取下载信息
     */
    @Override
    public List<DownloadInfo> getInfosByStatus(String status) {

        if (taskStore != null) {
            return taskStore.getInfosByStatus(status);  //根据状态获取下载信息
        }
        return null;
    }

    @Override
    public void removeTask(int downloadId) {

        if (localCore != null) {
            localCore.removeTask(downloadId); //关闭任务
        }
    }

    /**
     * 添加监听器
     * @param listener 监听器
     */
    @Override
    public void addListener(DownloadListener2 listener) {

        if (processDownloader != null) {
            processDownloader.addListener(listener);  //添加监听器
        }
    }

    /**
     * 移除监听器
     * @param listener 监听器
     */
    @Override
    public void removeListener(DownloadListener2 listener) {

        if (processDownloader != null) {
            processDownloader.removeListener(listener);  //移除监听器
        }
    }

    /**
     * 检查下载任务是否被停止
     * @param downloadId 下载id
     */
    @Override
    public boolean isPaused(int downloadId) {

        if (localCore != null) {
            return localCore.isPaused(downloadId); //查看任务是否被暂停
        }
        return false;
    }

    /**
     * 本地模式下不启动下载服务 只记录下载任务id
     * @param downloadId 下载任务id
     */
    @Override
    public void startDownloadService(int downloadId) {
        // Only the id is logged; no service is started here.
        DownloadLogger.log(downloadId);

    }

    /**
     * Has no body, so calling it has no effect.
     */
    @Override
    public void unbindService() {

    }

    /**
     * 是否有活跃的任务
     */
    @Override
    public boolean hasActiveTasks() {

        // Unlike the other store lookups, this one has no null check, so it needs a non-null task
        // store.
        return taskStore.hasActiveTasks();
    }

    /**
     * 清除下载历史
     */
    @Override
    public void clearHistory(int id) {

        // Also calls the task store with no null check and needs it to be non-null.
        taskStore.clearHistory(id);
    }

}
