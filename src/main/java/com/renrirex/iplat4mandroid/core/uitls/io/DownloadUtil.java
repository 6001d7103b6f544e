/*
 * Downloads a network URL into a file the caller supplies and reports the outcome in an EiInfo. On
 * success the file is stored under the key "FILE". FileStreamUtil.inputstreamToFile does the copy,
 * and the EiInfo it returns replaces the local one, so its status becomes the result status.
 */
package com.renrirex.iplat4mandroid.core.uitls.io;

import android.util.Log;
import android.webkit.URLUtil;

import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

/**
 * 下载网络文件
 */
public class DownloadUtil {
	private static final String TAG = "下载网络文件Util";

	/**
	 * 从网络上下载一个文件
	 * 
	 * @param strPath
	 *            网络路径
	 * @param tempFile
	 *            保存下载内容的文件
	 * @return 下载结果
	 */
	public static EiInfo downloadFile(String strPath, File tempFile) {

		Log.i(TAG, "开始文件下载");

		Date startTime = new Date();
		EiInfo info = new EiInfo();
		// The status starts at -1, so the early return below reports failure. Strings that are not
		// http or https URLs are rejected before any connection is opened.
		info.setStatus(-1);
		if (!URLUtil.isNetworkUrl(strPath)) {
			Log.e(TAG, "错误的URL!");
			info.setStatus(-1);
			info.setMsg("错误的URL!");
			return info;
		}

		try {
			// 打开连接
			URL myURL = new URL(strPath);
			URLConnection conn = myURL.openConnection();
			conn.connect();
			// 下载文件并保存到临时文件
			InputStream is = conn.getInputStream();
			info = FileStreamUtil.inputstreamToFile(is, tempFile);
			// 将下载好的文件放入返回结果
			info.set("FILE", tempFile);

			Date endTime = new Date();

			Log.i(TAG, "文件下载成功!");
			Log.i(TAG,
					"文件下载用时：\t " + (endTime.getTime() - startTime.getTime())
							+ "ms");
			info.setMsg("文件下载成功");
		} catch (Exception e) {
			Log.e(TAG, "网络连接异常\t" + e.getMessage());
			// Any failure while connecting or copying resets the status to -1 and sets the message
			// on whichever info object is current.
			info.setStatus(-1);
			info.setMsg("网络连接异常!");
		}

		return info;
	}
}
