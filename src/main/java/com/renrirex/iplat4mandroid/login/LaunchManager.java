/*
 * Starts a separately installed host app on behalf of the current activity. launch() first lets
 * the MbsAppCode and MbsUpdateUrl intent extras override the shared Constants values, and
 * loadFromMBS() then reads those values. If the package has no launch intent, it asks the user
 * whether to download the APK from the update URL. Otherwise it starts the host app, forwards the
 * packageName extra and finishes this activity.
 */
package com.renrirex.iplat4mandroid.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.renrirex.iplat4mandroid.common.constant.Constants;

public class LaunchManager {
	private final String TAG=LaunchManager.class.getSimpleName();
    private Activity activity=null;
	private AppConfig appConfig=null;
	public LaunchManager(Activity activity){
		this.activity=activity;
		this.appConfig=new AppConfig(activity);
	}
	/**
	 * 启动基座
	 */
	public void launch(){
		//1.从MBS启动
		if(getMBSAppCode().trim().length()>0){
			// This writes a static field, so the override stays in effect for every later reader
			// of Constants, not just this launch.
			Constants.IPLAT4M=getMBSAppCode();
		}
		if(getMBSUpdateURL().trim().length()>0){
			Constants.IPLAT4M_APKURL=getMBSUpdateURL();
		}
		loadFromMBS();
	}
	
	/**
	 * 获取基座包名
	 */
	private String getMBSAppCode(){
	    return appConfig.getConfig("MbsAppCode");
	}
	
	/**
	 * 获取升级APK地址
	 */
	private String getMBSUpdateURL(){
	    return appConfig.getConfig("MbsUpdateUrl");
	}
	
	/**
	 * 从基座启动
	 */
	private void loadFromMBS(){
		//判断iplat4m客户端是否已经安装
		PackageManager pkm=activity.getPackageManager();
		// A null result means the package is not installed or has no launcher activity.
		Intent i=pkm.getLaunchIntentForPackage(Constants.IPLAT4M);
		
		if(i==null){
			String appName=activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString()	;
			Drawable icon=activity.getApplicationInfo().loadIcon(activity.getPackageManager());
			new AlertDialog.Builder(activity).setTitle(appName)
			.setIcon(icon)
			.setMessage("基座程序未安装，是否下载基座程序?")
			.setPositiveButton("是", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent("android.intent.action.VIEW",Uri.parse(Constants.IPLAT4M_APKURL));
					activity.startActivity(intent); // 打开下载地址
				}
			})
			.setNegativeButton("否", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					// Declining finishes the calling activity, while the Yes path leaves it open
					// behind the browser intent.
					activity.finish();
				}
			}).show();
		}else{
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			i.setAction(Intent.ACTION_MAIN);
			// setFlags replaces whatever flags the launch intent carried, so the host app starts
			// in its own task.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("packageName", activity.getIntent().getCharSequenceExtra("packageName"));
			Log.v(TAG,"启动基座的应用包名： "+activity.getIntent().getCharSequenceExtra("packageName"));
			activity.startActivity(i);
			activity.finish();
		}
	}
}
