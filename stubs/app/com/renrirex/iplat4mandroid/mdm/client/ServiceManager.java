/*
 * STAND-IN for the push (Androidpn) client, which no registry serves. It is compiled into the app
 * in its place: it reads the push server's host and port from res/raw/androidpn and, on a
 * background thread, hands each line the server pushes to DeviceAdminSample.setMDM.
 */
package com.renrirex.iplat4mandroid.mdm.client;

import android.content.Context;
import android.util.Log;

import com.renrirex.iplat4mandroid.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.Properties;

public class ServiceManager {

	private static final String TAG = LogUtil.makeLogTag(ServiceManager.class);

	private Context context;

	public ServiceManager(Context context) {
		this.context = context;
	}

	/**
	 * Reads plain text lines from a raw socket, unlike the Androidpn client, which keeps an XMPP
	 * session with its server.
	 */
	public void startService() {
		new Thread() {
			public void run() {
				try {
					Properties props = new Properties();
					props.load(context.getResources().openRawResource(R.raw.androidpn));
					Socket socket = new Socket(props.getProperty("xmppHost"),
							Integer.parseInt(props.getProperty("xmppPort")));
					BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "utf-8"));
					String line;
					while ((line = reader.readLine()) != null) {
						int code = DeviceAdminSample.getDeviceAdminSampleInstance(context).setMDM(line);
						Log.v(TAG, "pushed: " + line + " -> " + code);
					}
					socket.close();
				} catch (Exception e) {
					Log.v(TAG, "push connection ended: " + e);
				}
			}
		}.start();
	}
}
