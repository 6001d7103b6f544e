/*
 * Integer task-state codes; Permission initializes both of its state fields to UNHANDLE.
 */
package com.renrirex.iplat4mandroid.common;

public class IPlat4MPermissionStateCode {
	//任务还未处理
	public static int UNHANDLE = 1;
	
	public static int HANDLED = 2;	
	
}
