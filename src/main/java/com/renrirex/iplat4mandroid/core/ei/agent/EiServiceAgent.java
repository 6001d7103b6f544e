package com.renrirex.iplat4mandroid.core.ei.agent;

import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;

/**
 * 服务访问代理类
 * 
 */
public class EiServiceAgent{

	/**
	 * Every agent chosen by callService or callSync receives this one instance, so its token, key
	 * and vector apply to all calls made through this object.
	 */
	public EiHttpAgent httpAgent = null;
	private AbstractEiServiceAgent callAgent; 
	private EiInfo mLoginEiInfo;
	 
	
	public EiServiceAgent(){
		httpAgent = new EiHttpAgent();
		mLoginEiInfo = null;
	}
	 
	/**
	 * 调用服务，异步方法。
	 * @param info 要调用的服务的eiInfo,或jsonobject对象。
	 * @param receiver 接收回调的对象
	 * @param callback 服务调用结束后的回调函数。
	 */
	public void callService(Object info,Object receiver,String callback){
		// The agent is chosen by info's exact runtime class name; an unregistered class leaves
		// callAgent null.
		callAgent = AgentMap.getClazz().get(info.getClass().getName());
		callAgent.setHttpAgent(httpAgent);
		callAgent.callService(info, receiver, callback);
	}
	
	/**
	 * 同步方法调用服务。
	 * @param info 要调用的服务的eiInfo,或jsonobject对象。
	 * @return 返回的信息封装在Object中，需要强制转换为调用服务时传入info参数的实际类型。
	 */
	public Object callSync( Object info )
	{
		initAgent(info);
		return callAgent.callSync(info);
	}
	private void initAgent(Object info){
		callAgent = AgentMap.getClazz().get(info.getClass().getName());
		callAgent.setHttpAgent(httpAgent);
	}
	/**
	 * login and loginAsyn go through the EiInfo agent, so they work before any service call.
	 */
	public  EiInfo login(EiInfo loginInfo) {
		initAgent(loginInfo);
	    return callAgent.login(loginInfo);
	}
	public void loginAsyn( EiInfo loginInfo,Object receiver,String  callback) {
		initAgent(loginInfo);
		callAgent.loginAsyn(loginInfo, receiver, callback);
	}
}
