/*
 * Shows the login page from its layout and registers itself with ExitApplication. The skip-login
 * button opens the main tabs without any call to the login service.
 */
package com.renrirex.iplat4mandroid.ui.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.ui.view.MainTabActivity;

/**
 * 登录界面，登录表单由布局中的LoginFragment提供；免登录按钮以未登录状态进入主界面
 */
public class Login extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginpage);
		// Registration lets ExitApplication reach this activity together with the others it
		// tracks.
		ExitApplication.getInstance(this).addActivity(this);
		findViewById(R.id.btn_unauthapp).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Unlike a successful login, this path does not set ExitApplication.isMBSLoggedin.
				startActivity(new Intent(Login.this, MainTabActivity.class));
			}
		});
	}
}
