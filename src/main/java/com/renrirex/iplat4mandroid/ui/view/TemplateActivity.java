/*
 * Shows an app's menu. The activity reads a menu tree name and title from its intent extras, then
 * asks the MA0000 service's getMenus method for that subtree for the logged-in user. When the
 * reply arrives in getMenus, it builds a full-screen vertical layout holding an EFMenu.
 */
package com.renrirex.iplat4mandroid.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.core.ei.service.EiService;
import com.renrirex.iplat4mandroid.core.uitls.EiInfo2XML;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.EFTreeView.EFMenu;

public class TemplateActivity extends Activity {
	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取应用菜单树id；标题
		String treeEname = "";
		String title = "";

		// Missing extras leave the tree name and title as empty strings; the request is still
		// sent.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null && bundle.get("treeEname") != null) {
			treeEname = bundle.get("treeEname").toString();
		}

		if (bundle != null && bundle.get("nodeCname") != null) {
			title = bundle.get("nodeCname").toString();
		}

		getMenuService(treeEname, title);
	}

	public void getMenuService(String treeEname, String title) {
		setTitle(title);

		EiInfo infoAppMenu = new EiInfo();
		infoAppMenu.set("projectName", "platmbs");
		infoAppMenu.set("serviceName", "MA0000");
		infoAppMenu.set("methodName", "getMenus");
		infoAppMenu.set("parameter_compressdata", "true");
		infoAppMenu.set("parameter_encryptdata", "true");
		infoAppMenu.set("parameter_userid", UserSession.getUserSession().getUserName());
		infoAppMenu.set("parentMenuLabel", treeEname);
		// The target object and the name "getMenus" match the public getMenus(EiInfo) method
		// below, which receives the reply.
		EiService.getBoundService().getAgent().callService(infoAppMenu, this, "getMenus");
	}

	public void getAuthorizeApps(EiInfo info) {
		Log.i("获取授权应用列表", EiInfo2XML.toXML(info));
	}

	public void getMenus(EiInfo info) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("EiInfo", info);
		// The reply is stored in this activity's intent before EFMenu is constructed, so it is
		// already there when that view is built.
		this.getIntent().putExtras(bundle);

		EFMenu menuView = new EFMenu(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(menuView);
		setContentView(layout);

		Log.i("获取授权菜单", EiInfo2XML.toXML(info));
	}

	/**
	 * Only logs the reply and its status code.
	 */
	public void pageAuth(EiInfo info) {
		info.getBlock("result");
		Log.i("页面权限", EiInfo2XML.toXML(info));
		Log.i("页面权限 状态码:", info.getStatus() + "");
	}

}
