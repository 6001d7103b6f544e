/*
 * Opens the grid_form layout and loads its EFForm from a row where activitycName and activityeName
 * are both empty strings, so those two fields start out blank.
 */
package com.renrirex.iplat4mandroid.ui.view.demo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.EFForm;

import java.util.HashMap;
import java.util.Map;

public class EFGridEditActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid_form);
		Button btnOK = (Button) findViewById(R.id.btn_saveForm);
		final EFForm form = (EFForm) findViewById(R.id.efform);
		Map<String, String> row = new HashMap<String, String>();
		row.put("activitycName", "");
		row.put("activityeName", "");
		form.updateFromRow(row);
	}
}
