/*
 * Keeps the context it is built with, but provides no methods of its own.
 */
package com.renrirex.iplat4mandroid.core.uitls;

import android.content.Context;

/**
 * 下载辅助类
 */
public class DownloadHelper {

	private Context context;

	public DownloadHelper(Context context) {
		this.context = context;
	}
}
