/*
 * Static shortcuts that get the TelephonyManager from the given Activity or Context and return one
 * phone or SIM identifier, passing through whatever the manager returns.
 */
package com.renrirex.iplat4mandroid.core.uitls;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 对手机信息进行操作
 */

public class TeleUtils {
	
	public static String getTeleNumber(Activity activity)
	{
		TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getLine1Number();
	}
	
	public static String getSimSerialNumber(Activity activity)
	{
		TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimSerialNumber();
	}
	
	public static String getSubscriberId(Activity activity)
	{
		TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}
	
	public static String getDeviceId(Activity activity)
	{
		TelephonyManager tManager=(TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		return tManager.getDeviceId();
	}
	
	/**
	 * Context overload for callers without an Activity; an Activity argument binds to the more
	 * specific overload above, which returns the same value.
	 */
	public static String getDeviceId(Context context)
	{
		TelephonyManager tManager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return tManager.getDeviceId();
	}
}
