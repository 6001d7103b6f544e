/*
 * Sends a request object of the generic type through the EiHttpAgent and turns the reply bytes
 * back into that type. callSync does this on the caller's thread, while callService runs it on a
 * worker thread and hands the result back through an Android Handler by reflectively invoking a
 * named callback on a receiver. Subclasses supply construction, parsing, field access and flag
 * queries for their concrete type. login stores the session key, vector and token in both
 * UserSession and the shared httpAgent, and remembers the login request so that callSync can log
 * in again and resend when a reply reports UNAUTHENTIFICATION. setHttpAgent must be called before
 * any request, since every request goes through httpAgent.
 */
package com.renrirex.iplat4mandroid.core.ei.agent;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renrirex.iplat4mandroid.common.IPlat4MServiceStatus;
import com.renrirex.iplat4mandroid.common.constant.Constants;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.core.uitls.json.Json2EiInfo;
import com.renrirex.iplat4mandroid.login.UserSession;

import java.lang.reflect.Method;
import java.util.Map;

public abstract class AbstractEiServiceAgent<T>
{
    /**
     * Shared transport; it stays null until setHttpAgent is called, and login rewrites its key,
     * vector and token.
     */
    public EiHttpAgent httpAgent = null;
    
    /**
     * The last login request whose reply was accepted; callSync replays it to re-authenticate, and
     * login clears it on an invalid user or invalid password reply.
     */
    private EiInfo mLoginEiInfo = null;
    
    public static final String TAG = AbstractEiServiceAgent.class.getSimpleName();
    
    abstract T constructInfo();

    abstract T constructErrorInfo();

    abstract T parseString2Info(String data);
    
    abstract String info2String(T info);
    
    /**
     * 将入参转化为用于记录通讯log的字符串
     * @param info
     * @return
     */
    abstract String info2LogString(T info);
    
    abstract void set(T info,String fieldname, Object value);
    
    abstract Object get(T info,String fieldname);

    /**
     * Returns a text flag that callSync compares case-insensitively with "false"; any other value
     * makes callSync return the raw bytes instead of a parsed object.
     */
    abstract String isReturnBytes(T info);
    
    abstract String isEncryptdata(T info);
    
    abstract String isCompressdata(T info);
    
    abstract String isSetDataType(T info);

    public void setHttpAgent( EiHttpAgent httpAgent )
    {
        this.httpAgent = httpAgent;
    }
    
