/*
 * Names the tables and columns of the local database and builds the SQL that creates and drops
 * those tables. Each statement is assembled by string concatenation when the class is initialised,
 * from the name constants declared above it. The last group lists keys for values kept in the
 * metadata table: server login parameters, last download and sync times, whether day and night
 * sync differ, and the sync intervals. Because each create statement is built from the column
 * constants, renaming a constant changes the column name only in newly created tables; tables
 * already on a device keep the old name.
 */
package com.renrirex.iplat4mandroid.core.constant;

/**
 * Every field is public static final and set from literals, so each one is a compile-time constant
 * copied into the classes that use it. Changing a value therefore means recompiling those classes
 * too.
 */
public class DaoConstant {
	/**
	 * 表字段列表
	 */
	// 主键
	public static final String ID = "_id";
	// 权限表名称
	public static final String PERMISSION_TABLE_NAME = "t_permision";
	// 权限数据表名称	
	public static final String PERMISSION_DATA_TABLE_NAME = "t_permission_data";
	// 元数据表名称
	public static final String METADATA_TABLE_NAME = "t_metadata";
	// 用户表名称
	public static final String T_SYS_USER = "sys_user";
	// 日志表
	public static final String	T_SYS_LOG = "sys_log";
	// 权限表id列
	public static final String PERMISSION_ID = "permission_id";
	// 权限表权限类型名
	public static final String PERMISSION_TYPE = "permission_type"; 
	// 权限表权限状态(已读未读)
	public static final String IS_READ = "is_read";  
	// 权限表权限id
	public static final String PERMISSION_FORM_ID="permission_form_id";
	// 权限表权限目标状态(已审核未审核)
	public static final String TARGET_STATE_CODE="target_state_code";
	// 权限表权限最终状态(拒绝接受)
	public static final String FINAL_STATE_CODE = "final_state_code";
	// 权限表权限更新时间
	public static final String UPDATE_TIME = "update_time";
	// 权限表权限类型名称
	public static final String PERMISSION_TYPE_NAME = "permision_type_name";
	// 权限表是否转账完成
	public static final String IS_TRANSFER_FINISHED = "is_transfer_finished";
	// 权限表权限标题
	public static final String PERMISSION_TITLE = "permission_title";
	// 权限表10个权限信息(根据业务类型决定)
	public static final String PERMISSION_INFO0 = "permission_info0";
	/**
	 * Together with PERMISSION_INFO0, these give ten generic TEXT columns, info0 to info9. They
	 * are the last columns of the permission table, in that order.
	 */
	public static final String PERMISSION_INFO1 = "permission_info1";
	public static final String PERMISSION_INFO2 = "permission_info2";
	public static final String PERMISSION_INFO3 = "permission_info3";
	public static final String PERMISSION_INFO4 = "permission_info4";
	public static final String PERMISSION_INFO5 = "permission_info5";
	public static final String PERMISSION_INFO6 = "permission_info6";
	public static final String PERMISSION_INFO7 = "permission_info7";
	public static final String PERMISSION_INFO8 = "permission_info8";
	public static final String PERMISSION_INFO9 = "permission_info9";
	// 权限数据表数据列
	public static final String PERMISSION_DATA = "permission_data";
	/**
	 * Third column of the permission data table. The create statement gives that table _id,
	 * permission_data and this column, in that order, all but _id as TEXT.
	 */
	public static final String PERMISSION_DATA_TO_SERVER = "permission_data_to_server";
	// 元数据表值列
	public static final String METADATA_VALUE = "metadata_value";
	// 插入新数据时的数据值
	public static final String INSERT_DATA = "";
	// 主键自增长
	public static final String KEY_ROWID = "_id";
	// 用户表用户名
	public static final String KEY_SYS_USER_COLUMN_USERNAME = "user_name";
	/**
	 * Password column of the user table, which gets just three columns: _id, user_name and
	 * pass_word. The log table's user name column has the same text user_name, but it belongs to a
	 * different table.
	 */
	public static final String KEY_PASSWORD = "pass_word";
	// 系统日志表 日志编码
	public static final String KEY_SYS_LOG_COLUMN_LOG_UUID = "log_uuid";
	// 系统日志表 应用编码
	public static final String KEY_SYS_LOG_COLUMN_APP_CODE = "app_code";
	// 系统日志表 操作类型
	public static final String KEY_SYS_LOG_COLUMN_CONTROL_TYPE = "control_type";
	// 系统日志表 操作人员
	public static final String KEY_SYS_LOG_COLUMN_USER_ACCOUNT = "user_account";
	// 系统日志表 操作人员名称
	public static final String KEY_SYS_LOG_COLUMN_USER_NAME = "user_name";
	// 系统日志表 操作日期
	public static final String KEY_SYS_LOG_COLUMN_OPT_DATE = "operation_date";
	// 系统日志表 操作描述
	public static final String KEY_SYS_LOG_COLUMN_OPT_DESC = "operation_desc";
	
