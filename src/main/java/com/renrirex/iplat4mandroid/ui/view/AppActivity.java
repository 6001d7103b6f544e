/*
 * A fragment-capable activity whose whole setup is inflating the app_view layout when it is
 * created.
 */
package com.renrirex.iplat4mandroid.ui.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.renrirex.iplat4mandroid.R;

public class AppActivity extends FragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_view);
	}

}
