/*
 * Hosts the three-tab main screen, loading one child activity into a container whenever a tab's
 * radio button becomes checked. On creation, for a logged-in user it copies the UserSession fields
 * into the iplat4mandroid_userSession preferences. If a package name is stored as pending, it then
 * launches that app with the session and the service addresses as extras. A first Back press
 * either asks for exit confirmation when logged in or simply finishes. Confirming clears the login
 * flag and both preference files before calling ExitApplication.exit. The options menu's single
 * item opens FuncListActivity.
 */
package com.renrirex.iplat4mandroid.ui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.ei.service.AppListService;
import com.renrirex.iplat4mandroid.core.uitls.ConfigUtil;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.ui.view.function.FuncListActivity;
import com.renrirex.iplat4mandroid.ui.view.login.ExitApplication;

/**
 * getContainer, initRadioBtns and onCheckedChanged below supply the superclass with the container
 * view, the three tab buttons and the mapping from button to child activity.
 */
public class MainTabActivity extends AbstractActivityGroup{

	private static final String 	TAG = 							MainTabActivity.class.getName();
	
	/**
	 * One name per tab, passed with its activity class to setContainerView.
	 */
	private static final String 	CONTENT_ACTIVITY_NAME_0 = 		"PortalActivity";
	private static final String 	CONTENT_ACTIVITY_NAME_1 = 		"NewAppPortalActivity";
	private static final String 	CONTENT_ACTIVITY_NAME_2 = 		"MyInfoActivity";
	
	private RadioButton 			mRadioButtonInstalledApps;
	private RadioButton 			mRadioButtonNewApps;
	private RadioButton 			mRadioButtonMe;

	private ProgressDialog 			getAppInfoPD;
	
	@SuppressWarnings("unused")
	private AppListService 			mAppListService; 
	
	private static final int 		STOP_SPLASH = 					0;
	private static final int 		CALENDAR_SYNC_SUCCEED = 		1;
	private static final int 		CALENDAR_SYNC_NETWORK_CONNECTION_FAILED = 2;
	private static final int 		CALENDAR_SYNC_ACCOUNT_GET_FAILED = 3;
	
	private static final int 		APPLIST_GET_SUCCEED = 			6;
	private static final int 		APPLIST_GET_FAILED 	= 			-6;
	
	/**
	 * Dialog id shared by showDialog in onKeyDown and the switch in onCreateDialog.
	 */
	private static final int 		EXIT_CONFIRM_DLG = 				0;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the maintab views already exist while the
		// superclass's onCreate runs.
		setContentView(R.layout.maintab);
		super.onCreate(savedInstanceState);
		
		// Registers this activity with ExitApplication, whose exit() is later called from the
		// confirm dialog.
		ExitApplication.getInstance(this).addActivity(this);
		
		if(ExitApplication.isMBSLoggedin)
		{
			UserSession userSession = UserSession.getUserSession();
			Log.v(TAG, "userId: " + userSession.getUserId());
			Log.v(TAG, "userName: " + userSession.getUserName());
			
			//加入SharedPreferences，用于保存用户登录验证信息，并实现组件间通信
			SharedPreferences sharedPreferences = getSharedPreferences("iplat4mandroid_userSession", Context.MODE_PRIVATE);
			// commit writes synchronously and returns only after the values are saved.
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("userId", userSession.getUserId());
			editor.putString("password", userSession.getPassWord());
			editor.putString("userName", userSession.getUserName());
			editor.putString("userTokenId", userSession.getUserTokenId());
			editor.putString("encryptKey", userSession.getEncryptKey());
			editor.putString("encryptVector", userSession.getEncryptVector());
			
			//有了Editor对象，就可以把人构造好的键值对写入其中了
			editor.commit();//提交修改
			
			sharedPreferences = getSharedPreferences("iplat4mandroid_appPackageName_toStartActivity", Context.MODE_PRIVATE);
			// A missing key yields "", and the null and empty checks together mean only a
			// non-empty name leads to a launch. The key is not cleared here, so the same app is
			// launched on every logged-in onCreate until the exit dialog blanks it.
			String pendingPackageName = sharedPreferences.getString("appPackageName_toStartActivity", "");
			if (pendingPackageName != null && !"".equalsIgnoreCase(pendingPackageName)) {
				Log.v(TAG, "直接打开应用：" + pendingPackageName);
				
				Bundle bundle = new Bundle();
				bundle.putParcelable("UserSession", userSession);
	
			    PackageManager pkm = getPackageManager();
			    Intent intent = pkm.getLaunchIntentForPackage(pendingPackageName);
			    //目标应用未安装时没有启动Intent
			    if (intent != null) {
				    intent.addCategory(Intent.CATEGORY_LAUNCHER);
				    intent.setAction(Intent.ACTION_MAIN);
				    // NEW_TASK starts the target app in its own task rather than on top of this
				    // one.
				    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The target app receives the agent and login service addresses under these
					// two keys, plus the UserSession parcel from the bundle.
					intent.putExtra("MbsHttpURLStringMBS", ConfigUtil.getCurrentAgentService(this, R.string.AgentService));
					intent.putExtra("MbsHttpsURLStringMBS", ConfigUtil.getCurrentLoginService(this, R.string.LoginService));
				    intent.putExtras(bundle);
				    this.startActivity(intent);
			    }
			}
		}
		
