/*
 * Shows the login_fragment_debug layout and does nothing else.
 */
package com.renrirex.iplat4mandroid.ui.view.login;

import android.app.Activity;
import android.os.Bundle;

import com.renrirex.iplat4mandroid.R;

public class LoginDebugMode extends Activity {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_fragment_debug);
    }

}
