/*
 * Classifies the active network by its access point name and returns a PromptConstant type code.
 * When the access point matches the CTWAP name, it also sets a process-wide flag that other code
 * reads.
 */
package com.renrirex.iplat4mandroid.core.ei.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renrirex.iplat4mandroid.common.constant.PromptConstant;

/**
 * 接入点管理：判断当前网络的接入类型
 */
public class APNManager {

	// 当前是否电信CTWAP接入，是则登录请求经代理发送
	public static boolean isCTWAP = false;

	private Context context;

	public APNManager(Context context) {
		this.context = context;
	}

	/**
	 * @return PromptConstant中的网络类型码
	 */
	public int checkNetworkType() {
		// A missing connectivity service is treated the same as having no network.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isAvailable()) {
			return PromptConstant.TYPE_NET_WORK_DISABLED;
		}
		// Extra info can be null, for example on some non-mobile networks; it is mapped to an
		// empty string, which matches none of the names and gives TYPE_OTHER_NET.
		String apn = info.getExtraInfo() == null ? "" : info.getExtraInfo().toLowerCase();
		if (apn.equals(PromptConstant.CTWAP)) {
			// Set only on this path; nothing in this class sets it back to false.
			isCTWAP = true;
			return PromptConstant.TYPE_CT_WAP;
		}
		if (apn.equals(PromptConstant.CMWAP) || apn.equals(PromptConstant.WAP_3G) || apn.equals(PromptConstant.UNIWAP)) {
			return PromptConstant.TYPE_CM_CU_WAP;
		}
		return PromptConstant.TYPE_OTHER_NET;
	}
}
