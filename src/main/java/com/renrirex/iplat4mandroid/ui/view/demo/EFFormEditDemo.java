/*
 * Shows an EFForm, fills it once from a fixed row through updateFromRow, and saves it through
 * updateData each time the test button is clicked.
 */
package com.renrirex.iplat4mandroid.ui.view.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.EFForm;

import java.util.HashMap;
import java.util.Map;

public class EFFormEditDemo extends Activity {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_efgridedit);

		Button efformEditTestBtn = (Button) findViewById(R.id.efformEditTestBtn);
		final EFForm efform = (EFForm) findViewById(R.id.efform1);

		efformEditTestBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				efform.updateData();// 单击时保存数据

			}
		});

		// Besides the four activity keys used across these demos, this row adds a TexField1 entry
		// with the same text as activitycName.
		Map<String, String> row = new HashMap<String, String>();
		row.put("activityPic", "2130837540");
		row.put("activityeName", "SAMPLEUSER");
		row.put("activitycName", "斑点豆娘");
		row.put("TexField1", "斑点豆娘");
		row.put("activityEnable", "true");
		efform.updateFromRow(row);// 将这一行数据显示在efform中
	}
}
