/*
 * Writes streams and drawables to files. inputstreamToFile reports its outcome in an EiInfo, with
 * status 0 for success and -1 for failure, while drawableToFile only logs failures.
 */
package com.renrirex.iplat4mandroid.core.uitls.io;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件流工具类
 */
public class FileStreamUtil {
	private static final String TAG = "文件流Util";

	/**
	 * 将输入流写入文件
	 * 
	 * @return 状态0为成功，-1为失败，msg为说明
	 */
	public static EiInfo inputstreamToFile(InputStream is, File file) {
		EiInfo info = new EiInfo();
		OutputStream os = null;
		try {
			os = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int len;
			// Copies in 4096-byte chunks until read returns -1; the loop also stops on a 0-length
			// read.
			while ((len = is.read(buf)) > 0) {
				os.write(buf, 0, len);
			}
			info.setStatus(0);
			info.setMsg("写入文件成功!");
		} catch (Exception e) {
			Log.e(TAG, "写入文件出错\t" + e.getMessage());
			info.setStatus(-1);
			info.setMsg("写入文件出错!");
		} finally {
			try {
				is.close();
				if (os != null)
					os.close();
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
		return info;
	}

	/**
	 * 将图片以PNG格式写入文件
	 */
	public static void drawableToFile(Drawable drawable, File file) {
		// The bitmap takes the drawable's intrinsic size.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Stretches the drawable over the whole bitmap before drawing it.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		try {
			FileOutputStream os = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.close();
		} catch (Exception e) {
			Log.e(TAG, "写入图片出错\t" + e.getMessage());
		}
	}
}
