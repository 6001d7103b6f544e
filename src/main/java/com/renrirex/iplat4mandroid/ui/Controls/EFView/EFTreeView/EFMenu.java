/*
 * Shows a one-level tree menu as a list. The constructor reads an EiInfo from the hosting
 * Activity's Intent, or falls back to sample rows, and initial binds those rows and installs the
 * click handler. Clicking a branch row starts the same Activity class again with that node's
 * names. Clicking a leaf row goes through CallPageService to a remote call whose reply reaches
 * LeafCallback, which opens the password screen.
 */
package com.renrirex.iplat4mandroid.ui.Controls.EFView.EFTreeView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.constant.EiConstant;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiBlockMeta;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiColumn;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.core.ei.service.EiService;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.ui.view.function.UpdatePwdActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EFMenu extends ListView {

	public EFMenu(Context context) {
		this(context, null);
	}
	
	public EFMenu(Context context,AttributeSet attrs) {
		super(context,attrs);
		// The context must be an Activity, because the menu's rows come from that Activity's
		// Intent extras.
		Bundle b = ((Activity)context).getIntent().getExtras();		
		//从Intent读取数据
		if(b != null){
			EiInfo info = (EiInfo) b.getSerializable("EiInfo");
			// When extras exist but hold no EiInfo, no adapter is set and the list stays empty.
			if(info != null){
				// Rows are read from the block named result, and every row must carry nodeType,
				// since equals is called on it.
				EiBlock block = info.getBlock("result");
				List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
				//构建list
				for (int i = 0; i < block.getRowCount(); i++) {
					Map<String, Object> map = (Map<String, Object>) block.getRow(i);
					map.put("icon", "nodeImagePath");
					//nodeType为"0"的节点有子节点
					if(map.get("nodeType").equals("0"))
					{
						// A branch row gets the arrow drawable id in nodeType, which the adapter
						// shows in the have_nodes view, and the queryLabel Children, which the
						// click handler checks. Rows with any other nodeType get no queryLabel and
						// act as leaves.
						map.put("nodeType", R.drawable.arrow);
						map.put("queryLabel", "Children");
					}
					data.add(map);
				}
				initial(data);
			}
		}
		else
		{
			// Without extras the menu shows fixed sample rows.
			initial(sampleData());
		}		
	}

	private void initial(List<Map<String, Object>> data) {
		// Keys map to views by position: icon to the header, nodeCname to the content and nodeType
		// to the have_nodes marker.
		SimpleAdapter adapter = new SimpleAdapter(getContext(), data, R.layout.tree_item, new String[] { "icon", "nodeCname", "nodeType" }, new int[] {R.id.tree_item_header, R.id.tree_item_content, R.id.have_nodes });
		this.setAdapter(adapter);
		this.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> map = (HashMap<String, String>) getItemAtPosition(position);
				//节点
				if(map.containsKey("queryLabel"))
				{
					// Only the label Children opens a sub-level, so sample rows labelled Z0 to Z2
					// match neither branch and ignore clicks.
					if(map.get("queryLabel").toString().equals("Children"))
					{
								// Starts another instance of the current Activity class, carrying
								// treeEname and nodeCname instead of an EiInfo.
								Intent intent = new Intent(EFMenu.this.getContext(), ((Activity)EFMenu.this.getContext()).getClass());
								Bundle b = new Bundle();
								b.putString("treeEname", map.get("nodeEname"));
								b.putString("nodeCname", map.get("nodeCname"));
								intent.putExtras(b);
								EFMenu.this.getContext().startActivity(intent);
								((Activity) EFMenu.this.getContext()).overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);							
					}
				}
				else//叶子
				{
					// Rows without queryLabel are leaves, and their nodeEname becomes the view
					// name requested from the server.
					String appName = "com.renrirex.iplat4mandroid";
					String viewName = map.get("nodeEname");
					CallPageService(appName,viewName);
				}
			}
		});

	}

	/**
	 * 生成树形菜单节点直链服务
	 * */
	public void CallPageService(String appName,String viewName) {
		// Builds one request for method initView of service MP50, asking for compressed and
		// encrypted data, with a query block holding a single row.
		EiInfo callInfo = new EiInfo();
		callInfo.set("projectName", "platmbs");
		callInfo.set("serviceName", "MP50");
		callInfo.set("methodName", "initView");
		callInfo.set("parameter_compressdata", "true");
		callInfo.set("parameter_encryptdata", "true");
		EiBlockMeta queryMeta = new EiBlockMeta();
		// Columns appCode, viewName and userId take positions 0 to 2, matching the keys put into
		// queryRow.
		EiColumn col1 = new EiColumn("appCode");
		col1.setPos(0);
		queryMeta.addMeta(col1);
		EiColumn col2 = new EiColumn("viewName");
		col2.setPos(1);
		queryMeta.addMeta(col2);
		EiColumn col3 = new EiColumn("userId");
		col3.setPos(2);
		queryMeta.addMeta(col3);
		Map<String, String> queryRow = new HashMap<String, String>();
		queryRow.put("appCode", appName);
		queryRow.put("viewName", viewName);
		queryRow.put("userId",UserSession.getUserSession().getUserName());
		callInfo.addBlock(EiConstant.queryBlock).addBlockMeta(queryMeta);
		callInfo.addRow(EiConstant.queryBlock, queryRow);

		// The reply is routed to this object's LeafCallback by a method-name string, so renaming
		// that method needs this string changed too.
		EiService.getBoundService().getAgent()
		.callService(callInfo,this, "LeafCallback");
	}
	
	/**
	 * 叶子节点直链服务回调函数
	 */
	public void LeafCallback(EiInfo info)
	{
		info.getStatus();
		// Opens UpdatePwdActivity whatever the reply holds.
		Intent intent=new Intent(getContext(), UpdatePwdActivity.class);
		getContext().startActivity(intent);
	}
	
	private List<Map<String, Object>> sampleData() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 3; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("icon", "image");
			item.put("nodeCname", "猪头" + i);
			item.put("nodeType", R.drawable.arrow);
			item.put("queryLabel", "Z" + i);
			data.add(item);
		}
		// This loop starts at 4, so sample names end in 0 to 2 and then 4 and 5. The last two lack
		// queryLabel and are treated as leaves.
		for (int i = 4; i < 6; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("icon", "image");
			item.put("nodeCname", "猪头" + i);
			item.put("nodeType", 0);
			data.add(item);
		}
		return data;
	}
}
