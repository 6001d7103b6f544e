package com.renrirex.iplat4mandroid.ui.view.login;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.renrirex.iplat4mandroid.R;

/**
 * 登录界面，登录表单由布局中的LoginFragment提供
 */
public class Login extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginpage);
		ExitApplication.getInstance(this).addActivity(this);
	}
}
