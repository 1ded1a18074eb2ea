package com.drateno.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Looper;

import com.drateno.TestSupport;
import com.drateno.http.core.StringRequest;
import com.drateno.http.request.HttpResponse;
import com.drateno.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    @Test
    public void failedRequestReachesOnFailureOnTheMainThread() throws Exception {
        StandInServer.start();
        HttpManager.getInstance().init(RuntimeEnvironment.getApplication());
        final AtomicReference<HttpResponse<String>> failure = new AtomicReference<>();
        final AtomicReference<Thread> thread = new AtomicReference<>();
        // No such file is served, so the request fails.
        HttpManager.getInstance().request(0, new StringRequest("https://cdn.config.example/configfiles/none.json"),
                new HttpCallback<String>() {
                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                    }

                    @Override
                    public void onFailure(HttpResponse<String> response) {
                        // The calling thread is recorded to show that onFailure runs on the main
                        // looper thread.
                        thread.set(Thread.currentThread());
                        failure.set(response);
                    }
                });
        TestSupport.await("the failure", () -> failure.get() != null);
        assertFalse(failure.get().isSuccessful());
        assertEquals(Looper.getMainLooper().getThread(), thread.get());
    }
}
