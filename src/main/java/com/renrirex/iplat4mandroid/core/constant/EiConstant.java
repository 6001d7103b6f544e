/*
 * Gathers the key names used to build and read EI requests and replies: form and service
 * identifiers, block names for query input, results and dynamic conditions, paging keys and
 * defaults, report login keys, column type codes and status codes.
 */
package com.renrirex.iplat4mandroid.core.constant;

/**
 * EI 常量定义类
 */
public class EiConstant {
	public static final String EF_FORM_ENAME = "efFormEname";
	public static final String EF_FORM_CNAME = "efFormCname";
	public static final String EF_FORM_POPUP = "efFormPopup";

	/**
	 * The three EF_FORM_* fields above are final. Most fields from here on are non-final statics
	 * that any code can reassign, and that changes the key for every later reader.
	 */
	public static String EF_CUR_FORM_ENAME = "efCurFormEname";
	public static String EF_FORM_LOAD_PATH = "efFormLoadPath";
	public static String serviceName = "serviceName";
	public static String methodName = "methodName";
	public static String status = "status";
	public static String sqlName = "sqlName";
	public static String ei = "ei";
	public static String eiStr = "eiinfo";
	public static String propertyStr = "property";
	public static String packageName = "packageName";
	// Blocks的参数
	public static String limitStr = "limit";
	public static String offsetStr = "offset";
	public static String countStr = "count";
	public static String isCountFlag = "showCount";
	public static String orderByStr = "orderBy";
	// 转换分隔符
	public static String separator = "-";
	// 默认分页参数
	public static int defaultLimit = 10;
	/**
	 * Offset 0 with the default limit of 10 asks for the first ten rows; the page after it would
	 * start at offset 10.
	 */
	public static int defaultOffset = 0;
	public static String defaultMethodName = "initLoad";
	// 与server通信block
	public static String queryBlock = "inqu_status";
	public static String resultBlock = "result";
	public static String requestURL = "reqUrl";
	public static String renderStr = "render";
	public static final String CARRIAGE_RETURN_IDENTIFIER = "¶¶";
	public static final String DEFAULT_DATEFORMAT = "yyyy-mm-dd";
	// 数据模式相关信息
	public static String methodParamObj = "mothodParamObj";
	// 查询服务参数
	public static String eaiMessageBody = "messageBody";
	public static String eaiMessageCode = "messageCode";
	public static String eaiResultCode = "resultCode";
	public static String eaiMappingInfo = "mappingInfo";
	// 报表服务信息
	public static String reportUserName = "username";
	public static String reportPassWord = "password";
	public static String reportName = "name";
	public static String reportPlaceholder = "#";
	// 列数据类型
	public static String COLUMN_TYPE_CHAR = "C";
	public static String COLUMN_TYPE_NUMBER = "N";

	/**
	 * Success and failure differ only in sign. No other status value is defined here.
	 */
	public static final int STATUS_SUCCESS = 1;
	public static final int STATUS_FAILURE = -1;

	// iplat4j 搜索框名称
	public static String SEARCHNAME = "iplat4jSName";
	public static String COLUMN_TOTAL_SUM = "columnTotalSum";
	// 保存动态查询条件以及降序升序规定字段
	public static String queryConditionBlock = "inqu_dy";
	public static String queryOrderBlock = "inqu_dy_orderby";
	//匿名登陆标记
	public static String anonymous = "anonymous";
}
