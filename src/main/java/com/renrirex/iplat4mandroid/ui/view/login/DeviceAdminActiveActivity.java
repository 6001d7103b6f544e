/*
 * Allows entry to Login only once device administration is active. onCreate records itself as the
 * static current activity, registers with ExitApplication for group exit, and then checks the
 * admin state. If admin is active it goes straight to Login; if not, it launches the activation
 * screen with request code 1, and onActivityResult handles the result.
 */
package com.renrirex.iplat4mandroid.ui.view.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.mdm.client.DeviceAdminSample;

public class DeviceAdminActiveActivity extends Activity {
	public DeviceAdminSample deviceAdminSample;
	/**
	 * Holds the most recently created instance. The exit dialog's listener reads it to hand
	 * ExitApplication a context.
	 */
	private static Activity activity;

	private static void setActivity(Activity activity) {
		DeviceAdminActiveActivity.activity = activity;
	}

	public static Activity getActivity() {
		return activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		setActivity(this);

		ExitApplication.getInstance(this).addActivity(this);

		deviceAdminSample = DeviceAdminSample
				.getDeviceAdminSampleInstance(this);
		activeMDMFromStart();

	}

	/**
	 * 启动MDM安全设置
	 */
	public void activeMDMFromStart() {
		if (!deviceAdminSample.isDeviceAdminActived()) {
			// If admin is inactive and no activation intent is available, nothing is started and
			// the screen stays on its own layout.
			if (deviceAdminSample.getActiveMDMIntent() != null) {
				startActivityForResult(
						deviceAdminSample.getActiveMDMIntent(), 1);
			}
		} else {
			Intent intent = new Intent();
			intent.setClass(DeviceAdminActiveActivity.this, Login.class);
			startActivity(intent);
		}
	}

	/**
	 * 监控MDM安全设置
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent();
				intent.setClass(DeviceAdminActiveActivity.this, Login.class);
				startActivity(intent);
			} else {
				// Declining activation offers a choice: 返回 reruns the activation check, which
				// launches the activation screen again, and 退出 ends the whole app through
				// ExitApplication.exit.
				new AlertDialog.Builder(this)
						.setIcon(R.drawable.icon)
						.setTitle(R.string.alert)
						.setMessage("只有激活安全策略才能使用恒远移动应用平台，是否仍然退出？")
						.setPositiveButton("返回",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										activeMDMFromStart();
									}
								})
						.setNegativeButton("退出",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										ExitApplication.getInstance(
												DeviceAdminActiveActivity
														.getActivity()).exit();
									}
								}).create().show();
			}
			break;
		}
	}
}
