/*
 * Builds the login screen as a Fragment: it inflates the layout, limits what can be typed as an
 * account, and fills a scrolling notice panel from a remote service. onCreateView wires a reset
 * button that blanks both fields and a login button that either shows a network-switch guide or
 * hands off to LoginManager.loginSystem. getNoticeInfo sends its request through the bound
 * EiService agent and names getNoticeInfoCallback only by string, so that method's name and EiInfo
 * parameter must stay as they are. The callback writes into the panel that onCreateView set up.
 */
package com.renrirex.iplat4mandroid.ui.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.common.IPlat4MServiceStatus;
import com.renrirex.iplat4mandroid.common.constant.PromptConstant;
import com.renrirex.iplat4mandroid.core.ei.agent.EiServiceAgent;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.core.ei.service.APNManager;
import com.renrirex.iplat4mandroid.core.ei.service.EiService;
import com.renrirex.iplat4mandroid.core.uitls.ConfigUtil;
import com.renrirex.iplat4mandroid.login.LoginManager;
import com.renrirex.iplat4mandroid.login.iPlat4MLoginInputFilter;

public class LoginFragment extends Fragment{
	
	public static final int ACTIVITY_FAILED = 0;
	public static final int ACTIVITY_SUCCESS = 1; 
	
	private static final String TAG = LoginFragment.class.getSimpleName();
	private EditText accountText = null;
	private EditText pwdText = null;
	private LoginManager loginManager = null;
	private View rootView = null;
	
	private TextView noticeInfo = null;
	
	/**
	 * Returns null until onCreateView has run.
	 */
	public View getRootView(){
		return rootView;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the view is handed back to the Fragment framework at the
		// end of this method, which does the attaching.
		rootView = inflater.inflate(R.layout.login_fragment, container, false);
		
		accountText = (EditText) rootView.findViewById(R.id.login_edit_account);
		pwdText = (EditText) rootView.findViewById(R.id.login_edit_pwd);
		
		//设置账号输入框的输入规则
		accountText.setFilters(new InputFilter[]{new iPlat4MLoginInputFilter()});
		
		//公告信息显示栏内容的设置
		noticeInfo = (TextView) rootView.findViewById(R.id.notice_info);
		noticeInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Called only after noticeInfo is assigned, because the callback writes its result into
		// that view.
		getNoticeInfo();
		
		Button resetButton = (Button) rootView.findViewById(R.id.login_btn_reset);
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				accountText.setText("");
				pwdText.setText("");
			}
		});
		Button loginButton = (Button) rootView.findViewById(R.id.login_btn_login);
		// A new LoginManager is made each time the view is created, bound to the current host
		// activity.
		loginManager = new LoginManager(this.getActivity());
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(this.getClass().getName(), Thread.currentThread().getName() + ":"
				+ "LoginButton onClick  enter!");
				APNManager apnManager = new APNManager(getActivity());
				//当前是CTWAP网络时，提示用户参照图示更改网络类型设置
				if(apnManager.checkNetworkType() == PromptConstant.TYPE_CT_WAP){
					LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
					View netTypeSwitchView = layoutInflater.inflate(R.layout.nettypeswitch, null);
					new AlertDialog.Builder(getActivity())
							.setIcon(R.drawable.icon)
							.setTitle("请参照图示切换网络类型：")
							.setView(netTypeSwitchView)
							.setNegativeButton("确定", new DialogInterface.OnClickListener() {
								// The confirm button does nothing beyond dismissing the dialog.
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
					Log.v(TAG, "Current network is CTWAP");
				}
				else{
					// The static flag is reset to false before every login attempt made off a
					// CTWAP network.
					APNManager.isCTWAP = false;		//再次设置当前网络类型为非电信网络。
					loginManager.loginSystem();
				}
								
			}
		});
		return rootView;
	}
	
	
	
	//找回密码的回调，当前不做处理
	public void forgetPassWordCallback(EiInfo inInfo){
	}
	
	public void getNoticeInfo(){
		EiInfo inInfo = new EiInfo();
		
		Log.i("调用getNoticeInfo", "调用getNoticeInfo");
		
		inInfo.set("projectName", "platmbs");
		inInfo.set("serviceName", "MP50");
		inInfo.set("methodName", "getNotice");
		inInfo.set("parameter_compressdata", "false");
		inInfo.set("parameter_encryptdata", "false");
		// With no bound service or no agent, the request is skipped and only logged, so the panel
		// keeps whatever text the layout gives it.
		EiService service = EiService.getBoundService();
    	if(service != null)
    	{
    		EiServiceAgent agent = service.getAgent();
    		if(agent != null)
    		{
    			//设置连接的MBS域名
    	        agent.httpAgent.setAgentService(ConfigUtil.getCurrentAgentService(getActivity(), R.string.AgentService));
    	        agent.httpAgent.setLoginService(ConfigUtil.getCurrentLoginService(getActivity(),R.string.LoginService));
    	        
    	        agent.callService(inInfo, this, "getNoticeInfoCallback");
    		}
    		else
    		{
    			Log.v(TAG, "getNoticeInfo()  :  agent is null!!");
    		}
    	}
    	else
    	{
    		Log.v(TAG, "getNoticeInfo()  :  EiService is null!!");
    	}
		
	}
	
	//公告查询服务的回调，成功时把公告内容显示到公告栏
	public void getNoticeInfoCallback(EiInfo inInfo){
		Log.i("调用getNoticeCallback", "调用getNoticeInfoCallback");
		// A status other than FAILED or SUCCESS falls through both branches and changes nothing.
		if(inInfo.getStatus() == IPlat4MServiceStatus.FAILED)
		{
			Log.i("服务getNoticeCallback调用失败", "服务getNoticeInfoCallback调用失败");
		}
		else if(inInfo.getStatus() == IPlat4MServiceStatus.SUCCESS)
		{
			Log.i("服务getNoticeCallback调用成功", "服务getNoticeInfoCallback调用成功");
			EiBlock receivedEiBlock = inInfo.getBlock("result");
			if (receivedEiBlock == null) {
				Log.v("receivedEiBlock is null!", "receivedEiBlock is null!");
			} else if (receivedEiBlock.getRowCount() > 0) {
				Log.v("receivedEiBlock非空!", "receivedEiBlock非空");
				Log.v("receivedEiBlock", "有匹配项");
				Log.v(TAG, (String)receivedEiBlock.getCell(0, "noticeContent"));
				noticeInfo.setText((String)receivedEiBlock.getCell(0, "noticeContent"));
			}
		}
	}
	
}
