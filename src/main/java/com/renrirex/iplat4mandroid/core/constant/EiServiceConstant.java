/*
 * Lists the parameter names exchanged with the server: tokens naming the project, service and
 * method, and the user, device and session values sent with a request. It also lists the
 * encryption inputs, the result and error fields of a reply, and the names for a request's format
 * and encoding. Every value is only a key string.
 */
package com.renrirex.iplat4mandroid.core.constant;

public class EiServiceConstant {
	// 服务名称标识
	public static final String PROJECT_TOKEN = "projectName";
	/**
	 * serviceName and methodName have the same text as the serviceName and methodName keys in
	 * EiConstant.
	 */
	public static final String SERVICE_TOKEN = "serviceName";
	public static final String METHOD_TOKEN = "methodName";

	// MBS服务器参数键值对
	public static final String PARAMETER_APPCODE = "appcode";
	/**
	 * These underscore keys, such as parameter_userid, differ in text from the dotted metadata
	 * keys in DaoConstant, such as parameter.userid, so one set cannot be used to look up the
	 * other.
	 */
	public static final String PARAMETER_USER_ID = "parameter_userid";
	public static final String PARAMETER_USER_NAME = "parameter_username";
	public static final String PARAMETER_DEVICE_ID = "parameter_deviceid";
	public static final String PARAMETER_DEVICE_NAME = "parameter_model";
	public static final String PARAMETER_OS = "os";
	public static final String PARAMETER_OS_VERSION = "osVersion";
	public static final String PARAMETER_NETWORK_TYPE = "network";
	/**
	 * resolution1 carries the device width and resolution2 the height.
	 */
	public static final String PARAMETER_DEVICE_WIDTH = "resolution1";
	public static final String PARAMETER_DEVICE_HEIGHT = "resolution2";
	public static final String PARAMETER_CPU = "cpu";
	public static final String PARAMETER_MEMERY = "memery";
	public static final String PARAMETER_DEVICEBRAND = "deviceBrand";
	public static final String PARAMETER_MAC = "mac";
	public static final String PARAMETER_PASSWORD = "parameter_password";
	public static final String PARAMETER_OLDPASSWORD = "parameter_oldPasswd";
	public static final String PARAMETER_CLIENTTYPEID = "parameter_clienttypeid";
	public static final String PARAMETER_CLIENTVERSION = "parameter_clienidtversion";
	public static final String PARAMETER_USERTOKENID = "parameter_usertokenid";
	public static final String PARAMETER_ENCYPTVECTOR = "parameter_encyptvector";
	public static final String PARAMETER_ENCYPTKEY = "parameter_encyptkey";
	public static final String PARAMETER_RESULT = "parameter_result";
	public static final String PARAMETER_ERRORCODE = "parameter_errorcode";
	public static final String PARAMETER_ERRORMESSAGE = "parameter_errormessage";
	public static final String PARAMETER_METHODRETURNBYTES = "parameter_methodreturnbytes";
	public static final String PARAMETER_COMPRESSDATA = "parameter_compressdata";
	public static final String PARAMETER_ENCRYPTDATA = "parameter_encryptdata";
	public static final String PARAMETER_POSTDATA = "parameter_postdata";
	public static final String PARAMETER_URL = "parameter_url";

	// 请求MBS服务器的格式类型
	public static final String ENCRYPTION_ENCODING = "Encryption-Encoding";
	public static final String RETURNBYTES = "returnbytes";
	public static final String DATATYPE = "datatype";
	
	/**
	 * Has its own key text, separate from parameter_deviceid, so both values can travel in one
	 * request without overwriting each other.
	 */
	public static final String PARAMETER_GLOBAL_DEVICE_ID = "parameter_globaldeviceid";

}
