/*
 * Checks the server for a newer app version and, when one exists, offers to open its download link
 * in a browser. update builds a request and sends it through an agent, which calls back
 * getServerVersionCallback by name. The callback compares the server and local version names and
 * either shows a dialog, shows a toast, or does nothing. The package URL is kept in a field
 * between the callback and the dialog's button.
 */
package com.renrirex.iplat4mandroid.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.common.IPlat4MServiceStatus;
import com.renrirex.iplat4mandroid.core.ei.agent.EiServiceAgent;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.core.ei.service.EiService;
import com.renrirex.iplat4mandroid.core.uitls.ConfigUtil;
import com.renrirex.iplat4mandroid.core.uitls.StartUpHelper;

public class UpdateManager {

	private Activity activity = null;
	private String versionName = "";
	private final static String TAG = "AutoUpdate";
	
	/**
	 * Set by getServerVersionCallback and read only when the dialog's update button is clicked, so
	 * it always holds the URL from the latest successful reply.
	 */
	private String strURL = "";
	
	
	public UpdateManager(Activity context) {
		activity = context;
	}
	
	// 检查更新接口
	public int update() { 
		// The result arrives later through the callback, so the return value is always 0 and says
		// nothing about whether an update exists.
		getServerVersionByService();
		return 0;
	}
	
	private String getCurrentVersion() { // 得到当前客户端的版本号
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
			versionName = info.versionName;
			return versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Log.e("Exception StackTrace:", e.getMessage());
			// A null version goes straight into ConfigUtil.versionCompare in the callback.
			return null;
		}
	}
	
	/**
	 * 通过服务查询手机客户端所对应的最新版本信息，结果回调 getServerVersionCallback
	 */
	private void getServerVersionByService(){
		EiInfo inInfo = new EiInfo();
		inInfo.set("appCode", activity.getApplicationInfo().packageName);
		inInfo.set("projectName", "platmbs");
		inInfo.set("serviceName", "MA0000");
		inInfo.set("methodName", "queryForLatestVersion");
		inInfo.set("parameter_compressdata", "true");
		inInfo.set("parameter_encryptdata", "true");
		
		EiService service = EiService.getBoundService();
		EiServiceAgent agent = null;
		// Only the bound-service path reconfigures the HTTP agent's services, key, vector and
		// token before calling; the StartUpHelper fallback uses its agent as it is.
		if(service!=null){
		    agent = service.getAgent();
		    if(agent!=null){
		    	agent.httpAgent.setAgentService(ConfigUtil.getCurrentAgentService(activity, R.string.AgentService));
				agent.httpAgent.setLoginService(ConfigUtil.getCurrentLoginService(activity, R.string.LoginService));
				agent.httpAgent.setEncryptKey("0123456789abcdef");
				agent.httpAgent.setEncryptVector("0123456789abcdef");
				agent.httpAgent.setUsertokenid(null);
		    	// The callback is named by a string, so renaming getServerVersionCallback or
		    	// making it non-public breaks it without a compile error.
		    	agent.callService(inInfo, this, "getServerVersionCallback");
		    }else{
		        Log.e(TAG, "agent为空");
		    }
		}else{
		    agent = StartUpHelper.getStartUpHelper(activity).getServiceAgent();
		    if(agent!=null){
		    	agent.callService(inInfo, this, "getServerVersionCallback");
		    }else{
		    	Log.e(TAG, "agent为空");
		    }
		}
	}
	
	public void getServerVersionCallback(EiInfo outInfo){
		 if(outInfo.getStatus()==IPlat4MServiceStatus.SUCCESS){
			 Log.i(TAG, "成功调用查询服务端应用版本服务\t");
			 String serverVersionName = outInfo.getString("versionExternalNo");
			 strURL = outInfo.getString("appVersionPack");
		     // Server version first, local second: 1 shows the dialog, -1 shows the toast, and any
		     // other code, such as equal versions, does nothing.
		     int code = ConfigUtil.versionCompare(serverVersionName,getCurrentVersion());
		     
		    if (code == 1) {
			   // 显示提示对话框
			   String whatNew = outInfo.getString("versionNote");
			   showUpdateDialog(whatNew); 
		    } else if(code==-1) {
		 	   Log.e(TAG,"Compare 服务器的版本为null\t");
		 	   Toast.makeText(activity, "检测不到服务端版本信息!", Toast.LENGTH_LONG).show();
		    }
		}else{
	       Log.e(TAG,"CallBack出错\t");
	       Toast.makeText(activity, "检测不到服务端版本信息!", Toast.LENGTH_LONG).show();
		}
	}
	
	private void showUpdateDialog(String whatNew) {
		String appName=activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();//获取应用名称
		Drawable appIcon=activity.getApplicationInfo().loadIcon(activity.getPackageManager());
		String newFeature = "";
		// Null, empty or a single space all give a blank note, so the message never shows a bare
		// "新特性：" label.
		if(whatNew!=null&&!"".equals(whatNew)&&!" ".equals(whatNew)){
			newFeature = "新特性："+whatNew;
		}else{
			newFeature = " ";
		}
		if(appIcon==null){
			// Used when the application's icon cannot be loaded.
			appIcon = activity.getResources().getDrawable(R.drawable.icon);//默认logo
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(appName)
			   .setIcon(appIcon)
			   .setMessage("发现新版本，请更新应用!         "+newFeature)
			   .setPositiveButton("更新",new DialogInterface.OnClickListener() {
				   @Override
				   public void onClick(DialogInterface dialog, int which) {
				   // 用系统浏览器打开安装包地址进行下载
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(strURL)); 
					activity.startActivity(intent); 
				    }
			   })
			   .setNegativeButton("取消", new DialogInterface.OnClickListener() {
				   @Override
				   public void onClick(DialogInterface dialog, int which) {
					   // Cancelling only closes the dialog; nothing is downloaded.
					   dialog.cancel();
				   }
			    }).show();
	}	
}
