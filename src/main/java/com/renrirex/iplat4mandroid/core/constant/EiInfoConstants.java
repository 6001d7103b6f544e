/*
 * Fixes the property names used in EiInfo reply messages. They cover the top-level attributes,
 * name, message and status, and the blocks, where each block has a meta part describing its
 * columns and a rows part holding the data. They also cover per-column properties for type,
 * length, layout, validation, editing and option sources, and the editor type values. Several keys
 * share the same text, such as name for both the EiInfo and a column, descName for both a reply
 * and a column, and status, so a key string alone does not tell which level a property belongs to.
 */
package com.renrirex.iplat4mandroid.core.constant;

/**
 * EiInfo参数配置信息
 */
public class EiInfoConstants {

	/** 回传报文中EiInfo属性 */
	public static final String ATTRIBUTES = "attr";

	/** 回传报文中EiInfo的名称属性 */
	public static final String EIINFO_NAME = "name";

	/** 回传报文描述参数 */
	public static final String EIINFO_DESC_NAME = "descName";

	/** 回传报文中EiInfo的区域属性 */
	public static final String EIINFO_REGION = "region";

	/** 回传报文中EiInfo的消息内容属性 */
	public static final String EIINFO_MESSAGE = "msg";

	/** 回传报文中EiInfo的消息内容Key属性 */
	public static final String EIINFO_MESSAGE_KEY = "msgKey";

	/** 回传报文中EiInfo的消息内容详细属性 */
	public static final String EIINFO_DETAIL_MESSAGE = "detailMsg";

	/** 回传报文中EiInfo的数据状态属性 */
	public static final String EIINFO_STATUS = "status";

	/** 回传报文中EiInfo的Blocks属性 */
	public static final String EIINFO_BLOCKS = "blocks";

	/** 应答Block的META属性 */
	public static final String BLOCK_META = "meta";

	/** 应答Block的描述属性 */
	public static final String BLOCK_META_DESC = "desc";
	/** 应答Block的列属性 */
	public static final String BLOCK_META_COLUMNLIST = "columns";
	/** 应答Block的列位置信息属性 */
	public static final String BLOCK_META_COLUMNPOS = "columnPos";

	/** 应答Block的数据列表属性 */
	public static final String BLOCK_DATA = "rows";

	/** 应答Block的列名属性 */
	public static final String COLUMN_NAME = "name";

	/** 应答Block的位置属性 */
	public static final String COLUMN_POS = "pos";

	/** 应答Block中的列描述属性 */
	public static final String COLUMN_DESC_NAME = "descName";

	/** 应答Block中的类型属性 */
	public static final String COLUMN_TYPE = "type";

	/** 应答Block中的正则式属性 */
	public static final String COLUMN_REGEX = "regex";

	/** 应答Block中的格式属性 */
	public static final String COLUMN_FORMATTER = "formatter";

	/** 应答Block中的编辑类型属性 */
	public static final String COLUMN_EDITOR = "editor";

	/**
	 * Key for a column's field length. It is separate from minLength and maxLength, which are
	 * their own keys on the same column entry.
	 */
	public static final String COLUMN_FIELDLENGTH = "fieldLength";

	/**
	 * Key for a column's scale length, kept beside fieldLength on the same column entry.
	 */
	public static final String COLUMN_SCALELENGTH = "scaleLength";

	/** 应答Block中的最小长度属性 */
	public static final String COLUMN_LENGTH_MIN = "minLength";

	/** 应答Block中的最大长度属性 */
	public static final String COLUMN_LENGTH_MAX = "maxLength";

	/** 应答Block中的是否主键属性 */
	public static final String COLUMN_PRIMARYKEY = "primaryKey";

	/** 应答Block中的是否可空属性 */
	public static final String COLUMN_NULLABLE = "nullable";

	/** 应答Block中的宽度属性 */
	public static final String COLUMN_WIDTH = "width";

	/** 应答Block中的高度属性 */
	public static final String COLUMN_HEIGHT = "height";

	/** 应答Block中的对齐属性 */
	public static final String COLUMN_ALIGN = "align";

	/** 应答Block中的显示模式属性 */
	public static final String COLUMN_DISPLAYTYPE = "displayType";

	/** 应答Block中的日期（时间）显示模式属性 */
	public static final String COLUMN_DATEFORMAT = "dateFormat";

	/** 应答Block中的数据验证模式属性 */
	public static final String COLUMN_VALIDATETYPE = "validateType";

	/** 应答Block中的默认值属性 */
	public static final String COLUMN_DEFAULTVALUE = "defaultValue";

	/** 应答Block中错误信息属性 */
	public static final String COLUMN_ERRORPROMPT = "errorPrompt";

	/** 应答Block中是否显示属性 */
	public static final String COLUMN_VISIBLE = "visible";

	/** 应答Block中是否只读属性 */
	public static final String COLUMN_READONLY = "readonly";

	/** 应答Block中所在列表名属性 */
	public static final String COLUMN_BLOCKNAME = "blockName";

	/** 应答Block中数据源名称属性 */
	public static final String COLUMN_SOURCENAME = "sourceName";

	/** 应答Block中标签属性 */
	public static final String COLUMN_LABELPROPERTY = "labelProperty";

	/** 应答Block中数据属性 */
	public static final String COLUMN_VALUEPROPERTY = "valueProperty";

	/** 应答Block中附加属性-是否可用的相关元素在meta里面的名称 */
	public static final String COLUMN_ATTR_ENABLE = "enable";

	/** 应答Block中附加属性-服务名称的相关元素在meta里面的名称 */
	public static final String COLUMN_ATTR_SERVICENAME = "serviceName";

	/** 应答Block中附加属性-查询方法的相关元素在meta里面的名称 */
	public static final String COLUMN_ATTR_QUERYMETHOD = "queryMethod";

	/** 应答Block中属性排序属性 */
	public static final String COLUMN_SORT = "sort";

	/** 应答Block中属性是否保存个性化排序结果属性 */
	public static final String COLUMN_CANPERSONAL = "canPersonal";

	/** 应答Block中属性是否为数据的合计类型属性 */
	public static final String COLUMN_SUMTYPE = "sumType";

	/** 隐含对象类型常量 */
	public static final String TYPE_HIDDEN = "hidden";

	// 编辑类型常量

	/** 编辑类型-文本型类型常量 */
	public static final String EDITOR_TEXT = "text";

	/** 编辑类型-日期型类型常量 */
	public static final String EDITOR_DATE = "date";

	/** 编辑类型-下拉选择框类型常量 */
	public static final String EDITOR_SELECT = "select";

	/** 编辑类型-可编辑下拉选择框类型常量 */
	public static final String EDITOR_SELECT_LIST = "list";

	/** 编辑类型-文本区域类型常量 */
	public static final String EDITOR_TEXT_AREA = "textarea";

	/** 编辑类型-多选类型常量 */
	public static final String EDITOR_MULTI_SELECT = "multiselect";

	/** 编辑类型-多选服务类型常量 */
	public static final String EDITOR_MULTI_SELECT_SERVICE = "multiselectservice";

	/** 编辑类型-多选列类型常量 */
	public static final String EDITOR_MULTI_SELECT_COL = "multiselectcol";

}
