package com.altavel.adsdk.net;

import android.os.Handler;
import android.os.Looper;

import com.altavel.adsdk.JsonParser;
import com.altavel.adsdk.utils.SDKLog;

import org.apache.http.entity.StringEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * The SDK's request queue: one worker thread sends the requests in queue order (those added at
 * the head first), runs each reply through its parser, and hands the result to the listener on
 * the main thread. A request with a body is a POST, one without a GET.
 */
public class HttpUtil {

	/**
	 * Head tasks go before everything queued; of two added at the head, the later one runs first.
	 */
	private static final LinkedBlockingDeque<TaskEntity> queue = new LinkedBlockingDeque<TaskEntity>();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Started by the first add and kept from then on.
	 */
	private static Thread worker;

	public static void AddTaskToQueueHead(String url, StringEntity body, int taskId, JsonParser parser,
			TaskEntity.OnResultListener listener) {
		add(true, url, null, body, taskId, parser, listener);
	}

	public static void AddTaskToQueueHead(String url, String u_appid, StringEntity body, int taskId,
			JsonParser parser, TaskEntity.OnResultListener listener) {
		add(true, url, u_appid, body, taskId, parser, listener);
	}

	public static void AddTaskToQueueHead(String url, int taskId, JsonParser parser,
			TaskEntity.OnResultListener listener) {
		add(true, url, null, null, taskId, parser, listener);
	}

	public static void AddTaskToQueueTail(String url, int taskId, JsonParser parser,
			TaskEntity.OnResultListener listener) {
		add(false, url, null, null, taskId, parser, listener);
	}

	/**
	 * Synchronized so two first calls cannot start two workers.
	 */
	private static synchronized void add(boolean head, String url, String u_appid, StringEntity body, int taskId,
			JsonParser parser, TaskEntity.OnResultListener listener) {
		TaskEntity task = new TaskEntity();
		task.baseUrl = url;
		task.u_appid = u_appid;
		task.body = body;
		task.taskId = taskId;
		task.parser = parser;
		task.listener = listener;
		if (head) {
			queue.addFirst(task);
		} else {
			queue.addLast(task);
		}
		if (worker == null) {
			worker = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						try {
							// take() blocks while the queue is empty, so the worker idles without
							// polling.
							execute(queue.take());
						} catch (InterruptedException e) {
							// An interrupt ends the worker.
							return;
						}
					}
				}
			}, "InBackgroud");
			// Daemon, so the idle worker never keeps the process alive.
			worker.setDaemon(true);
			worker.start();
		}
	}

	private static void execute(final TaskEntity task) {
		boolean ok = false;
		HttpURLConnection connection = null;
		try {
			// Both timeouts are 20 seconds, so a request stuck at either stage fails after 20 s.
			connection = (HttpURLConnection) new URL(task.baseUrl).openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			// Only a body makes this a POST. Without one it stays HttpURLConnection's default,
			// GET.
			if (task.body != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", task.body.getContentType().getValue());
				OutputStream out = connection.getOutputStream();
				task.body.writeTo(out);
				out.close();
			}
			// Only 2xx counts as success. Other codes give an error such as "HTTP 404", and their
			// body is not read.
			int code = connection.getResponseCode();
			if (code >= 200 && code < 300) {
				String reply = read(connection.getInputStream());
				// Parsing runs here on the worker thread. Without a parser the raw reply string is
				// the result.
				task.outObject = task.parser == null ? reply : task.parser.parseInBackgroud(reply);
				ok = true;
			} else {
				task.errorMsg = new TaskEntity.ErrorMsg("HTTP " + code);
			}
		} catch (Throwable e) {
			SDKLog.e("HttpUtil", "request failed: " + task.baseUrl + " " + e);
			task.errorMsg = new TaskEntity.ErrorMsg(String.valueOf(e.getMessage()));
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		final boolean success = ok;
		// Without a listener the result is dropped.
		if (task.listener != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (success) {
						task.listener.onResult(task);
					} else {
						task.listener.onError(task);
					}
				}
			});
		}
	}

	/**
	 * Reads the whole reply into memory and decodes it as UTF-8, whatever charset the server
	 * names.
	 */
	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
