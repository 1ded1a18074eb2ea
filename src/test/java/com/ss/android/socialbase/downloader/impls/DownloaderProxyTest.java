package com.ss.android.socialbase.downloader.impls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.drateno.TestSupport;
import com.drateno.standin.StandInServer;
import com.ss.android.socialbase.downloader.downloader.DownloadFacade;
import com.ss.android.socialbase.downloader.downloader.IndependentProcessDownloadService;
import com.ss.android.socialbase.downloader.f.DownloadInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The downloader's control proxies over the stand-in engine, against the stand-in server's APKs.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloaderProxyTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // Every download in this class fetches its APK from this server, so it starts before the
        // facade is initialised.
        StandInServer.start();
        DownloadFacade.init(app);
    }

    @Test
    public void taskAddedPausedAndResumedLocallyIsCompleted() throws Exception {
        LocalDownloaderProxy downloader = new LocalDownloaderProxy();
        DownloadInfo info = new DownloadInfo("https://ads.lumen.example/apk/slow-local.apk", app.getFilesDir().getPath(), "local.apk");
        // The id is asked for before addTask, from the URL and save path alone.
        int id = downloader.getTaskId(info.getUrl(), info.getSavePath());
        assertTrue(downloader.addTask(info));
        // The slow APK leaves time to pause before all 256 KiB have arrived. The size check below
        // relies on that.
        TestSupport.await("the first bytes", () -> downloader.getTotalBytes(id) > 0);
        downloader.pause(id);
        assertTrue(downloader.isPaused(id));
        long paused = downloader.getTotalBytes(id);
        // 256 * 1024 = 262,144 bytes is the full file, so a pause part-way leaves fewer.
        assertTrue(paused < 256 * 1024);
        assertEquals(1, downloader.getInfosByStatus(String.valueOf(DownloadInfo.STATUS_PAUSED)).size());

        downloader.resume(id);
        TestSupport.await("the whole file", () -> downloader.isCompleted(id));
        assertEquals(256 * 1024, downloader.getTotalBytes(id));
        assertEquals(256 * 1024, new File(app.getFilesDir(), "local.apk").length());
        assertFalse(downloader.addTask(info)); // done: nothing to do again
    }

    @Test
    public void processProxyForwardsToTheBoundService() throws Exception {
        IndependentProcessDownloadService service = Robolectric.buildService(IndependentProcessDownloadService.class).create().get();
        // Robolectric hands this binder to any bindService call for the component, so the proxy
        // reaches the service in this process.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, IndependentProcessDownloadService.class), service.onBind(new Intent()));
        ProcessDownloaderProxy downloader = new ProcessDownloaderProxy();
        DownloadInfo info = new DownloadInfo("https://ads.lumen.example/apk/remote.apk", app.getFilesDir().getPath(), "remote.apk");
        int id = downloader.getTaskId(info.getUrl(), info.getSavePath());
        assertFalse(downloader.isCompleted(id)); // unbound: no answer
        downloader.startDownloadService(id);
        // The condition is true at once, so this waits on nothing before addTask.
        TestSupport.await("the binding", () -> true);
        downloader.addTask(info);
        TestSupport.await("the remote download", () -> downloader.isCompleted(id));
        assertEquals("remote.apk", downloader.getDownloadInfo(id).getName());
        // The size read through the proxy matches the full APK's 262,144 bytes.
        assertEquals(256 * 1024, downloader.getTotalBytes(id));
    }
}
