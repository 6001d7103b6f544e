/*
 * Sets up process-wide startup state for an Activity: it fills Constants with device, package,
 * network and screen values, picks a UserSession and builds an EiServiceAgent, all held in static
 * fields shared by every instance. A caller first gets an instance from one of the
 * getStartUpHelper factories. Their constructor must run before initServiceAgent, because it
 * replaces the static appConfig that method reads. start then decides whether to hand off to
 * login, report an update or go ahead. The session and agent are reused across calls until
 * setServiceAgentNull clears the agent.
 */
package com.renrirex.iplat4mandroid.core.uitls;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.renrirex.iplat4mandroid.common.constant.Constants;
import com.renrirex.iplat4mandroid.core.ei.agent.EiServiceAgent;
import com.renrirex.iplat4mandroid.login.AppConfig;
import com.renrirex.iplat4mandroid.login.LaunchManager;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.update.UpdateManager;

/**
 * 启动工具类
 * 确定项目包名、网络状况、用户信息以及服务代理
 */

public class StartUpHelper {

	private static String TAG = StartUpHelper.class.getName();
	/**
	 * Read by start: when true, the update check is skipped.
	 */
	private static boolean isDebugMode = false;

	public static void setDebugMode(boolean isDebugMode){
		StartUpHelper.isDebugMode = isDebugMode;
	}

	public static boolean getDebugMode(){
		return isDebugMode;
	}
	
	private static Activity activity; //当前activity
	private static UserSession userSession; //登陆用户信息
	private static EiServiceAgent agent; //服务代理对象
	private  static AppConfig appConfig; //客户端配置信息

	private StartUpHelper(Activity activity)
	{
		// These fields are static, so each new helper replaces the activity and config that every
		// static method works with.
		StartUpHelper.activity=activity;
		appConfig=new AppConfig(activity);
	}

	/**
	 * Debug variant: it sets the debug flag and, when the flag is on, drops any existing session.
	 * The agent and session are rebuilt only while agent is null, so a later call keeps the old
	 * agent and, in debug mode, leaves userSession null.
	 */
	public static StartUpHelper getStartUpHelper(Activity activity, boolean isDebug)
	{
		Log.v("StartUpHelper的debug模式", "进入debug模式");
		StartUpHelper starter = new StartUpHelper(activity);
		Constants.DEVICE_ID=TeleUtils.getDeviceId(activity);
		Constants.AGENT_APP_CODE=activity.getApplicationInfo().packageName;
		Constants.NETWORK_TYPE=NetWorkUtil.getNetworkType(activity);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		float density=displaymetrics.density;
		Constants.WIDTH= displaymetrics.widthPixels*density+"";
		Constants.HEIGHT= displaymetrics.heightPixels*density+"";

		StartUpHelper.setDebugMode(isDebug);
		if (getDebugMode()) {
			Log.v("StartUpHelper的debug模式", "判断debugMode标志位");
			userSession = null;
		}

		if (agent == null) {
			Log.v("StartUpHelper的debug模式", "初始化serviceAgent");
			// initServiceAgent runs before userSession is reassigned below, so the agent is built
			// from the session that was current before; with no session it gets the default agent
			// only when AgentType is configured.
			initServiceAgent();
			userSession = UserSession.getUserSession();
			CharSequence debugModeUserId = activity.getIntent().getCharSequenceExtra("debugModeUserId");
			// The user id comes only from the debugModeUserId intent extra; without that extra the
			// id is set to null.
			userSession.setUserId(debugModeUserId == null ? null : debugModeUserId.toString());
			userSession.setEncryptKey("0123456789abcdef");
			userSession.setEncryptVector("0123456789abcdef");
		}
		return starter;
	}

	public static StartUpHelper getStartUpHelper(Activity activity)
	{
		StartUpHelper starter = new StartUpHelper(activity);
		setActivity(activity);
		Constants.DEVICE_ID=TeleUtils.getDeviceId(activity);
		Constants.AGENT_APP_CODE=activity.getApplicationInfo().packageName;
		Constants.NETWORK_TYPE=NetWorkUtil.getNetworkType(activity);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		float density=displaymetrics.density;
		Constants.WIDTH= displaymetrics.widthPixels*density+"";
		Constants.HEIGHT= displaymetrics.heightPixels*density+"";
		
		// The session is loaded before the agent, because initServiceAgent builds a session-based
		// agent only when userSession is non-null.
		if(userSession==null)
			initUserSession();
		if(agent==null)
			initServiceAgent();
		
		return starter;
	}
	
	private static void setActivity(Activity activity)
	{
		StartUpHelper.activity=activity;
	}
	
	private static Activity getActivity()
	{
		return activity;
	}
	
