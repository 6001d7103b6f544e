/*
 * Builds the same appDeviceType query as the multi-combo demo, with the value fixed to "3", and
 * passes it to callService on the bound EiService agent. callback prints the "result" block of the
 * EiInfo it receives and runs EiInfo2XML on that EiInfo.
 */
package com.renrirex.iplat4mandroid.ui.view.demo;

import android.app.Activity;
import android.os.Bundle;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.constant.EiConstant;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiBlockMeta;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiColumn;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.core.ei.service.EiService;
import com.renrirex.iplat4mandroid.core.uitls.EiInfo2XML;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.EFMultiComboBox;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.MultiComboBoxListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class IPlat4M_AndroidDemoActivity extends Activity {
	private final String TAG = "IPlat4MDemoActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.efview);

		List<String> items = new LinkedList<String>();
		items.add("蓝莲花");
		items.add("丁香花");

		EFMultiComboBox multiSpinner = (EFMultiComboBox) this
				.findViewById(R.id.multi_spinner);
		MultiComboBoxListener listener = new MultiComboBoxListener();
		multiSpinner.setListener(listener);

		// 初始化一个EI 查询的服务
		EiInfo queryInfo = new EiInfo();
		// These attributes are set on the EiInfo itself, outside any block. The two parameter_
		// flags are the string "true".
		queryInfo.set("projectName", "platmbs");
		queryInfo.set("serviceName", "MA0000");
		queryInfo.set("methodName", "query");
		queryInfo.set("parameter_compressdata", "true");
		queryInfo.set("parameter_encryptdata", "true");
		// 提供查询内容
		EiBlockMeta blockMeta = new EiBlockMeta();
		EiColumn col = new EiColumn("appDeviceType");
		// A single column at position 0, plus a one-row block under EiConstant.queryBlock, carries
		// the query value.
		col.setPos(0);
		blockMeta.addMeta(col);
		Map<String, String> map = new HashMap<String, String>();
		map.put("appDeviceType", "3");
		EiBlock blk = new EiBlock(EiConstant.queryBlock);
		blk.addBlockMeta(blockMeta);
		blk.addRow(map);
		queryInfo.addBlock(blk);

		// Passes this activity and the literal "callback", which matches the public
		// callback(EiInfo) method below. Renaming that method means changing this string too.
		EiService.getBoundService().getAgent()
				.callService(queryInfo, IPlat4M_AndroidDemoActivity.this, "callback");
	}
	
	public void callback(EiInfo info) {
		EiBlock block = info.getBlock("result");
		// If getBlock returns null, the concatenation prints "null" instead of throwing.
		System.out.println(block+"\n block");
		EiInfo2XML.toXML(info);
	}
}