		// Checking the first button at the end of onCreate makes the installed-apps tab,
		// PortalActivity, the default selection.
		mRadioButtonInstalledApps = (RadioButton) findViewById(R.id.maintab_radiobutton_installedapps);
		mRadioButtonInstalledApps.setChecked(true);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		Log.v(TAG, "onRestart()");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		Log.v(TAG, "onResume()");
	}

	@Override
	protected ViewGroup getContainer() {
		return (ViewGroup) findViewById(R.id.maintab_view_container);
	}

	@Override
	protected void initRadioBtns() {
		initRadioBtn(R.id.maintab_radiobutton_installedapps);
		initRadioBtn(R.id.maintab_radiobutton_newapps);
		initRadioBtn(R.id.maintab_radiobutton_me);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Switching tabs fires this for both buttons; only the call with isChecked true loads an
		// activity, so each switch loads exactly one.
		if(isChecked){
			switch(buttonView.getId()){
			case R.id.maintab_radiobutton_installedapps:
				setContainerView(CONTENT_ACTIVITY_NAME_0, PortalActivity.class);
				break;
			case R.id.maintab_radiobutton_newapps:
				setContainerView(CONTENT_ACTIVITY_NAME_1, NewAppPortalActivity.class);
				break;
			case R.id.maintab_radiobutton_me:
				setContainerView(CONTENT_ACTIVITY_NAME_2, MyInfoActivity.class);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case EXIT_CONFIRM_DLG:
			// Built once per id and reused by the Activity dialog machinery on later showDialog
			// calls.
			return new AlertDialog.Builder(this)
			.setIcon(R.drawable.icon)
			.setTitle(R.string.alert)
			.setMessage(R.string.exit_confirm_msg)
			.setPositiveButton("确认",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							//把两个SharedPreferences中的数据清空
							ExitApplication.isMBSLoggedin = false;
							SharedPreferences sharedPreferences = getSharedPreferences("iplat4mandroid_userSession", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedPreferences.edit();
							// Keys are overwritten with "" rather than removed, so readers using
							// "" as their default cannot tell them from missing keys.
							editor.putString("userId", "");
							editor.putString("password", "");
							editor.putString("userName", "");
							editor.putString("userTokenId", "");
							editor.putString("encryptKey", "");
							editor.putString("encryptVector", "");
							editor.commit();
							
							sharedPreferences = getSharedPreferences("iplat4mandroid_appPackageName_toStartActivity", Context.MODE_PRIVATE);
							editor = sharedPreferences.edit();
							editor.putString("appPackageName_toStartActivity", "");
							editor.commit();
							
							try
							{
								Log.v(TAG, "userId: " + sharedPreferences.getString("userId", ""));
								Log.v(TAG, "password: " + sharedPreferences.getString("password", ""));
								Log.v(TAG, "userName: " + sharedPreferences.getString("userName", ""));
								Log.v(TAG, "userTokenId: " + sharedPreferences.getString("userTokenId", ""));
								Log.v(TAG, "encryptKey: " + sharedPreferences.getString("encryptKey", ""));
								Log.v(TAG, "encryptVector: " + sharedPreferences.getString("encryptVector", ""));
								Log.v(TAG, "appPackageName_toStartActivity" + sharedPreferences.getString("appPackageName_toStartActivity", ""));
							}
							catch(NullPointerException e)
							{
								Log.v(TAG, "退出基座之前，将sharedPreferences中的内容置空");
							}
							
							// Runs last, after both preference files are committed.
							ExitApplication.getInstance(MainTabActivity.this).exit();
						}
					})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									/* User clicked Cancel */
								}
							}).create();
			// Any other id yields null.
			default:
				break;
		}
		return null;
	}
	
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Requiring repeat count 0 means holding Back acts only once instead of reopening the
    	// dialog on every repeat event.
    	if (keyCode == KeyEvent.KEYCODE_BACK
    	        && event.getRepeatCount() == 0) 
    	{
			Log.v(TAG, "按下回退键");
			if(ExitApplication.isMBSLoggedin)
			{
				showDialog(EXIT_CONFIRM_DLG);//已登录时弹出退出确认对话框
			}
			else
			{
				this.finish();
			}
			// Back is always consumed here. Every other key returns false without calling super.
			return true;
			
    	}
    	else
		{
    		return false;
		}
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item id is Menu.FIRST, which onOptionsItemSelected matches.
        menu.add(0,Menu.FIRST,1,"设置").setIcon(17301570);
        return true;
    }
    
	/**
     * 设置菜单
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case Menu.FIRST:
            Intent funcListIntent=new Intent(this, FuncListActivity.class);
            this.startActivity(funcListIntent);
            break;
        }
        return false;
    }
}
