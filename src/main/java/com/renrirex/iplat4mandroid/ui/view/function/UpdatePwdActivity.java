/*
 * Changes the signed-in user's password on the server and, on success, in the local session. The
 * click handler checks the old password against the one held by UserSession and checks that both
 * new entries agree, clearing all three fields if either check fails. Otherwise it sends a
 * resetPassword request, and the updatePwdCallback method reports the outcome. The password fields
 * are written on each click and read later in the callback, which is how the two steps share data.
 */
package com.renrirex.iplat4mandroid.ui.view.function;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.common.IPlat4MServiceStatus;
import com.renrirex.iplat4mandroid.core.constant.EiConstant;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiBlockMeta;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiColumn;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.core.ei.service.EiService;
import com.renrirex.iplat4mandroid.core.uitls.ConfigUtil;
import com.renrirex.iplat4mandroid.login.UserSession;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */
public class UpdatePwdActivity extends Activity {
  
  Intent intent;
  private EditText oldPwdText = null;
  private EditText newPwdText = null;
  private EditText confirmPwdText = null;
  /**
   * These hold the text captured at the last click. The callback reads newPasswd from here, so it
   * stores what was entered when the request was sent, not the current field text.
   */
  private String oldPasswd;
  private String newPasswd;
  private String confirmNewPwd;
  private static final String TAG = UpdatePwdActivity.class.getSimpleName();

  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.updatepwd);
      intent = getIntent();
      oldPwdText = (EditText)this.findViewById(R.id.updatepwd_edit_oldpwd);
      newPwdText = (EditText)this.findViewById(R.id.updatepwd_edit_newpwd);
      confirmPwdText = (EditText)this.findViewById(R.id.updatepwd_edit_confirmnewpwd);
      Button updatePwdConfirmButton = (Button)this.findViewById(R.id.updatepwd_btn_confirm);
      updatePwdConfirmButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          //信息输入校验
          oldPasswd = oldPwdText.getText().toString();
          newPasswd = newPwdText.getText().toString();
          confirmNewPwd = confirmPwdText.getText().toString();
          //信息输入后，根据旧密码和新密码实现密码修改
          //判断输入上一次密码是否一致
          UserSession userSession = UserSession.getUserSession();
          //获得旧密码
          String storedPassword = userSession.getPassWord();
          //如果与存储在本地的密码不同时，则提示"原密码错误"
          if(!oldPasswd.equals(storedPassword)){
            Toast.makeText(UpdatePwdActivity.this,"原密码错误", 
                     Toast.LENGTH_LONG).show();
            //将旧密码输入框、新密码输入框和确认框清空
            oldPwdText.setText("");
            newPwdText.setText("");
            confirmPwdText.setText("");
          }else if(!newPasswd.equals(confirmNewPwd)){
            //两次新密码必须一致，如果不一致，提示："两次密码不一致"
            Toast.makeText(UpdatePwdActivity.this,"两次密码不一致", 
                      Toast.LENGTH_LONG).show();
            //将旧密码输入框、新密码输入框和确认框清空
            oldPwdText.setText("");
            newPwdText.setText("");
            confirmPwdText.setText("");
          }else{
            EiInfo inInfo = new EiInfo();
            EiBlockMeta curMeta = null;
            Map<String,String> map;
            //如果输入合法再修改密码更改密码,服务端修改成功后再刷新本地密码
            inInfo.set("projectName","platmbs");
            inInfo.set("serviceName","MP50");
            inInfo.set("methodName", "resetPassword");
            inInfo.set("parameter_userid", userSession.getUserName());
            inInfo.set("parameter_compressdata", "false");
            inInfo.set("parameter_encryptdata", "false");
            //创建EiBlockMeta 对象,并定义其属性列
            curMeta = new EiBlockMeta();
            EiColumn col0 = new EiColumn("oldPasswd");
            col0.setPos(0);
            curMeta.addMeta(col0);
            EiColumn col1 = new EiColumn("newPasswd");
            col1.setPos(1);
            curMeta.addMeta(col1);
            map = new HashMap<String,String>();
            // 初始化需要修改的密码信息
            map.put("oldPasswd", oldPasswd);
            map.put("newPasswd", newPasswd);
            //将EiBlockMeta 对象Meta 的信息添加到输入参数EiInfo 中
            inInfo.addBlock(EiConstant.queryBlock).addBlockMeta(curMeta);
            inInfo.addRow(EiConstant.queryBlock, map);
            // Points the shared agent at the agent service address before the call, so the request
            // goes to whatever address ConfigUtil resolves at this moment.
            EiService.getBoundService().getAgent().httpAgent.setAgentService(ConfigUtil
                  .getCurrentAgentService(UpdatePwdActivity.this, R.string.AgentService));
            // The callback is passed by name as a string, so it must stay equal to the name of the
            // public updatePwdCallback method below.
            EiService.getBoundService().getAgent().callService(inInfo, UpdatePwdActivity
                  .this, "updatePwdCallback");
          }
        }
      });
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
  
  /**
   * 更改密码回调
   */
  public void updatePwdCallback(EiInfo info) {
      Log.i("LOGIN STATUS:",info.getStatus() + "");
      int status = info.getStatus();
      // Only a SUCCESS status updates the session password. Any other status keeps the old one, so
      // a later change must still enter the previous password. Both branches clear all the fields.
      if(status == IPlat4MServiceStatus.SUCCESS){
        UserSession.getUserSession().setPassWord(newPasswd);
        Toast.makeText(UpdatePwdActivity.this,"密码已修改成功！",Toast.LENGTH_LONG).show();
        //将旧密码输入框、新密码输入框和确认框清空
        oldPwdText.setText("");
        newPwdText.setText("");
        confirmPwdText.setText("");
      }else{
        Toast.makeText(UpdatePwdActivity.this, "出现异常，请重新设置", 
            Toast.LENGTH_LONG).show();
        //将旧密码输入框、新密码输入框和确认框清空
        oldPwdText.setText("");
        newPwdText.setText("");
        confirmPwdText.setText("");
      }
      Log.d(this.getClass().getName(),Thread.currentThread().getName()+":"+"LoginButton onClick  end!");
  }
}
