/*
 * Builds log tags by prefixing a class's simple name, so LogUtil gives Androidpn_LogUtil.
 */
package com.renrirex.iplat4mandroid.mdm.client;

public class LogUtil {

	private static final String PRE = "Androidpn_";

	public static String makeLogTag(Class cls) {
		return PRE + cls.getSimpleName();
	}

}
