package com.renrirex.iplat4mandroid.common;

/**
 * Service result codes: SUCCESS is 1 and every failure is negative. The values -9 and -10 are not
 * assigned.
 */
public class IPlat4MServiceStatus {
	//成功
	public static int SUCCESS = 1;
	//失败
	public static int FAILED = -1;
	//无效用户
	public static int INVALID_USER = -2;
	//超时
	public static int TIMEOUT = -3;
	//被取消
	public static int CANCELLED = -4;
	//密码错误
	public static int INVALID_PASSWORD = -5;
	//无认证
	public static int UNAUTHENTIFICATION = -6;
	//网络连接不可用
	public static int NETWORK_ERROR = -7;
	//设备被锁定
	public static int DEVICE_LOCKED = -8;
	// 未激活
	public static final int NOT_ACTIVED = -11;
	//无效信息
	public static final int INVALID_INFO = -12;
	//无权限
	public final static int NO_AUTH = -13;
	
}
