/*
 * Lets the user pick or type a service address, remembers every distinct address that is
 * confirmed, and marks the latest one as current. Suggestions come from all values in the
 * SERVICE_CONFIG preferences. On confirm with the right developer password, the address is added
 * there if it is new and is also written under URL in CURRENT_SERVICE_CONFIG, and then the screen
 * closes.
 */
package com.renrirex.iplat4mandroid.ui.view.function;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renrirex.iplat4mandroid.R;

import java.util.Map;

/**
 * 服务地址配置
 */
public class ServiceConfigActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_config);
        
        final AutoCompleteTextView serviceConfigText = (AutoCompleteTextView)this.findViewById(R.id.service_URL_text);
        final EditText developPwdText = (EditText)this.findViewById(R.id.develop_pwd_edit);
        final Button serviceConfigButton = (Button)this.findViewById(R.id.serviceConfig_btn_confirm);
        final SharedPreferences servicePreferences = this.getSharedPreferences("SERVICE_CONFIG", MODE_PRIVATE);
        final SharedPreferences currentService  = this.getSharedPreferences("CURRENT_SERVICE_CONFIG", MODE_PRIVATE);
        if(null != servicePreferences){
	        // Every stored value becomes a dropdown suggestion, and because each address is stored
	        // with itself as key, the values are exactly the known addresses.
	        Map<String,String> map = (Map<String,String>)servicePreferences.getAll();
	        String s[] = {};
	       	// Passing a zero-length array makes toArray allocate one sized to the map, so s ends
	       	// up holding every value.
	       	s = map.values().toArray(s);
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ServiceConfigActivity
	              .this,android.R.layout.simple_dropdown_item_1line,s);
	        serviceConfigText.setAdapter(adapter);
        }

        
        
        
        serviceConfigButton.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            //检查开发密码是否输入：2222;
            String developPwd = developPwdText.getText().toString();
            //如果密码输入正确，则继续，否则，跳出提示："开发密码不正确!"
            if((null != developPwd) && developPwd.equals("2222")){
              //添加服务地址到指定的preferences
	          SharedPreferences.Editor editor = servicePreferences.edit();
	          // The stored addresses are read again at click time instead of reusing the array
	          // from onCreate, so addresses saved since then are counted.
	          Map<String,String> map = (Map<String,String>)servicePreferences.getAll();
	          String s[] = {};
	          s = map.values().toArray(s);
	          boolean isKnownService = false;
	          String url = serviceConfigText.getText().toString();
	          for(int i = 0;i < s.length;i++){
	        	if(s[i].equals(url)){
	        	  isKnownService = true;
	        	  break;
	        	}
	          }
	          // Matching is exact and case-sensitive. A duplicate skips this write, but the
	          // address still becomes the current one below.
	          if(!isKnownService){
                editor.putString(url, url);
	            editor.commit();
	          }
	          SharedPreferences.Editor currentServiceEditor = currentService.edit();
	          currentServiceEditor.putString("URL", url);
	          currentServiceEditor.commit();
              //关闭当前界面
              ServiceConfigActivity.this.finish();
            }else{
              Toast.makeText(ServiceConfigActivity.this, "开发密码不正确!"
                  , Toast.LENGTH_LONG).show();
            }
          }
        });
 
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels notification id 1 whenever this screen is destroyed, whether it closed through
        // confirm or by any other route.
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.cancel(1);
    }

}