	/**
	 * 建表语句
	 */
	// 日志表建表语句
		public static final String SYS_LOG_TABLE_CREATE_STRING = "create table " + T_SYS_LOG + "("
				+ ID		+ " INTEGER primary key,"
				+ KEY_SYS_LOG_COLUMN_LOG_UUID+ " TEXT,"
				+ KEY_SYS_LOG_COLUMN_APP_CODE + " TEXT,"
				+ KEY_SYS_LOG_COLUMN_CONTROL_TYPE+" TEXT,"
				+ KEY_SYS_LOG_COLUMN_USER_ACCOUNT + " TEXT,"
				+ KEY_SYS_LOG_COLUMN_USER_NAME + " TEXT,"
				+ KEY_SYS_LOG_COLUMN_OPT_DATE + " TEXT," 
				+ KEY_SYS_LOG_COLUMN_OPT_DESC + " TEXT)";
		// 用户表建表语句
		public static final String T_SYS_USER_CREATE_STRING = "create table " + T_SYS_USER + "("
				+ ID	+ " INTEGER primary key,"
				+ KEY_SYS_USER_COLUMN_USERNAME	+ " TEXT,"
				+ KEY_PASSWORD	+ " TEXT)";
		// 权限表建表工作
		public static final String PERMISSION_TABLE_CREATE_STRING = "create table "
			+ PERMISSION_TABLE_NAME
			+ "("
			+ KEY_ROWID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				PERMISSION_ID
			+ " TEXT,"
			+ PERMISSION_TYPE
			+ " TEXT, " + PERMISSION_TYPE_NAME + " TEXT, " +
				IS_READ
			+ " TEXT,"
			+ PERMISSION_FORM_ID 
			+ " TEXT," + TARGET_STATE_CODE + " TEXT," +
				FINAL_STATE_CODE 
			+ " TEXT,"
			+ UPDATE_TIME + " TEXT, " + IS_TRANSFER_FINISHED + " TEXT, " + PERMISSION_TITLE + " TEXT, " +
				PERMISSION_INFO0 
			+ " TEXT,"
			+ PERMISSION_INFO1
			+ " TEXT, " +
				PERMISSION_INFO2
			+ " TEXT, "
			+ PERMISSION_INFO3
			+ " TEXT," +
				PERMISSION_INFO4
			+ " TEXT,"
			+ PERMISSION_INFO5
			+ " TEXT," +
				PERMISSION_INFO6
			+ " TEXT,"
			+ PERMISSION_INFO7
			+ " TEXT," +
				PERMISSION_INFO8
			+ " TEXT,"
			+ PERMISSION_INFO9
			+ " TEXT)";
		// 权限表删除语句
		public static final String PERMISSION_TABLE_DROP_STRING = "DROP TABLE IF EXISTS "+ PERMISSION_TABLE_NAME;
		// 用户表删除语句
		public static final String T_SYS_USER_DROP_STRING = "DROP TABLE IF EXISTS "+ T_SYS_USER;
		// 权限数据表新建语句
		public static final String PERMISSION_DATA_TABLE_CREATE_STRING = 
				"create table " + PERMISSION_DATA_TABLE_NAME + "("
				+ KEY_ROWID	+ " INTEGER primary key,"
				+ PERMISSION_DATA	+ " TEXT," 
				+ PERMISSION_DATA_TO_SERVER + " TEXT)";
		// 权限数据表删除语句
		public static final String PERMISSION_DATA_TABLE_DROP_STRING = "DROP TABLE IF EXISTS "+ PERMISSION_DATA_TABLE_NAME;
		// 元数据表创建语句
		public static final String METADATA_TABLE_CREATE_STRING = "create table "+ METADATA_TABLE_NAME+"("+
			ID +" INTEGER PRIMARY KEY, " + METADATA_VALUE + " TEXT not null)";
		// 元数据表删除语句
		public static final String METADATA_TABLE_DROP_STRING = "DROP TABLE IF EXISTS "+ METADATA_TABLE_NAME;
		
		
	/**
	 * 元数据表参数列 
	 */
		// mbs服务器参数
		public static final String PARAMETER_USER_ID = "parameter.userid";
		/**
		 * The metadata table has only an integer _id and a non-null TEXT value column, with no key
		 * column. These dotted keys, such as parameter.userid, differ in text from the underscore
		 * keys with the same field names in EiServiceConstant, such as parameter_userid, so the
		 * two sets do not match each other.
		 */
		public static final String PARAMETER_DEVICE_ID = "parameter.deviceid";
		public static final String PARAMETER_PASSWORD = "parameter.password";
		public static final String PARAMETER_CLIENTTYPEID = "parameter.clienttypeid";
		public static final String PARAMETER_CLIENTVERSION = "parameter.clienidtversion";
		// 上一次查询权限数据下载时间参数列
		public static final String PARAMETER_LAST_PERMISSION_DOWNLOAD = "last_permission_download";
		// 上一次查询统计报表下载时间参数列  key
		public static final String PARAMETER_LAST_REPORT_DOWNLOAD_TIME_KEY = "last_report_download_time_key";
		// 上一次权限同步时间  key 
		public static final String PARAMETER_LAST_PERMISSION_SYNC_TIME_KEY = "last_permission_sync_time_key";
		// 是否区分同步时间（白天班、夜班）key
		public static final String PARAMETER_IS_DEFFRENT_SYNC_TIME = "is_deffrent_sync_time_key";
		// 正常同步时间间隔
		public static final String PARAMETER_NORMAL_SYNC_INTERVAL = "normal_sync_interval";
		// 夜班同步时间间隔
		public static final String PARAMETER_NIGHT_SYNC_INTERVAL = "night_sync_interval";


}
