/*
 * Wraps the Android device policy service for one admin component, the nested
 * DeviceAdminSampleReceiver. One shared instance is built from the first Context passed in, and
 * the no-argument getter returns null until that happens. setMDM looks for marker strings in an
 * incoming message. Depending on the marker, it locks the screen, wipes data, starts activation or
 * removes the admin, and it returns an int code naming the matched command.
 */
package com.renrirex.iplat4mandroid.mdm.client;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class DeviceAdminSample {

	private static final String TAG = "DeviceAdminSampleTAG";

	/**
	 * Codes returned by setMDM, where 0 means that no marker was found in the message.
	 */
	private static int NOT_MDM_COMMAND = 0;
	private static int IPLAT4MANDROID_CLOUD_MDM_LOCKDEVICE = 1;
	private static int IPLAT4MANDROID_CLOUD_MDM_UNLOCKDEVICE = 2;
	private static int IPLAT4MANDROID_CLOUD_MDM_WIPEDATA = 3;
	private static int IPLAT4MANDROID_CLOUD_MDM_DISABLE =4;
	private static int IPLAT4MANDROID_CLOUD_MDM_ENABLE =5;
	
	private DevicePolicyManager devicePolicyManager;//设备管理对象
	
	private ComponentName componentName;//用于标识设备管理器的组件
	private static DeviceAdminSample deviceAdminSample;//设备策略管理器单例对象
	private Context context;
	private Intent activeMDMIntent=null;

	private DeviceAdminSample(Context context) {
		this.context = context;
		devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		// Identifies the admin component that isAdminActive, the add-admin intent and
		// removeActiveAdmin all refer to.
		componentName = new ComponentName(context, DeviceAdminSampleReceiver.class);
	}

	public static DeviceAdminSample getDeviceAdminSampleInstance(Context context) {
		if (deviceAdminSample == null) {
			// This Context is kept for the instance's lifetime, and activeMDM casts it to
			// Activity, so the first caller must pass an Activity.
			deviceAdminSample = new DeviceAdminSample(context);
		}
		return deviceAdminSample;
	}
	
	public static DeviceAdminSample getDeviceAdminSampleInstance() {
		if (deviceAdminSample != null) {
			return deviceAdminSample;
		}
		return null;
	}

	/**
	 * 判断设备是否已经激活
	 */
	public boolean isDeviceAdminActived() {
		return devicePolicyManager.isAdminActive(componentName);
	}

	/**
	 * 获取激活MDM的Intent
	 */
	public Intent getActiveMDMIntent(){
		// Returns null once the admin is active, so a caller can treat a null result as nothing to
		// activate.
		if (!isDeviceAdminActived()) {
			Log.v(TAG, "activeMDM");
			activeMDMIntent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			activeMDMIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName);
			activeMDMIntent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "激活设备管理功能");
			return activeMDMIntent;
		}return null;
	}
	
	/**
	 * 激活MDM
	 */
	public void activeMDM() {
		if (!isDeviceAdminActived()) {
			Log.v(TAG, "activeMDM");
			Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,componentName);
			intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "激活设备管理功能");
			((Activity) context).startActivityForResult(intent, 1);
		}
	}

	/**
	 * 禁用MDM
	 */
	public void unactiveMDM() {
		if (isDeviceAdminActived()) {
			Log.v(TAG, "unactiveMDM");
			devicePolicyManager.removeActiveAdmin(componentName);
			return;
		}
	}

	/**
	 * 执行MDM命令
	 */
	public int setMDM(String message) {
		// Markers are tested in this order by substring match, so only the first match runs; for
		// example, a message containing both WIPEDATA and LOCKDEVICE only locks the screen.
		if (message.indexOf("@IPLAT4MANDROID_CLOUD_MDM_LOCKDEVICE@") >= 0) {
			if (devicePolicyManager != null && isDeviceAdminActived()){
				Log.v(TAG, "MDM执行锁屏");
				devicePolicyManager.lockNow();
			}
			// The command code is returned even when the admin is inactive and nothing was done.
			return IPLAT4MANDROID_CLOUD_MDM_LOCKDEVICE;
		} else if (message.indexOf("@IPLAT4MANDROID_CLOUD_MDM_UNLOCKDEVICE@") >= 0) {
			if (devicePolicyManager != null && isDeviceAdminActived()){}
			return IPLAT4MANDROID_CLOUD_MDM_UNLOCKDEVICE;
		} else if (message.indexOf("@IPLAT4MANDROID_CLOUD_MDM_WIPEDATA@") >= 0) {
			if (devicePolicyManager != null && isDeviceAdminActived()){
				Log.v(TAG, "MDM执行擦除数据");
				devicePolicyManager.wipeData(0);
			}
			return IPLAT4MANDROID_CLOUD_MDM_WIPEDATA;
		} else if (message.indexOf("@IPLAT4MANDROID_CLOUD_MDM_ENABLE@") >= 0) {
			if (devicePolicyManager != null){
				// This only opens the system activation screen, and the admin becomes active once
				// the user accepts there and onEnabled runs.
				activeMDM();
			}
			return IPLAT4MANDROID_CLOUD_MDM_ENABLE;
		} else if (message.indexOf("@IPLAT4MANDROID_CLOUD_MDM_DISABLE@") >= 0) {
			if (devicePolicyManager != null){
				unactiveMDM();
			}
			return IPLAT4MANDROID_CLOUD_MDM_DISABLE;
		}else{
			return NOT_MDM_COMMAND;
		}
	}
	
	public static class DeviceAdminSampleReceiver extends DeviceAdminReceiver {


		void showToast(Context context, String msg) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onEnabled(Context context, Intent intent) {
			super.onEnabled(context, intent);
			Log.v(TAG, "MDM功能 已激活 ");
		}

		@Override
		public void onDisabled(Context context, Intent intent) {
			super.onDisabled(context, intent);
			Log.v(TAG, "MDM功能 已禁用 ");
		}

	}
}
