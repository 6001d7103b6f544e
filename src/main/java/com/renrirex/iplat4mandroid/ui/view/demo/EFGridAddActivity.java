/*
 * Form screen that starts with empty activitycName and activityeName values. Pressing save hands
 * the form's current row back to the caller as the FORM_ROW extra and closes the screen.
 */
package com.renrirex.iplat4mandroid.ui.view.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.EFForm;

import java.util.HashMap;
import java.util.Map;

/** 添加是返回的是带数据的行值，然后填充到Grid中 */
public class EFGridAddActivity extends Activity {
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

		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast needs form.row to be a HashMap instance, which also makes it
				// Serializable for putExtra.
				HashMap data = (HashMap) form.row;
				Intent intent = new Intent(); // 呈递intent对象
				intent.putExtra("FORM_ROW", data);// 在intent中存入数据
				// 设置返回码 和 返回的 intent 对象
				EFGridAddActivity.this.setResult(0, intent);
				// finish delivers the result set just before it. Its code 0 equals
				// Activity.RESULT_CANCELED, and the row travels inside the intent whatever the
				// code.
				EFGridAddActivity.this.finish();
			}
		});
	}
}
