/*
 * Static helpers that load images and text from classpath resources or app assets and convert
 * between Drawable, Bitmap and PNG bytes. The loaders catch their own exceptions and return null,
 * or "" for text, rather than throwing; the two converters do not catch.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class PicUtils {
	public static Bitmap getBitmapFromSrc(String pathString) {
		Bitmap bitmap = null;
		try {
			// The path is resolved against this class's package unless it starts with '/'.
			InputStream is = PicUtils.class.getResourceAsStream(pathString);
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static BitmapDrawable getDrawableFromSrc(String pathString) {
		BitmapDrawable drawable = null;
		try {
			InputStream is = PicUtils.class.getResourceAsStream(pathString);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			drawable = new BitmapDrawable(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawable;
	}

	// 获取Assets目录里文件
	public static String getTextFromAssets(Context context, String fileName) {
		String result = "";
		try {
			InputStream is = context.getResources().getAssets().open(fileName);
			// The whole asset is read into one buffer sized by available() and decoded as UTF-8;
			// on failure "" is returned.
			int length = is.available();
			byte[] buffer = new byte[length];
			// 将inputstream 流写入buffer中
			is.read(buffer);
			result = EncodingUtils.getString(buffer, "UTF-8");

			// 关闭
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	public static Drawable loadImageFromAssets(Context mContext, int type) {
		Drawable d = null;
		String name = "uniplayad_close.png";
		// type picks one close icon: 1 through 4 choose a variant, and any other value keeps the
		// default name.
		if (type == 1) {
			name = "uniplayad_close_old.png";
		}
		if (type == 2) {
			name = "uniplayad_close_google.png";
		}
		if (type == 3) {
			name = "uniplayad_close_unity.png";
		}
		if (type == 4) {
			name = "uniplayad_close_vungle.png";
		}

		try {
			InputStream is = mContext.getResources().getAssets().open(name);
			d = Drawable.createFromStream(is, null);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}

	public static Drawable loadImageFromAssets(Context mContext, String name) {
		Drawable d = null;

		try {
			InputStream is = mContext.getResources().getAssets().open(name);
			d = Drawable.createFromStream(is, null);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// The drawable needs a positive intrinsic width and height, because Bitmap.createBitmap
		// rejects sizes of zero or less.
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		System.out.println("Drawable转Bitmap");
		// Keeps alpha with ARGB_8888 unless the drawable reports itself opaque, in which case
		// RGB_565 is enough.
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	public static byte[] bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
}
