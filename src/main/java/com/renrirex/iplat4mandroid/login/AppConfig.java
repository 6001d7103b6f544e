/*
 * Reads string settings from the extras of the intent that started an activity, and uses two of
 * them to build a preconfigured EiServiceAgent.
 */
package com.renrirex.iplat4mandroid.login;

import android.app.Activity;
import android.util.Log;

import com.renrirex.iplat4mandroid.core.ei.agent.EiServiceAgent;

public class AppConfig{
	private Activity activity=null;
	public AppConfig(Activity activity){
		this.activity=activity;
	}
	/**
	 * 从启动Intent的附加数据中获取相关属性，不存在时返回空串。
	 */
	public String getConfig(String key){
		// A missing extra yields an empty string rather than null, so callers can trim it and
		// compare lengths without a null check.
		return activity.getIntent().getCharSequenceExtra(key)==null?"":
			activity.getIntent().getCharSequenceExtra(key).toString();
		
	}
	
	public EiServiceAgent getDefaultAgent() {
		String mbsHttpURL="";
		String mbsHttpsURL="";
		EiServiceAgent agent=new EiServiceAgent();
		agent.httpAgent.setEncryptKey("0123456789abcdef");
		agent.httpAgent.setEncryptVector("0123456789abcdef");
		// When the URL extra is absent, the agent still receives an empty string here.
		mbsHttpURL=getConfig("MbsHttpURLString");
		Log.v("SDK包中AppConfig的mbsHttpURL",mbsHttpURL);
		agent.httpAgent.setAgentService(mbsHttpURL);
		mbsHttpsURL=getConfig("MbsHttpsURLString");
		Log.v("SDK包中AppConfig的mbsHttpsURL",mbsHttpsURL);
		agent.httpAgent.setLoginService(mbsHttpsURL);
		return agent;
	}
}
