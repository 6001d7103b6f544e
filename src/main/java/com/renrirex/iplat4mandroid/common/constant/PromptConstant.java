/*
 * Collects the Chinese messages shown to users for network errors, service checks, password
 * changes, login, device binding, downloads and the app list. It also holds access point names for
 * carrier wap proxies and integer codes for network types.
 */
package com.renrirex.iplat4mandroid.common.constant;

public class PromptConstant {
	public static final String APP_NAME = "示例应用";
	public static final String NETWORK_ERROR="网络连接异常,请检查网络!";
	public static final String GETNEWVERSION_FAIL="检测不到服务端版本信息!";
	public static final String DEVELOP_PWD_WRONG = "开发密码不正确!";
	
	public static final String CALL_CHECKSERVICE="正在检测服务状态,请稍候";
	public static final String CHECKSERVICE_ERROR="检修服务异常!";
	public static final String CHECKSERVICE_TIMEOUT="检修服务超时!";
	
	//修改密码对话框提示语
	public static final String UPDATEPWD_SUCCESS="密码已修改成功!";
	/**
	 * The value starts with a space, so any text joined in front of it is separated by one space.
	 */
	public static final String UPDATEPWD_EXCEPTION=" 出现异常，请重新设置!";
	public static final String UPDATEPWD_PWD_NOTCONSISTENT = "两次密码不一致!";
	public static final String UPDATEPWD_OLDPWD_WRONG="原密码错误!";
	
	//登陆对话框提示语
	public static final String INVALID_USER = "用户名错误,请重新输入!";
	public static final String INVALID_PWD = "密码错误,请重新输入!";
	public static final String SERVER_ERROR = "服务器异常!";
	public static final String DEVBINDING_WAIT = "设备绑定请求正在审核!";
	public static final String NOT_ACTIVED = "用户未激活";
	public static final String INVALID_INFO = "用户名或密码错误";
	public static final String NO_AUTH = "用户没有系统登录权限";
	
	//绑定对话框提示语
	public static final String BINDING_REQUEST="设备未绑定，是否绑定?";
	public static final String BINDING_REQUEST_SUCESS="设备绑定请求发送成功!";
	public static final String BINDING_REQUEST_FAIL="设备绑定请求发送失败!";
	public static final String DEVBINDING_SUCCEED ="设备绑定成功";
	public static final String DEVBINDING_FAILED = "设备绑定失败";
	public static final String DEVBINDING_APPLY_SUCCEED = "绑定申请成功";
	public static final String DEVBINDING_APPLY_FAILED ="绑定申请失败";
	
	 //更新APK提示语
	public static final String DOWNLOAD_REQUEST="应用未安装，是否下载安装?";
	
	//应用列表相关提示语
	public static final String NO_APPS="应用列表为空!";
	public static final String QUERY_APPS_FAILED="请求应用列表失败!";

	/**
	 * Access point names in lowercase; String.equals compares case-sensitively, so input must
	 * already be lowercase to match one of these.
	 */
	public static final String CTWAP="ctwap";
	public static final String CMWAP="cmwap";
	//联通3G上网wap接入点
	public static final String WAP_3G = "3gwap";
	//联通3GWAP代理上网
	public static final String UNIWAP = "uniwap";
	/** 无网络*/
	public static final int TYPE_NET_WORK_DISABLED = 0;
	
	/**
	 * Network type codes are 0 for no network, 4 and 5 for the two wap kinds and 6 for any other
	 * network. Values 1 to 3 are not defined here, so the codes are not a contiguous range.
	 */
	public static final int TYPE_CM_CU_WAP = 4;
	public static final int TYPE_CT_WAP = 5;
	
	/** 其他网络*/
	public static final int TYPE_OTHER_NET = 6;

	
}
