/*
 * Downloads an image on a new background thread per request and decodes it into a drawable. The
 * callback is then delivered on the main thread.
 */
package com.renrirex.iplat4mandroid.ui.Controls.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

/**
 * 异步加载网络图片，在后台线程下载，回到主线程回调
 */
public class AsyncImageLoader {

	private static final String TAG = AsyncImageLoader.class.getSimpleName();

	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread created the
	 * loader.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	public void loadDrawable(final String imageUrl, final ImageCallback callback) {
		// Each call starts its own thread; there is no pool or cache, so loading the same URL
		// twice downloads it twice.
		new Thread() {
			public void run() {
				Drawable drawable = null;
				try {
					InputStream is = new URL(imageUrl).openStream();
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					// An undecodable stream gives a null bitmap and so a null drawable.
					if (bitmap != null)
						drawable = new BitmapDrawable(bitmap);
				} catch (Exception e) {
					Log.e(TAG, "加载图片失败\t" + imageUrl + "\t" + e.getMessage());
				}
				final Drawable result = drawable;
				// The callback always runs, with null on failure, so callers must handle a null
				// drawable.
				handler.post(new Runnable() {
					public void run() {
						callback.imageLoaded(result, imageUrl);
					}
				});
			}
		}.start();
	}
}
