package com.renrirex.iplat4mandroid.common;

import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;

/**
 * Plain data holder for one task record, with public fields. The constructor sets every String
 * field to empty text except the two flags, and both state codes start at UNHANDLE.
 */
public class Permission {
	public String ID;//主键
	/**
	 * A boolean kept as text; it starts as "true".
	 */
	public String IsTransferFinished;//任务是否已置换过
	public int FinalStateCode;//最终任务状态，可以取值有：未处理、经过置换处理。	
	public String PermissionID;//报表行记录的主键
	public String PermissionFormID;//任务事物标识
	/**
	 * A boolean kept as text; it starts as "false".
	 */
	public String IsRead;//任务是否已读
	public String PermissionTypeName;//任务类型
	public int TargetStateCode;//任务期望的目标状态，可以取值的有：未办、已经置换。	
	public String UpdateTime;//更新时间
	public String PermissionTitle;//任务标题
	public String PermissionType;//任务类型
	/**
	 * Neither EiInfo field is set by the constructor, so both stay null until assigned.
	 */
	public EiInfo PermissionDataToServer;//发送到服务端的任务数据
	public EiInfo PermissionData;//任务中的数据
	/**
	 * PermissionInfo0 to PermissionInfo9 are untyped text slots, and each starts as an empty
	 * string.
	 */
	public String PermissionInfo0;
	public String PermissionInfo1;
	public String PermissionInfo2;
	public String PermissionInfo3;
	public String PermissionInfo4;
	public String PermissionInfo5;
	public String PermissionInfo6;
	public String PermissionInfo7;
	public String PermissionInfo8;
	public String PermissionInfo9;	
	public Permission(){
		ID = "";
		PermissionType = "";
		PermissionID = "";
		PermissionFormID = "";
		// String.valueOf(false) yields the text "false".
		IsRead = String.valueOf(false);  
		PermissionTypeName  = "";
		// Both state codes start at UNHANDLE, which is 1.
		TargetStateCode = IPlat4MPermissionStateCode.UNHANDLE;
		FinalStateCode = IPlat4MPermissionStateCode.UNHANDLE;
		UpdateTime = "";
		PermissionTypeName = "";
		IsTransferFinished = String.valueOf(true);
		PermissionTitle = "";
		PermissionInfo0 = "";
		PermissionInfo1 = "";
		PermissionInfo2 = "";
		PermissionInfo3 = "";
		PermissionInfo4 = "";
		PermissionInfo5 = "";
		PermissionInfo6 = "";
		PermissionInfo7 = "";
		PermissionInfo8 = "";
		PermissionInfo9 = "";
	}
}
