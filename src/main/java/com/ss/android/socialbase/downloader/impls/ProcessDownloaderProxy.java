/*
 * Routes the IDownloader operations to a download service in another process through an
 * IDownloadService proxy, which exists only after the independent service holder reports a binder
 * through the IDownloaderCallbacks methods. The volatile remoteService field is set on connect and
 * cleared on disconnect, and almost every call checks it first. While it is null, some operations
 * fall back to an in-process LocalDownloaderProxy and the rest do nothing or return false, 0 or
 * null. A RemoteException is printed and turned into the same default. Listener registration,
 * service start and unbinding always go through the holder, whether or not a binder has arrived.
 */
package com.ss.android.socialbase.downloader.impls;

import android.app.Notification;
import android.os.IBinder;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.downloader.DownloadFacade;
import com.ss.android.socialbase.downloader.downloader.DownloadServiceStub;
import com.ss.android.socialbase.downloader.downloader.IDownloadService;
import com.ss.android.socialbase.downloader.downloader.IDownloader;
import com.ss.android.socialbase.downloader.downloader.IDownloaderCallbacks;
import com.ss.android.socialbase.downloader.downloader.IndependentProcessDownloadService;
import com.ss.android.socialbase.downloader.downloader.ServiceConnectionHolder;
import com.ss.android.socialbase.downloader.c.DownloadNotificationConfig;
import com.ss.android.socialbase.downloader.f.DownloadInfo;
import com.ss.android.socialbase.downloader.f.DownloadListener2;
import com.ss.android.socialbase.downloader.i.ParcelableConverter;

import java.util.List;

/**
 * 进程间下载器
 */
public class ProcessDownloaderProxy implements IDownloader, IDownloaderCallbacks {

    private static final String TAG = ProcessDownloaderProxy.class.getSimpleName();

    //下载引擎
    private volatile IDownloadService remoteService;

    //服务连接Holder
    private ServiceConnectionHolder<IndependentProcessDownloadService> serviceHolder;

    //本地下载器
    private IDownloader localDownloader = new LocalDownloaderProxy();

    /**
     * Field initializers run before this body, so the local fallback already exists here;
     * registering this object as the callbacks is what will later fill and clear remoteService.
     */
    public ProcessDownloaderProxy() {
        //多进程模式下使用独立进程下载
        serviceHolder = DownloadFacade.getIndependentServiceHolder();

        //注册服务连接回调 见IDownloaderCallbacks
        serviceHolder.setCallbacks(this);
    }

