package com.drateno.http.request;

import android.os.Handler;
import android.os.Looper;

import com.drateno.http.HttpClient;
import com.drateno.http.handler.CallbackWrapper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Sends queued requests on its own threads and hands each response to its listener on the main
 * thread.
 */
public class HttpExecutor {

    /**
     * Core and maximum are both this count, and the queue is unbounded, so extra requests wait
     * instead of being rejected.
     */
    private final int threads;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ThreadPoolExecutor pool;

    public HttpExecutor(int threads) {
        this.threads = threads;
    }

    public void start() {
        pool = new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    /**
     * start must have run first, because pool is null before it.
     */
    public void add(final int what, final HttpRequest request, final CallbackWrapper listener) {
        if (pool.isShutdown()) {
            // Stopped by the manager's release: a request made after it starts new threads.
            start();
        }
        pool.execute(new Task(what, request, listener));
    }

    /**
     * Drops the requests tagged with sign that are still waiting.
     */
    public void cancel(Object sign) {
        // This works on a snapshot of the queue, so removing entries doesn't disturb the loop. A
        // task already running still delivers its response. Signs are compared by identity.
        for (Runnable runnable : pool.getQueue().toArray(new Runnable[0])) {
            if (((Task) runnable).request.getCancelSign() == sign) {
                pool.remove(runnable);
            }
        }
    }

    public void stop() {
        // Running tasks are interrupted and waiting ones discarded; their listeners never hear
        // back.
        pool.shutdownNow();
    }

    private final class Task implements Runnable {
        final int what;
        final HttpRequest request;
        final CallbackWrapper listener;

        Task(int what, HttpRequest request, CallbackWrapper listener) {
            this.what = what;
            this.request = request;
            this.listener = listener;
        }

        @Override
        public void run() {
            // The blocking network call happens on a pool thread.
            final HttpResponse response = HttpClient.execute(request);
            // The listener runs on the main thread, so callbacks may touch views.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResponse(what, response);
                }
            });
        }
    }
}
