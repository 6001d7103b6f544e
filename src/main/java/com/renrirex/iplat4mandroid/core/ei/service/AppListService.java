/*
 * Builds MA0000 query requests for the app list and for the unauthorised app list, and sends them
 * through the agent of the bound EiService. Both requests name appListCallback on this object as
 * the method to receive the reply. The callback stores the "result" block in
 * ExitApplication.appResultBlock. For a non-empty block it splits the apps with PackageHelper, and
 * it then posts a status code to the caller's Handler. Only getAppList checks the session first;
 * when the session is invalid it shows a dialog instead of sending anything.
 */
package com.renrirex.iplat4mandroid.core.ei.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.common.IPlat4MServiceStatus;
import com.renrirex.iplat4mandroid.core.constant.EiConstant;
import com.renrirex.iplat4mandroid.core.ei.agent.EiServiceAgent;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiBlockMeta;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiColumn;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.core.uitls.EiInfo2XML;
import com.renrirex.iplat4mandroid.core.uitls.PackageHelper;
import com.renrirex.iplat4mandroid.core.uitls.json.EiInfo2Json;
import com.renrirex.iplat4mandroid.ui.view.login.ExitApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取应用列表接口。
 *
 */
public class AppListService {	

	/**
	 * Used for string resources, the session dialog and the toast in the callback.
	 */
	private Context mContext;
	
	/**
	 * Receives one of the three status codes below after each reply.
	 */
	private Handler mHandler; 
	
	private PackageHelper pkgHelper;
	
	private static final String TAG = AppListService.class.getName();
	
	/**
	 * The context must be an Activity, because the session dialog is shown on it and
	 * ExitApplication takes it as one.
	 */
	public AppListService(Context context, Handler handler){
		
		this.mContext = context;
		this.mHandler = handler;
		
		pkgHelper = new PackageHelper(mContext);
	}
	
	/**
	 * Values of Message.what sent to mHandler: 6 for a non-empty result, -6 for a status other
	 * than SUCCESS, and -7 when the result block is missing or has no rows.
	 */
	private final static int APPLIST_GET_SUCCEED = 6;
	private final static int APPLIST_GET_FAILED = -6;
	private final static int APPLIST_GET_NULL = -7;
		
