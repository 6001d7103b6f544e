/*
 * Signs in from the login screen. loginSystem checks the network, reads the account and password
 * fields and sets the service names on the bound agent. It then starts an asynchronous login whose
 * reply arrives in loginCallback. The callback either opens the main tabs or shows a prompt
 * matched to the status.
 */
package com.renrirex.iplat4mandroid.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.common.IPlat4MServiceStatus;
import com.renrirex.iplat4mandroid.common.constant.PromptConstant;
import com.renrirex.iplat4mandroid.core.ei.agent.EiServiceAgent;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.core.ei.service.EiService;
import com.renrirex.iplat4mandroid.core.uitls.ConfigUtil;
import com.renrirex.iplat4mandroid.core.uitls.NetWorkUtil;
import com.renrirex.iplat4mandroid.ui.view.MainTabActivity;
import com.renrirex.iplat4mandroid.ui.view.login.ExitApplication;

/**
 * 登录管理：读取登录页的账号和密码，调用登录服务，成功后进入主界面
 */
public class LoginManager {
	private static final String TAG = LoginManager.class.getSimpleName();
	private Activity activity;

	public LoginManager(Activity activity) {
		this.activity = activity;
	}

	public void loginSystem() {
		// Without a network, no request is built at all.
		if (!NetWorkUtil.isNetworkAvailable(activity)) {
			Toast.makeText(activity, PromptConstant.NETWORK_ERROR, Toast.LENGTH_LONG).show();
			return;
		}
		String userId = ((EditText) activity.findViewById(R.id.login_edit_account)).getText().toString();
		String password = ((EditText) activity.findViewById(R.id.login_edit_pwd)).getText().toString();
		EiInfo loginInfo = new EiInfo();
		// loginInfo has no blocks, so set stores both values as plain attributes.
		loginInfo.set("parameter_userid", userId);
		loginInfo.set("parameter_password", password);

		// The service may not be bound yet; without it or its agent the login cannot be sent, so
		// the server-error prompt is shown instead.
		EiService service = EiService.getBoundService();
		if (service == null || service.getAgent() == null) {
			Log.v(TAG, "loginSystem()  :  EiService 或 agent 为空！！");
			Toast.makeText(activity, PromptConstant.SERVER_ERROR, Toast.LENGTH_LONG).show();
			return;
		}
		EiServiceAgent agent = service.getAgent();
		// Service names are read from the current configuration on every login, so a changed
		// setting takes effect on the next attempt.
		agent.httpAgent.setLoginService(ConfigUtil.getCurrentLoginService(activity, R.string.LoginService));
		agent.httpAgent.setAgentService(ConfigUtil.getCurrentAgentService(activity, R.string.AgentService));
		// The string names the callback method below, so the two must stay in step.
		agent.loginAsyn(loginInfo, this, "loginCallback");
	}

	/**
	 * 登录服务的回调
	 */
	public void loginCallback(EiInfo info) {
		int status = info.getStatus();
		Log.i("LOGIN STATUS:", status + "");
		if (status == IPlat4MServiceStatus.SUCCESS) {
			// The logged-in flag is set before the main tabs start, so they see it from their
			// first screen.
			ExitApplication.isMBSLoggedin = true;
			activity.startActivity(new Intent(activity, MainTabActivity.class));
			return;
		}
		// Any status not listed below keeps this generic server-error prompt.
		String prompt = PromptConstant.SERVER_ERROR;
		if (status == IPlat4MServiceStatus.INVALID_USER) {
			prompt = PromptConstant.INVALID_USER;
		} else if (status == IPlat4MServiceStatus.INVALID_PASSWORD) {
			prompt = PromptConstant.INVALID_PWD;
		} else if (status == IPlat4MServiceStatus.NOT_ACTIVED) {
			prompt = PromptConstant.NOT_ACTIVED;
		} else if (status == IPlat4MServiceStatus.INVALID_INFO) {
			prompt = PromptConstant.INVALID_INFO;
		} else if (status == IPlat4MServiceStatus.NO_AUTH) {
			prompt = PromptConstant.NO_AUTH;
		}
		Toast.makeText(activity, prompt, Toast.LENGTH_LONG).show();
	}
}