    /**
     * 调用服务
     * @param info
     * @param receiver
     * @param callback
     */
    void callService(final T info, final Object receiver,final String callback)
    {
        // Stamps the device id onto every non-null request before it is sent.
        if (info != null)
        {
            set(info,"parameter_deviceid", Constants.DEVICE_ID);
        }
        // The Handler binds to the Looper of the calling thread, so callService must be called on
        // a thread that has one, and the callback then runs on that thread rather than on the
        // worker.
        final Handler handler = new Handler()
        {
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg)
            {
                Object obj = msg.obj;
                // A parsed reply is passed straight to the callback. The method lookup uses the
                // runtime class of the request, so the callback's parameter type must match that
                // class exactly.
                if(obj!= null && !(obj instanceof byte[]))
                {
                    try
                    {
                        Method method = receiver.getClass().getMethod(callback,info.getClass());
                        method.invoke(receiver,obj);
                    }
                    catch (Exception e)
                    {
                        Log.e("CALL SERVICE", "REFLECT INVOKE METHOD ERROR!" + e.getClass());
                        e.printStackTrace();
                    }
                }
                else{//通信后直接返回字节流
                	// A null or byte[] result is wrapped in a fresh info under "returnbytes", so
                	// the callback always receives the request's type. A failed post in bytes mode
                	// arrives here with a null "returnbytes".
                	Log.i("CALL SERVICE", "RETURN BYTES");
                	try{                		
                        Method method = receiver.getClass().getMethod(callback,info.getClass());
                        T retInfo = constructInfo();
                        set(retInfo,"returnbytes", obj);
                        method.invoke(receiver,retInfo);
                	}
                	catch (Exception e)
                    {
                        Log.e("CALL SERVICE RETURN BUTYES", "REFLECT INVOKE METHOD ERROR!" + e.getClass());
                        e.printStackTrace();
                    }                	
                }
            }
        };
        new Thread(){
            public void run() {
                // The blocking network call runs off the Handler's thread; its result, of whatever
                // type, is posted back as the message object with what set to 0.
                Object retObject = callSync(info);
                Message msg = handler.obtainMessage(0, retObject);//回调
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 同步调用
     * @param info
     * @return
     */
    public Object callSync(T info)
    {
        // 网络交互出错时，返回信息
        T errorParam = constructErrorInfo();
        // 返回信息
        Object retObject = null;
        //returnbytes flag
        String returnflag = null;
        //网络请求的返回数据
        byte[] result = null;
        //通信后返回的info
        T retInfo = null;

        // Read before the post so the branches below know whether to parse; for example "FALSE"
        // also selects the parsed path.
        returnflag = isReturnBytes(info);
        // 网络请求返回
        result = httpAgent.doPost( info );

        if ( result == null )
        {
        	// In parsed mode a failed post yields the error info carrying a message; in bytes mode
        	// it yields null.
        	if( returnflag.equalsIgnoreCase(Boolean.toString(false)) ){
                set(errorParam,"msg", "网络操作失败！");
                return errorParam;
        	}
            return null;
        }
        
        if( returnflag.equalsIgnoreCase(Boolean.toString(false)) ){

	        //返回数据为string
	        try
	        {
	            // The reply is decoded as UTF-8 before the subclass parses it; any exception from
	            // decoding or parsing ends in the catch below.
	            String resultString = new String(result,"utf-8");
	            retInfo = parseString2Info(resultString);//返回info
	            
	            if ( retInfo==null )
	            {
	                set(errorParam,"msg", "编码或数据转换错误！");
	                return errorParam;
	            }
	            
	            //如果通信返回的返回码为超时并有缓存用户信息，则自动调用登陆并再次调用原始服务
	            if( (info instanceof EiInfo) && ((EiInfo)retInfo).getStatus() == IPlat4MServiceStatus.UNAUTHENTIFICATION )
	            {
	                if( mLoginEiInfo != null )
	                {
	                    EiInfo loginresultinfo = login(mLoginEiInfo);
	                    if( loginresultinfo.getStatus() != IPlat4MServiceStatus.SUCCESS )
	                    {
	                        return loginresultinfo;
	                    }
	                }
	                else{
	                	return retInfo;
	                }
	                
	                retObject = callSync(info);
	            }
	            else{
	            	retObject = retInfo;
	            }
	        }
	        catch ( Exception e )
	        {
	            e.printStackTrace();
	            set(errorParam,"msg", "编码或数据转换错误！");
	            return errorParam;
	        }
        }
        else{//返回数据为字节
        	// Bytes mode skips decoding, and the caller receives the byte[] unchanged.
        	retObject = result;
        }
        
        return retObject;
    }
    
    /**
     * 用户登录服务
     * @param loginInfo
     * @return
     */
    public EiInfo login(EiInfo loginInfo)
    {
        // resultInfo is replaced by the parsed reply, while errorInfo carries FAILED plus a
        // message for local failures.
        EiInfo resultInfo = new EiInfo();//返回的参数
        EiInfo errorInfo = new EiInfo();//返回错误参数
        errorInfo.setStatus(IPlat4MServiceStatus.FAILED);
        // 检查传入参数是否为空
        if ( loginInfo == null )
        {
            errorInfo.setMsg("传入参数为空！");
            return errorInfo;
        }
        // 网络交互
        byte[] result = httpAgent.doLoginPost( loginInfo );
        if ( result == null )
        {
            errorInfo.setMsg("通讯操作故障！");
            return errorInfo;
        }
        
        try
        {
            String s = new String(result,"utf-8");
            // 返回内容含密钥与令牌，只记录长度
            Log.v(TAG, "resultString length: " + s.length() );
            resultInfo = Json2EiInfo.parse(s);
            if ( resultInfo == null )
            {
                Log.v(TAG,"resultEiInfo is null  编码或数据转换错误！" );
                errorInfo.setMsg("编码或数据转换错误！");
                return errorInfo;
            }
            
            
            Map resultMap = resultInfo.getAttr();
            // Positive statuses and UNAUTHENTIFICATION count as a normal exchange; zero and all
            // other negative statuses go to the else branch.
            if ( resultInfo.getStatus() > 0 || resultInfo.getStatus() == IPlat4MServiceStatus.UNAUTHENTIFICATION )
            {//通信正常
                if( resultInfo.getStatus() == IPlat4MServiceStatus.UNAUTHENTIFICATION )
                {
                    //初始通信用的加密算法，16进制的16个0到f的ascii字节
                    UserSession userSession = UserSession.getUserSession();
                    // One fixed value serves as both key and vector. The user id and password are
                    // kept, so a later callSync can log in again through mLoginEiInfo.
                    String initialKey = "0123456789abcdef";
                    userSession.setEncryptKey(initialKey);
                    userSession.setEncryptVector(initialKey);
                    userSession.setUserId(loginInfo.getString("parameter_userid"));
                    userSession.setPassWord(loginInfo.getString("parameter_password"));
                    
                    httpAgent.setEncryptKey(initialKey);
                    httpAgent.setEncryptVector(initialKey);
                    
                    mLoginEiInfo = loginInfo;
                    
                    return resultInfo;

                }
                // Token, key and vector must all be present, or the reply is rejected as
                // incomplete even when its status is positive. The username may be absent and is
                // then stored as null.
                if ( resultMap.containsKey("parameter_usertokenid") && resultMap.containsKey("parameter_encyptkey") && resultMap.containsKey("parameter_encyptvector") )
                {
                    UserSession userSession = UserSession.getUserSession();
                    String encryptkey = (String)resultInfo.get("parameter_encyptkey");
                    String encryptvector = (String)resultInfo.get("parameter_encyptvector");
                    String userTokenId = (String)resultInfo.get("parameter_usertokenid");
                    String userName = (String)resultInfo.get("parameter_username");
                    userSession.setEncryptKey(encryptkey);
                    userSession.setEncryptVector(encryptvector);
                    userSession.setUserTokenId(userTokenId);
                    userSession.setUserId(loginInfo.getString("parameter_userid"));
                    userSession.setUserName(userName);
                    userSession.setPassWord(loginInfo.getString("parameter_password"));
                    
                    // The agent receives the same credentials as UserSession, so later doPost
                    // calls use them.
                    httpAgent.setEncryptKey(encryptkey);
                    httpAgent.setEncryptVector(encryptvector);
                    httpAgent.setUsertokenid(userTokenId);
                    
                    mLoginEiInfo = loginInfo;

                    return resultInfo;
                }
                errorInfo.setMsg("返回数据格式不完整！");
                return errorInfo;
            }
            else
            {//通信异常
                // Any failure other than DEVICE_LOCKED clears the agent's credentials, while
                // UserSession keeps its values.
                if ( resultInfo.getStatus() != IPlat4MServiceStatus.DEVICE_LOCKED )
                {//非设备被锁
                    httpAgent.setEncryptKey(null);
                    httpAgent.setEncryptVector(null);
                    httpAgent.setUsertokenid(null);
                }
                // Only an invalid password or invalid user drops the cached login, so other
                // failures still allow automatic re-login in callSync.
                if( resultInfo.getStatus() == IPlat4MServiceStatus.INVALID_PASSWORD || resultInfo.getStatus() == IPlat4MServiceStatus.INVALID_USER )
                {
                    mLoginEiInfo = null;
                }
                return resultInfo;
            }
        }
        catch ( Exception e )
        {
            Log.v(TAG,"catch exception  编码或数据转换错误！");
            errorInfo.setMsg("编码或数据转换错误！");
        	return errorInfo;
        }
    }

    /**
     * Runs login on a worker thread and invokes the callback with an EiInfo parameter on the
     * calling thread. login never returns null, so the callback fires unless reflection fails,
     * which is only logged.
     */
    public void loginAsyn(final EiInfo loginInfo ,final Object receiver, final String callback)
    {
        final Handler handler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                Object obj = msg.obj;
                if(obj != null && obj instanceof EiInfo)
                {
                    try
                    {
                        Method method = receiver.getClass().getMethod(callback,EiInfo.class);
                        method.invoke(receiver, obj);
                    }
                    catch (Exception e)
                    {
                        Log.i("LOGIN ASYNC", "REFLECT INVOKE METHOD ERROR!" + e.getClass());
                    }
                }
            }
        };
        
        new Thread()
        {
            public void run()
            {
                EiInfo resultInfo = login(loginInfo);
                Message msg = handler.obtainMessage(0, resultInfo);
                handler.sendMessage(msg);
            }
                
        }.start();
    }
}