	private static void initUserSession()
	{
		userSession = null;
		// 取得信息
		Bundle bundle = activity.getIntent().getExtras();
		// A UserSession passed as an intent extra takes precedence over the shared preferences
		// fallback.
		if(bundle!=null&&bundle.getParcelable("UserSession")!=null){
			userSession = (UserSession) bundle.getParcelable("UserSession");
		}else{
			try{
				// 读取主应用共享的登陆信息
				Context otherAppsContext = activity.createPackageContext("com.renrirex.iplat4mandroid",
						Context.CONTEXT_IGNORE_SECURITY);
				SharedPreferences sharedPreferences = otherAppsContext.getSharedPreferences("iplat4mandroid_userSession",
						Context.MODE_PRIVATE);
				// The preferences are used only when a non-empty userId is stored; otherwise
				// userSession stays null.
				if(!"".equals(sharedPreferences.getString("userId", ""))){
					String userId = sharedPreferences.getString("userId", "");
					String password = sharedPreferences.getString("password", "");
					String userName = sharedPreferences.getString("userName", "");
					String userTokenId = sharedPreferences.getString("userTokenId", "");
					String encryptKey = sharedPreferences.getString("encryptKey", "");
					String encryptVector = sharedPreferences.getString("encryptVector", "");
					Log.v(TAG, "userId: "+userId);
					Log.v(TAG, "userName: "+userName);
					userSession=UserSession.getUserSession();
					userSession.setUserId(userId);
					userSession.setPassWord(password);
					userSession.setUserName(userName);
					userSession.setUserTokenId(userTokenId);
					userSession.setEncryptKey(encryptKey);
					userSession.setEncryptVector(encryptVector);
				}
			}catch(PackageManager.NameNotFoundException e){
				e.printStackTrace();
				Log.v(TAG, e.toString());
			}catch(NullPointerException p){
				p.printStackTrace();
				Log.v(TAG, p.toString());
			}catch(Exception e){
				e.printStackTrace();
				Log.v(TAG, e.toString());
			}
		}
	}
	
	public UserSession getUserSession()
	{
		return userSession;
	}
	
	private static void initServiceAgent()
	{
		// The agent is reset first, so it stays null when there is no session and no AgentType
		// setting.
		agent=null;
		String mbsHttpURL="";
		String mbsHttpsURL="";
		if(userSession!=null){
			agent=new EiServiceAgent();
			agent.httpAgent.setUsertokenid(userSession.getUserTokenId());
			agent.httpAgent.setEncryptKey(userSession.getEncryptKey());
			agent.httpAgent.setEncryptVector(userSession.getEncryptVector());
			// A non-empty ServiceMode or MbsHttpURLStringMBS setting selects the MBS pair of URLs;
			// otherwise the plain MbsHttpURLString and MbsHttpsURLString pair is used.
			if(appConfig.getConfig("ServiceMode").trim().length()>0||appConfig.getConfig("MbsHttpURLStringMBS").length()>0){
				mbsHttpURL=appConfig.getConfig("MbsHttpURLStringMBS");
				agent.httpAgent.setAgentService(mbsHttpURL);

				mbsHttpsURL=appConfig.getConfig("MbsHttpsURLStringMBS");
				agent.httpAgent.setLoginService(mbsHttpsURL);
			}else{
				mbsHttpURL=appConfig.getConfig("MbsHttpURLString");
				agent.httpAgent.setAgentService(mbsHttpURL);

				mbsHttpsURL=appConfig.getConfig("MbsHttpsURLString");
				agent.httpAgent.setLoginService(mbsHttpsURL);
			}

		}else if(appConfig.getConfig("AgentType").trim().length()>0){
			Log.v("StartUpHelper的debug模式", "appConfig.getDefaultAgent");
			agent=appConfig.getDefaultAgent();
		}
	}

	public static void setServiceAgentNull()
	{
		agent=null;
	}
	
	public EiServiceAgent getServiceAgent()
	{
		return agent;
	}
	
	/**
	 * return -1 : 跳转到登陆界面
	 * 		  -2 : 更新应用
	 * 		  0 :  可以使用
	 */
	public int start()
	{
		// The AgentType intent extra lets start go on without a session; only when both are
		// missing does it hand off to LaunchManager and return -1.
		if(userSession==null&&activity.getIntent().getCharSequenceExtra("AgentType")==null){
			LaunchManager lm=new LaunchManager(activity);
			lm.launch();
			return -1;
		}
		if(!isDebugMode){
			UpdateManager updateManager=new UpdateManager(activity);
			// An update result of 0 is reported to the caller as -2.
			if(updateManager.update()==0)
				return -2;
		}
		return 0;
	}
	
	public void setUserSession()
	{
		// Only fills a missing session and keeps any session already loaded.
		if(userSession==null)
			userSession=UserSession.getUserSession();
	}
}
