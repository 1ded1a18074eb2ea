package com.altavel.adsdk.video;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches a playing video and reports each new whole second of it, with the duration in seconds,
 * to the listeners on the main thread, until quit.
 */
public class VideoProgressThread extends Thread {

	private final Player player;
	/**
	 * Callers that change this list must lock on it, as the copy below does.
	 */
	private final List<VideoPlayerListener> listeners;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean running = true;

	public VideoProgressThread(Player player, List<VideoPlayerListener> listeners) {
		this.player = player;
		this.listeners = listeners;
	}

	public void quit() {
		running = false;
		// The interrupt ends a sleep at once rather than after up to 200 ms.
		interrupt();
	}

	@Override
	public void run() {
		int lastSecond = -1;
		while (running) {
			// Integer division gives whole seconds, e.g. 2400 ms → 2 and a 15800 ms duration → 15.
			final int second = player.getCurrentPosition() / 1000;
			final int duration = player.getDuration() / 1000;
			// Polled every 200 ms but posted only when the second changes, so each second is
			// reported once.
			if (second != lastSecond) {
				lastSecond = second;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						List<VideoPlayerListener> copy;
						synchronized (listeners) {
							// The copy lets listeners be added or removed while this loop runs.
							copy = new ArrayList<VideoPlayerListener>(listeners);
						}
						for (VideoPlayerListener listener : copy) {
							listener.onVideoProgress(player, second, duration);
						}
					}
				});
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
