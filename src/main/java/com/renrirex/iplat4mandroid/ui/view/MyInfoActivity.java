/*
 * Shows the "me" tab: a one-row list that greets the logged-in user by name or says nobody is
 * logged in, with a background image chosen the same way. The choice is made once in onCreate from
 * ExitApplication.isMBSLoggedin, so a login while this activity lives shows only when it is
 * created again. When logged out, the login button opens Login.
 */
package com.renrirex.iplat4mandroid.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.ui.view.Adapter.MyInfoListViewAdapter;
import com.renrirex.iplat4mandroid.ui.view.login.ExitApplication;
import com.renrirex.iplat4mandroid.ui.view.login.Login;

public class MyInfoActivity extends Activity {

	private final String TAG = MyInfoActivity.class.getSimpleName();
	
	private ListView mListView = null;
	private MyInfoListViewAdapter mListViewAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.myinfo);
		mListView = (ListView) findViewById(R.id.myinfo_listview);
		mListViewAdapter = new MyInfoListViewAdapter(this);
		Button myInfoLoginBtn = (Button)findViewById(R.id.btn_myinfo_login);
		if(ExitApplication.isMBSLoggedin)
		{
			ImageView imageView = (ImageView)findViewById(R.id.myinfo_iv);
			imageView.setBackgroundResource(R.drawable.portalbg);
			UserSession userSession = UserSession.getUserSession();	
			mListViewAdapter.addData("       您好，  " + userSession.getUserName());
			
			// INVISIBLE hides the button but keeps its space in the layout. No click listener is
			// attached in this branch.
			myInfoLoginBtn.setVisibility(View.INVISIBLE);
		}
		else
		{
			ImageView imageView = (ImageView)findViewById(R.id.myinfo_iv);
			imageView.setBackgroundResource(R.drawable.portalbg_logout);
			mListViewAdapter.addData("       您尚未登录");
			
			myInfoLoginBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(MyInfoActivity.this, Login.class);
					// CLEAR_TOP finishes any activities above an existing Login in the stack
					// instead of stacking a second one.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					MyInfoActivity.this.startActivity(i);
				}
			});
		}
		
		// The adapter is set after its single row is added, so the list shows it from the first
		// layout.
		mListView.setAdapter(mListViewAdapter);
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
		public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	if (keyCode == KeyEvent.KEYCODE_BACK
	    	        && event.getRepeatCount() == 0) 
	    	{
				Log.v(TAG, "按下回退键");
				// A first Back press returns false without calling super, so this activity does
				// not finish itself. Other keys go to the default handling.
				return false;
	    	}
	    	else
			{
	    		return super.onKeyDown(keyCode, event);
			}
		}
}
