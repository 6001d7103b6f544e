/*
 * Startup screen that shows the app version, makes sure EiService is running, and checks service
 * status before moving on. onCreate sets up the display and saves any package name passed in by
 * the launching intent. onResume runs each time the screen comes back and sends a getAppStatus
 * request. CheckStatusCallback then routes to Login, to device admin activation, to a network
 * settings dialog, or to a status layout, depending on the reply.
 */
package com.renrirex.iplat4mandroid.ui.view.login;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.common.IPlat4MServiceStatus;
import com.renrirex.iplat4mandroid.core.ei.agent.EiServiceAgent;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.core.ei.service.EiService;
import com.renrirex.iplat4mandroid.core.uitls.ConfigUtil;
import com.renrirex.iplat4mandroid.core.uitls.PackageHelper;

/**
 * 系统闪屏界面
 * 
 */
public class SplashScreen extends Activity {
	private final static String TAG = SplashScreen.class.getSimpleName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置显示效果
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		setContentView(R.layout.splashscreen);
		
		ExitApplication.getInstance(this).addActivity(this);

		// Only logs the name of this process; the loop has no other effect.
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {

				// 得到当前进程名
				Log.v("当前进程名：", appProcess.processName);
			}
		}
		
		PackageHelper packageHelper = new PackageHelper(this);
		PackageInfo info = packageHelper.getPackageInfo(getPackageName());
		// Falls back to v1.0.0 when package info is null; otherwise a versionName of 2.3 is shown
		// as v2.3.
		String version = "v1.0.0";
		if (info != null) {
			version = "v" + info.versionName;
		}
		TextView versionText = (TextView) findViewById(R.id.versionNumber);
		versionText.setText(version);

		// 为保证Service正常启动，如果Service没有启用，则启动Service。
		EiService service = EiService.getEiService();
		// Starts the service only when getEiService returns null, so a running instance is not
		// started again.
		if (service == null) {
			startService(new Intent(this, EiService.class));
		}
		
		// 获得基座传过来的Intent
		String packageNameToStart = (String)this.getIntent().getCharSequenceExtra("packageName");
		// 判断是否有基座传来的Intent
		if(packageNameToStart != null){
			// 获得想要开启的应用界面的包名
			Log.v(TAG,"泰丰基座被应用  ："+this.getIntent().getCharSequenceExtra("packageName")+"启动");
			
			// 将响要开启的应用包名存入SharedPreferences
			SharedPreferences sharedPreferences = getSharedPreferences("iplat4mandroid_appPackageName_toStartActivity", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("appPackageName_toStartActivity", packageNameToStart);
			editor.commit();
		}
	}

	/**
	 * Uses a new EiServiceAgent and sets the check service address from ConfigUtil both as
	 * parameter_url and as the agent's target. It names CheckStatusCallback as the callback by
	 * string, so that string must match the method's name.
	 */
	private void checkService() {
		// 创建请求信息对象
		EiInfo inInfo = new EiInfo();
		// 初始化请求信息
		inInfo.set("projectName", "iplatmbs");
		inInfo.set("serviceName", "MPAM10"); // 检修服务
		inInfo.set("methodName", "getAppStatus");
		inInfo.set("parameter_compressdata", "false");
		inInfo.set("parameter_encryptdata", "false");
		// 设置检修服务url,键值：parameter_url
		//获取调用检修服务url地址
		inInfo.set("parameter_url",ConfigUtil.getCurrentCheckService(this, R.string.checkStatus_serviceUrl));
		// 设置加密,键值：Encryption-Encoding
		inInfo.set("Encryption-Encoding", "false");
		// 发送服务请求
		EiServiceAgent agent = new EiServiceAgent();
		agent.httpAgent.setAgentService(ConfigUtil.getCurrentCheckService(this, R.string.checkStatus_serviceUrl));
		agent.callService(inInfo, this, "CheckStatusCallback");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because this runs on each resume, coming back from the wireless settings screen opened
		// by the dialog starts a new check.
		checkService();
	}

	public void CheckStatusCallback(EiInfo info) {
		int status = info.getStatus();
		int appStatus;
		Log.i("检修服务调用成功与否的状态码:", status + "");
		// There are two levels of status: status says whether the call itself succeeded, and
		// appStatus in the reply says what the service reported. Both are compared with the
		// IPlat4MServiceStatus constants.
		if (status == IPlat4MServiceStatus.SUCCESS) {
			if(info.get("appStatus") == null) {
				showWirelessSettings("检修服务异常!");
			} else {
				// appStatus is parsed from the string form of the reply value, so that value must
				// be plain integer text.
				appStatus = Integer.parseInt(info.get("appStatus").toString());
				Log.v(TAG, "appStatus: " + Integer.toString(appStatus));
				if (appStatus == IPlat4MServiceStatus.SUCCESS) {
					// The mdm_mode string counts as true only when it reads "true" in any letter
					// case; any other value goes straight to Login.
					if (!new Boolean(getString(R.string.mdm_mode))) {
						Intent intent = new Intent(SplashScreen.this, Login.class);
						startActivity(intent);
					}else {
						Intent intent = new Intent(SplashScreen.this,
								DeviceAdminActiveActivity.class);
						startActivity(intent);
					}
					// Finishing here means this screen's onResume, and so the check, does not run
					// again after the hand-off.
					finish();
				} 
				else if(appStatus == IPlat4MServiceStatus.TIMEOUT) {
					showWirelessSettings("检修服务超时!");
				} else if(appStatus == IPlat4MServiceStatus.NETWORK_ERROR) {
					showWirelessSettings("网络连接异常,请检查网络!");
				} 
				else {
					// Any other appStatus replaces the splash layout with checkstatus and stays on
					// this screen without moving on.
					setContentView(R.layout.checkstatus);
					Log.d(this.getClass().getName(), Thread.currentThread()
							.getName()
							+ ":"
							+ "Check Status Service appStatus:"
							+ ""
							+ appStatus + "," + "Call Service Failed!");
				}
			}
		} else {
			// A failed call does not block startup: the user sees a toast and still goes to Login.
			Toast.makeText(SplashScreen.this,
					"检修服务异常!", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(SplashScreen.this, Login.class);
			startActivity(intent);
			finish();
			Log.d(this.getClass().getName(), Thread.currentThread().getName()
					+ ":" + "检修服务返回码(status):" + "" + status + ","
					+ "调用检修服务失败!");
		}
		Log.d(this.getClass().getName(), Thread.currentThread().getName()
				+ ":" + "调用检修服务结束!");
	}
	
	/**
	 * 显示网络设置提示框
	 * @param info 提示信息
	 */
	public void showWirelessSettings(String info){
		String title = getApplicationInfo().loadLabel(getPackageManager()).toString();
		Drawable icon = getApplicationInfo().loadIcon(getPackageManager());
		// Falls back to the app's own icon resource when the application icon cannot be loaded.
		if (icon == null) {
			icon = getResources().getDrawable(R.drawable.icon);
		}
		// 弹出网络设置提示对话框
		new AlertDialog.Builder(this).setTitle(title).setIcon(icon).setMessage(info).setPositiveButton(
				"设置网络", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 进入无线网设置界面
						Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
						startActivity(intent);
					}

				}).setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Exit only finishes this screen.
				dialog.cancel();
				SplashScreen.this.finish();
			}
		}).show();	
	}
}
