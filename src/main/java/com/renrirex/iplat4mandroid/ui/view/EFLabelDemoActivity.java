/*
 * Demonstrates binding data to a custom label. It builds an EiInfo with one result block holding a
 * single row of xName and DisplayName, then hands it to the view with id lable111s through
 * updateFromData.
 */
package com.renrirex.iplat4mandroid.ui.view;

import android.app.Activity;
import android.os.Bundle;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiColumn;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.ui.Controls.base.IUIView;

import java.util.HashMap;
import java.util.Map;

public class EFLabelDemoActivity extends Activity {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.efcontainer);
		EiInfo info = new EiInfo();
		
		EiBlock block = new EiBlock("result");
		EiColumn col1 = new EiColumn("xName");
		EiColumn col2 = new EiColumn("DisplayName");
		block.addMeta(col1);
		block.addMeta(col2);
		Map<String,String>m=new HashMap<String,String>();
		m.put("xName", "2022-12-23");
		m.put("DisplayName", "label11111");
		block.addRow(m);
		
		info.addBlock(block);
		
		// The view with this id in the layout must implement IUIView, or this cast fails.
		IUIView v = (IUIView)this.findViewById(R.id.lable111s);
		v.updateFromData(info);
	}
}