    /**
     * 暂停
     */
    @Override
    public void pause(int downloadId) {
        // Without a connection pause does nothing at all; it has no local fallback, unlike resume.
        if (remoteService == null) {
            return;
        }

        // A failed remote call is only printed, so the caller cannot tell it from a successful
        // pause.
        try {
            remoteService.pause(downloadId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 继续
     * @param downloadId 下载任务的id
     */
    @Override
    public void resume(int downloadId) {
        // Before the service connects, resume is handled by the in-process downloader instead.
        if (remoteService == null) {
            localDownloader.resume(downloadId);  //交给本地下载器下载
            return;
        }

        try {
            remoteService.resume(downloadId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否在下载
     * @param downloadId 下载任务的id
     */
    @Override
    public boolean isDownloading(int downloadId) {
        // Reports false while disconnected, the same answer as a task that is not downloading.
        if (remoteService == null) {
            return false;
        }

        try {
            return remoteService.isDownloading(downloadId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 取消
     * @param downloadId 下载任务的id
     */
    @Override
    public void cancel(int downloadId) {
        if (remoteService == null) {
            return;
        }

        try {
            remoteService.cancel(downloadId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除
     * @param downloadId 下载任务的id
     */
    @Override
    public void delete(int downloadId) {
        if (remoteService == null) {
            return;
        }

        try {
            remoteService.delete(downloadId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 全部暂停
     */
    @Override
    public void pauseAll() {
        if (remoteService == null) {
            return;
        }

        try {
            remoteService.pauseAll();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得总共下载了多少字节
     * @param downloadId 下载任务的id
     */
    @Override
    public long getTotalBytes(int downloadId) {
        // Returns 0 when disconnected or when the remote call fails; there is no local fallback
        // for byte totals.
        if (remoteService == null) {
            return 0;
        }

        try {
            return remoteService.getTotalBytes(downloadId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 获得当前下载的状态
     * @param downloadId 下载任务的id
     */
    @Override
    public int getStatus(int downloadId) {
        // Status 0 stands for disconnected, a remote failure, or whatever the service itself
        // returns as 0.
        if (remoteService == null) {
            return 0;
        }

        try {
            return remoteService.getStatus(downloadId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 是否下载完毕
     * @param downloadId 下载任务的id
     */
    @Override
    public boolean isCompleted(int downloadId) {
        if (remoteService == null) {
            return false;
        }

        try {
            return remoteService.isCompleted(downloadId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 获得下载信息
     * @param downloadId 下载任务的id
     */
    @Override
    public DownloadInfo getDownloadInfo(int downloadId) {
        // The local fallback covers only the disconnected case; a RemoteException still gives
        // null, not a local lookup.
        if (remoteService == null) {
            return localDownloader.getDownloadInfo(downloadId); //交给本地下载器获得下载信息
        }

        try {
            return remoteService.getDownloadInfo(downloadId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获得下载信息
     * @param url 下载链接
     * @param savePath 下载文件的本地存放路径
     */
    @Override
    public DownloadInfo getDownloadInfo(String url, String savePath) {
        // Goes through this class's getTaskId and getDownloadInfo(int), so it uses the same local
        // fallback when disconnected.
        return getDownloadInfo(getTaskId(url, savePath));
    }

    /**
     * 获得下载任务id
     * @param url 下载链接
     * @param savePath 下载文件的本地存放路径
     */
    @Override
    public int getTaskId(String url, String savePath) {
        // The id is computed in this process without IPC, so it works before the service connects.
        return DownloadFacade.getDownloadId(url, savePath);
    }

    /**
     * 根据名称获得下载信息
     * @param name 下载名称
     */
    @Override
    public List<DownloadInfo> getInfosByName(String name) {
        // Disconnected lookups use the local task store; a remote failure returns null instead.
        if (remoteService == null) {
            return localDownloader.getInfosByName(name);
        }

        try {
            return remoteService.getInfosByName(name);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 根据下载链接获得下载信息
     * @param url 下载链接
     */
    @Override
    public List<DownloadInfo> getInfosByUrl(String url) {
        if (remoteService == null) {
            return localDownloader.getInfosByUrl(url);
        }

        try {
            return remoteService.getInfosByUrl(url);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 根据name暂停多个任务
     * @param names names
     */
    @Override
    public void pauseTasks(List<String> names) {
        // Unlike pause and pauseAll, pausing by names falls back to the local downloader while
        // disconnected.
        if (remoteService == null) {
            localDownloader.pauseTasks(names);
            return;
        }

        try {
            remoteService.pauseTasks(names);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重试（重新下载）
     * @param downloadId 下载任务id
     */
    @Override
    public void retry(int downloadId) {
        // Retry falls back to the local downloader, which in turn does nothing if its own core is
        // missing.
        if (remoteService == null) {
            localDownloader.retry(downloadId);
            return;
        }
        try {
            remoteService.retry(downloadId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重启
     * @param downloadId 下载任务id
     */
    @Override
    public void restart(int downloadId) {
        // Restart uses the same local fallback as retry.
        if (remoteService == null) {
            localDownloader.restart(downloadId);
            return;
        }

        try {
            remoteService.restart(downloadId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除任务
     * @param downloadId 下载任务id
     */
    @Override
    public void clearTask(int downloadId) {
        // Clearing a task needs the remote service; while disconnected the request is dropped.
        if (remoteService == null) {
            return;
        }

        try {
            remoteService.clearTask(downloadId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置通知栏配置信息
     * @param downloadId 下载任务id
     * @param config 通知栏配置信息
     */
    @Override
    public void setNotificationConfig(int downloadId, DownloadNotificationConfig config) {
        if (remoteService == null) {
            return;
        }

        try {
            // The config is passed through ParcelableConverter.toAidl with true before it is sent
            // to the other process.
            remoteService.setNotificationConfig(downloadId, ParcelableConverter.toAidl(config, true));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加下载任务
     * @param info 下载任务信息
     */
    @Override
    public boolean addTask(DownloadInfo info) {
        // While disconnected, the local addTask decides and its result is returned, e.g. false for
        // a null info.
        if (remoteService == null) {
            return localDownloader.addTask(info);
        }

        try {
            remoteService.addTask(info);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置通知栏
     * @param downloadId 下载任务id
     * @param notification 通知栏
     */
    @Override
    public void setNotification(int downloadId, Notification notification) {
        if (remoteService == null) {
            localDownloader.setNotification(downloadId, notification);
            return;
        }

        try {
            remoteService.setNotification(downloadId, notification);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置前端模式
     * @param needForeground 是否为前端
     * @param autoHideNotification 是否要自动隐藏通知栏
     */
    @Override
    public void setForegroundState(boolean needForeground, boolean autoHideNotification) {
        // The local fallback receives both flags, but the remote service is passed only
        // autoHideNotification.
        if (remoteService == null) {
            localDownloader.setForegroundState(needForeground, autoHideNotification);
            return;
        }

        try {
            remoteService.setForegroundState(autoHideNotification);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否是多进程模式
     */
    @Override
    public boolean isMultiProcessEnabled() {
        // Answers from the process-wide facade flag without contacting the service.
        return DownloadFacade.isMultiProcessEnabled();
    }

    /**
     * 根据状态获得下载信息
     * @param status 状态
     */
    @Override
    public List<DownloadInfo> getInfosByStatus(String status) {
        if (remoteService == null) {
            return localDownloader.getInfosByStatus(status);
        }

        try {
            return remoteService.getInfosByStatus(status);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 移除下载任务
     * @param downloadId 下载任务id
     */
    @Override
    public void removeTask(int downloadId) {
        // Removing a task has no local fallback and is dropped while disconnected.
        if (remoteService == null) {
            return;
        }
        try {
            remoteService.removeTask(downloadId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加下载回调
     * @param listener 下载回调
     */
    @Override
    public void addListener(DownloadListener2 listener) {
        // A null listener is ignored before it reaches the holder; registration does not depend on
        // remoteService being set.
        if (listener == null) {
            return;
        }
        if (serviceHolder != null) { //服务连接器不为null 则绑定下载回调
            serviceHolder.addListener(listener);
        }
    }

    /**
     * 移除下载回调
     * @param listener 下载回调
     */
    @Override
    public void removeListener(DownloadListener2 listener) {
        if (listener == null) {
            return;
        }
        if (serviceHolder != null) { //服务连接器不为null 则解绑下载回调
            serviceHolder.removeListener(listener);
        }
    }

    /**
     * 是否暂停
     * @param downloadId 下载id
     * @return 是否暂停
     */
    @Override
    public boolean isPaused(int downloadId) {
        if (remoteService == null) {
            return false;
        }
        try {
            return remoteService.isPaused(downloadId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 开启下载服务
     * @param downloadId 下载任务Id
     */
    @Override
    public void startDownloadService(int downloadId) {
        // Delegates to the holder whether or not remoteService is set.
        if (serviceHolder != null) {
            serviceHolder.startService(downloadId);
        }
    }

    /**
     * 取消服务的绑定 也就是让服务跟下载器没有了联系
     */
    @Override
    public void unbindService() {
        // remoteService is not cleared here; it stays set until onServiceDisconnected runs.
        if (serviceHolder != null) {
            serviceHolder.unbindService();
        }
    }

    /**
     * 是否有活跃的任务
     * @return 是否有活跃的任务
     */
    @Override
    public boolean hasActiveTasks() {
        // While disconnected the local downloader answers, which reads its own task store.
        if (remoteService == null) {
            return localDownloader.hasActiveTasks();
        }
        try {
            return remoteService.hasActiveTasks();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 清除下载历史数据
     * @param id 下载Id
     */
    @Override
    public void clearHistory(int id) {
        // Clearing history needs the remote service and is dropped while disconnected.
        if (remoteService == null) {
            return;
        }

        try {
            remoteService.clearHistory(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 服务连接回调
     * @param binder binder对象 用于IPC通信
     */
    @Override
    public void onServiceConnected(IBinder binder) {
        // The volatile write makes the new proxy visible to calls on other threads, which switch
        // from fallbacks to IPC from then on.
        remoteService = DownloadServiceStub.asInterface(binder); //获得IPC连接通道
    }

    /**
     * 服务断开回调
     */
    @Override
    public void onServiceDisconnected() {
        // Clearing the field sends later calls back to the local fallbacks or the default results.
        remoteService = null;
    }
}
