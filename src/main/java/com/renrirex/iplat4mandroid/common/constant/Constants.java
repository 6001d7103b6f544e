/*
 * Holds app-wide values as static fields: the app package identifier and its download address,
 * network timeouts in milliseconds, the local database name and version, and the broadcast action
 * strings for service events. The device, network and screen fields are non-final, so any code can
 * reassign them and every later reader sees the new value.
 */
package com.renrirex.iplat4mandroid.common.constant;

public class Constants {
	public static String IPLAT4M="com.renrirex.iplat4mandroid";
	public static String IPLAT4M_APKURL ="http://mobile.example/iPlatMBS/appstore/release/com.renrirex.iplat4mandroid/v1.0.0/com.renrirex.iplat4mandroid.apk";
    public static String DEVICE_ID="";
    /**
     * Copied from IPLAT4M once, when the class is initialised, so reassigning IPLAT4M later leaves
     * this field unchanged.
     */
    public static String AGENT_APP_CODE=IPLAT4M;
    public static String NETWORK_TYPE="";
    public static String WIDTH="";
    public static String HEIGHT="";
    
 	/**
 	 * Timeout in milliseconds: 60000 ms is 60 seconds, the same as the connection timeout below.
 	 */
 	public static final int SOCKET_TIMEOUT= 60000;
 	// 连接WEB服务器连接超时的时间，单位毫秒
 	public static final int CONNECTION_TIMEOUT= 60000;
 	
 	  // 数据库名称
    public static final String DATABASE_NAME = "iPlat4MPoc";
    // 数据库版本
	public static final int DATABASE_VERSION = 6;
	// 服务启动的action
	public static final String MBS_SERVICE_STARTED_ACTION = "mbs.android.service_started";
	// 服务状态改变的action
	public static final String MBS_SERVICE_STATE_CHANGED_ACTION = "mbs.android.service_state_changed";
	// Service处理时钟的action
	public static final String MBS_HANDLE_TIMER_ACTION = "mbs.android.handle_timer_action";
	// Service同步数据时钟的action
	public static final String MBS_AUTOSYNC_TIMER_ACTION = "mbs.android.autosync_timer_action";
	// mbs消息接受的action
	public static final String MBS_MESSAGE_RECIEVED_ACTION = "mbs.message.recieved.action";
}
