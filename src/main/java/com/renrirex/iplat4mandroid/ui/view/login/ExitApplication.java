/*
 * Keeps one shared instance that tracks every registered activity so they can all be finished at
 * once; it also holds app-wide lists and screen metrics. getInstance builds the instance from the
 * first context it receives, reads the display size at that point, and returns the same object on
 * every later call. exit finishes the registered activities, stops two services and ends the
 * process.
 */
package com.renrirex.iplat4mandroid.ui.view.login;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;

import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mandroid.core.ei.service.EiService;
import com.renrirex.iplat4mandroid.login.UserSession;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 保存所有的Activity
 * 
 */
public class ExitApplication extends Application {
	
	/**
	 * Holds activities in registration order. Nothing in this class removes entries, so exit calls
	 * finish on every activity ever registered.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	private static ExitApplication instance;
	private ActivityManager activityManager;
	private Context context;
	
	// 存储状态信息的list标识:true时将刷新手机所有安装的APP列表
	public boolean isInstalledAppsDataChanged = false;
	// 存储状态信息的list标识:true时将刷新手机的未安装的APP列表
	public boolean isNewAppsDataChanged = false;
	
	//记录手机上安装的所有的APP信息列表
	private static List <Map> installedAppList = new ArrayList<Map>();
	//记录手机上没有安装的所有的APP信息列表
	private static List <Map> newAppList = new ArrayList<Map>();
	public static List <Map> getInstalledAppList(){
		return installedAppList;
	}
	public static List <Map> getNewAppList(){
		return newAppList;
	}

	public static EiBlock appResultBlock;

	public static boolean isMBSLoggedin = false;
	DisplayMetrics displaymetrics = new DisplayMetrics();

	
	// 存储手机上安装的所有的APP信息列表
	public static void setInstalledAppList(List<Map> appList) {
		installedAppList = appList;
	}
	
	//存储手机上没有安装的所有的APP信息列表
	public static void setNewAppList(List<Map> appList) {
		newAppList = appList;
	}

	/**
	 * The context is cast to Activity to read display metrics, so the first getInstance call must
	 * pass an Activity. Later calls ignore their argument.
	 */
	private ExitApplication (Context context) {
		this.context = context;
		activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	}
	
	/**
	 * 获取ExitApplication的实例
	 */
	public static ExitApplication getInstance(Context context) {
		if (null == instance) {
			instance = new ExitApplication(context);
		}
		return instance;
	}

	public int getRefreshBtnPositionX () {
		// The integer division runs first, so a width of 1000 gives 166 * 3 = 498, not 500.
		Log.v("刷新按钮 的 X", (displaymetrics.widthPixels/6)*3+"");
		return (displaymetrics.widthPixels/6)*3;
	}
	
	public int getRefreshBtnPositionY () {
		Log.v("刷新按钮 的 Y", displaymetrics.heightPixels/25+"");
		// Integer division, so a height of 1920 gives 76.
		return displaymetrics.heightPixels/25;
	}
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
	
	/**
	 * 检查UserSession是否有效, 即userId不为空
	 * 
	 * @return 有效返回true，否则为false
	 */
	public static boolean isUserSessionValid() {
		boolean isValid = true;
		UserSession userSession = UserSession.getUserSession();
		String userId = userSession.getUserId();
		// A null or empty user id counts as invalid. Any other value, even whitespace only, counts
		// as valid.
		if (userId == null || "".equals(userId)) {
			isValid = false;
		}
		return isValid;
	}
	
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		this.context.stopService(new Intent(context, EiService.class));
		this.context.stopService(new Intent("org.androidpn.client.NotificationService"));
		// Runs after the activities are finished and the services stopped; the process ends here.
		System.exit(0);
	}
}