	/**
	 * 根据用户登录信息,获取用户应用列表。
	 * 调用MA0000的query方法,参数“appDeviceType”。
	 */
	public void getAppList() {
		
		// The check runs only while logged in to MBS. An invalid session stops the request, and
		// pressing the dialog button calls exit on the ExitApplication instance, so the callback
		// and the Handler are never reached.
		if(ExitApplication.isMBSLoggedin&&!ExitApplication.isUserSessionValid()){
			Log.v(TAG+"onResume", "userSession:userName 或  EiService 为空！！");			
			new AlertDialog.Builder(mContext).setTitle("错误提示").setMessage("会话过期或丢失，请重新登录").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					ExitApplication.getInstance(mContext).exit();
				}
			}).show();					
			return;			
		}		
		
    	EiInfo info = new EiInfo();		
    	info.set("projectName","platmbs");
    	info.set("serviceName","MA0000");
    	info.set("methodName","query");
    	info.set("parameter_compressdata", "true");
    	info.set("parameter_encryptdata", "true");	
    	// The query block carries one column, appDeviceType, at position 0. Its single row takes
    	// its value from the appDeviceType string resource.
    	EiBlockMeta blockMeta = new EiBlockMeta();
    	EiColumn col = new EiColumn("appDeviceType");
    	col.setPos(0);
    	blockMeta.addMeta(col);
		Map<String, String> map = new HashMap<String, String>();
		map.put("appDeviceType", mContext.getResources().getString(R.string.appDeviceType));
		EiBlock blk = new EiBlock(EiConstant.queryBlock);
		blk.addBlockMeta(blockMeta);
		blk.addRow(map);
    	info.addBlock(blk);          	   
    	Log.i(TAG, EiInfo2Json.toJsonString(info));
    	
		// If no service is bound or it has no agent, the request is dropped after a log line, and
		// neither the callback nor mHandler hears about it.
		EiService service = EiService.getBoundService();
		if(null!=service){
			EiServiceAgent agent=service.getAgent();
			if(null!=agent){
				agent.callService(info, this,"appListCallback");
				Log.v(TAG, "开始请求应用列表信息");
			}else{
				Log.v(TAG, "getAppList()  :  agent is null!!");
			}			
		}else{
			Log.v(TAG, "getAppList()  :  EiService is null!!");


		}
		

	}
	
	/**
	 * 模拟数据。。。。。
	 * @param json
	 */
	public void initialAppListTest(JSONObject json){		
		System.out.println(json.toString());   			
	}
	
	/**
	 * 获取应用列表的回调方法.
	 * @param info
	 */
	public void appListCallback(EiInfo info){
		
		Log.i(TAG, "返回应用列表信息");
		Log.v(TAG, EiInfo2XML.toXML(info));			
		// For a status other than SUCCESS, appResultBlock is left as it was and only the failed
		// code is posted.
		if(info.getStatus()==IPlat4MServiceStatus.SUCCESS){
			
			EiBlock appBlock = info.getBlock("result");
			// The block is stored before the empty check, so a missing or empty result still
			// replaces the earlier shared block.
			ExitApplication.appResultBlock = appBlock;
			if(null==ExitApplication.appResultBlock || 0==ExitApplication.appResultBlock.getRowCount()){			
				Log.v(TAG, "应用列表为空");
				Toast.makeText(mContext, "请求应用列表失败!", Toast.LENGTH_LONG).show();
				Message msg = new Message();
				msg.what = APPLIST_GET_NULL;
				mHandler.sendMessage(msg);
				return;
			}
			// The split runs only for a block with rows, and it finishes before the success code
			// is posted.
			pkgHelper.splitApps(ExitApplication.appResultBlock);
			Message msg = new Message();
			msg.what = APPLIST_GET_SUCCEED;
			mHandler.sendMessage(msg);
		}else{
			Message msg = new Message();
			msg.what = APPLIST_GET_FAILED;
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 获取未授权应用的列表。
	 * 调用MA0000的queryUnAuthApp方法,参数“appDeviceType”。
	 */
	public void getUnAuthAppList() {
    	// This request differs from getAppList only in methodName queryUnAuthApp and in having no
    	// session check. Its reply goes to the same appListCallback, so it also overwrites
    	// ExitApplication.appResultBlock and posts the same codes.
    	EiInfo info = new EiInfo();		
    	info.set("projectName","platmbs");
    	info.set("serviceName","MA0000");
    	info.set("methodName","queryUnAuthApp");
    	info.set("parameter_compressdata", "true");
    	info.set("parameter_encryptdata", "true");
    	EiBlockMeta blockMeta = new EiBlockMeta();
    	EiColumn col = new EiColumn("appDeviceType");
    	col.setPos(0);
    	blockMeta.addMeta(col);
		Map<String, String> map = new HashMap<String, String>();
		map.put("appDeviceType", mContext.getResources().getString(R.string.appDeviceType));
		EiBlock blk = new EiBlock(EiConstant.queryBlock);
		blk.addBlockMeta(blockMeta);
		blk.addRow(map);
    	info.addBlock(blk);          	   
    	Log.i(TAG, EiInfo2Json.toJsonString(info));
    	
		EiService service = EiService.getBoundService();
		if(null!=service){
			EiServiceAgent agent=service.getAgent();
			if(null!=agent){
				agent.callService(info, this,"appListCallback");
				Log.v(TAG, "开始请求未授权应用的列表信息");
			}else{
				Log.v(TAG, "getUnAuthAppList()  :  agent is null!!");
			}			
		}else{
			Log.v(TAG, "getUnAuthAppList()  :  EiService is null!!");
		}
	}
}
