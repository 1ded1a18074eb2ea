/*
 * Hands a bitmap for a URL to a callback, taking it from memory or disk through LoaderImpl when it
 * can and otherwise downloading it in the background. init must run first: it creates the shared
 * caches and the in-progress set, sets the target size to half the display, and builds the
 * LoaderImpl with the app cache directory. setCache2File and setCachedDir use impl, so they also
 * need init first. downloadImage checks the in-progress set, then the caches, then starts an
 * AsyncTask whose result reaches the callback in onPostExecute.
 */
package com.altavel.adsdk.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.Display;
import android.view.WindowManager;

import com.altavel.adsdk.utils.SDKLog;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Singleton that loads images asynchronously, keeping them in a soft
 * reference memory cache backed by cache files on disk.
 */
public class AsyncImageLoader {
	private Context mContext;

	/**
	 * Static so the cached bitmaps survive a repeated init; it is created only once and shared
	 * with each LoaderImpl built by init.
	 */
	private static Map<String, SoftReference<Bitmap>> sImageCache;

	private static Map<String, Long> filesizeCache;

	/**
	 * URLs with a download in progress; each init replaces it with a new empty set.
	 */
	Set<String> sDownloadingSet;

	private static AsyncImageLoader instance;

	LoaderImpl impl;

	/**
	 * Creates the one instance lazily, checking again inside the class lock so that two threads
	 * racing here build only one.
	 */
	public static AsyncImageLoader getInstance() {
		if (instance == null) {
			synchronized (AsyncImageLoader.class) {
				if (instance == null) {
					instance = new AsyncImageLoader();
				}
			}
		}
		return instance;
	}

	/**
	 * the constructor
	 * 
	 */
	private AsyncImageLoader() {
	}

	public AsyncImageLoader init(Context context) {
		this.mContext = context;
		sDownloadingSet = Collections.synchronizedSet(new HashSet<String>());

		if (sImageCache == null) {
			sImageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
		}
		if (filesizeCache == null) {
			filesizeCache = Collections.synchronizedMap(new HashMap<String, Long>());
		}
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// For example, a 1080x1920 display gives 540x960, which loadBitmap then narrows to a
		// square-ish target.
		show_width = display.getWidth() / 2;
		show_height = display.getHeight() / 2;
		impl = new LoaderImpl(sImageCache, filesizeCache);
		setCachedDir(context.getCacheDir().getAbsolutePath());
		return this;
	}

	public Bitmap getBitmapFromMemory(String url) {

		// Returns null before init instead of failing.
		if (impl == null)
			return null;
		return impl.getBitmapFromMemory(url, show_width, show_height);

	}

	public AsyncImageLoader setCache2File(boolean flag) {
		impl.setCache2File(flag);
		return this;
	}

	public AsyncImageLoader setCachedDir(String cachedDir) {

		impl.setCachedDir(cachedDir);
		return this;
	}

	/**
	 * download the image of this imageUrl, taken from the memory or file
	 * cache if this image is loaded before.
	 * 
	 * ImageCallback: receives the loaded image and its url. imageUrl: the
	 * image url
	 */
	public void downloadImage(String imageUrl, ImageCallback imageCallback) {

		downloadImage(imageUrl, true, imageCallback);
	}

	int show_width;
	int show_height;

	private void downloadImage(final String url, boolean remove,
			final ImageCallback callback) {

		SDKLog.e("AsyncImageLoader", "lpic downloadImage");
		// A URL already being fetched is dropped, and this call's callback is never invoked.
		if (sDownloadingSet.contains(url)) {
			SDKLog.e("AsyncImageLoader", "lpic ###该图片正在下载，不能重复下载！");
			return;
		}
		// Besides memory, this also reads the disk copy when cache-to-file is enabled.
		final Bitmap cacheBitmap = impl.getBitmapFromMemory(url, show_width,
				show_height);
		if (cacheBitmap != null) {
			SDKLog.e("AsyncImageLoader", "lpic 缓存或sd卡获取文件成功");

			if (callback != null) {
				callback.onImageLoaded(cacheBitmap, url);
				sDownloadingSet.remove(url);
			}

		} else {
			SDKLog.e("AsyncImageLoader", "lpic 从网络端下载图片");
			// Added before the task starts, so a second call for the same URL is dropped.
			sDownloadingSet.add(url);
			AsyncTask<String, Void, Bitmap> task = new AsyncTask<String, Void, Bitmap>() {

				@Override
				protected Bitmap doInBackground(String... params) {
					SDKLog.e("AsyncImageLoader", "lpic 网络获取图片成功");
					// true also puts the decoded bitmap into the memory cache.
					return impl.getBitmapFromUrl(params[0], true, show_width,
							show_height);
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					super.onPostExecute(result);
					if (callback != null) {
						callback.onImageLoaded(result, url);
					}
					// Removed even when result is null, so a later call for the URL tries again.
					sDownloadingSet.remove(url);
				}

			};
			// doInBackground runs on a pool thread, and onPostExecute runs on the main thread.
			task.executeOnExecutor(Executors.newCachedThreadPool(),
					new String[] { url });
		}

	}

	public void preLoadNextImage(String url) {
		// Passes no callback, so the fetched image only ends up in the caches.
		downloadImage(url, null);

	}

	public interface ImageCallback {

		public abstract void onImageLoaded(Bitmap imageBitmap, String imageUrl);
	}

}
