/*
 * Key names under which settings are stored and looked up: server addresses, the user session,
 * agent type, service mode, the update address and app code, installed package version details,
 * and a debug user id. Each constant is only the key text, never the stored value.
 */
package com.renrirex.iplat4mandroid.common.constant;

public class KeyConstant {

    public static final String UPDATE_URL            = "updateURL";
    
    
    public static final String MBS_HTTPURL = "MbsHttpURLString";
	public static final String MBS_HTTPSURL = "MbsHttpsURLString";
	public static final String USERSESSION = "UserSession";
	public static final String AGENT_TYPE = "AgentType";
	public static final String SERVICE_MODE = "ServiceMode";
	// 更新http访问地址
	public static final String MBS_UPDATEURL = "MbsUpdateUrl";
	// 从MBS获得的AGENT的APPCODE
	public static final String MBS_APPCODE = "MbsAppCode";
	
	
	public static final String VERSION_CODE = "versionCode";
	public static final String VERSION_NAME = "versionName";
	public static final String APK_PATH = "apkPath";
	public static final String PACKAGE_NAME = "packageName";
	
	//开发模式中用来存储的用户id信息
	public static final String DEBUG_MODE_USERID = "debugModeUserId";
	
}
