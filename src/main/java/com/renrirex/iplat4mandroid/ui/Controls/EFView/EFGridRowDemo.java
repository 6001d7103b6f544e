/*
 * Builds, in code, an entry screen for one grid row: an OK/Cancel bar above an EFForm holding one
 * line per column name passed in the COLUMNS extra. Each line pairs an EFLabel showing the column
 * name with an EFTextField whose name and bind name are that column, so the form can map input to
 * columns. EFGrid's default add callback starts this activity with the columns A, B and C.
 */
package com.renrirex.iplat4mandroid.ui.Controls.EFView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Map;

public class EFGridRowDemo extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout gridRow = new LinearLayout(this);
		gridRow.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		gridRow.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout btnRow = new RelativeLayout(this);
		btnRow.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 40));
		gridRow.addView(btnRow);

		final EFForm form = new EFForm(this);
		form.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		form.setOrientation(LinearLayout.VERTICAL);
		form.setPadding(10, 10, 10, 10);
		Intent intent = getIntent();
		ArrayList<String> columns = intent.getStringArrayListExtra("COLUMNS");

		LinearLayout table = new LinearLayout(this);
		form.addView(table);
		table.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		table.setOrientation(LinearLayout.VERTICAL);
		table.setPadding(10, 10, 10, 10);
		table.setBackgroundColor(0xdddddddd);

		for (int i = 0; i < columns.size(); i++) {
			LinearLayout tr = new LinearLayout(this);
			tr.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 40));
			table.addView(tr);

			EFLabel label = new EFLabel(this);
			tr.addView(label);
			label.setEValue(columns.get(i));
			label.setTextColor(0xffff0000);
			// Beyond the base widths of 100 and 200 pixels, the line's remaining width is split by
			// weights 1 to 2 between label and field.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					100, 30, 1.0f);
			label.setLayoutParams(params);

			EFTextField text = new EFTextField(this);
			text.setEName(columns.get(i));
			tr.addView(text);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					200, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
			text.setLayoutParams(param);
			text.setMaxLines(1);
			text.setEBindName(columns.get(i));
			text.setPadding(5, 5, 5, 5);
		}
		Button btnOK = new Button(this);
		btnOK.setText("确定");
		RelativeLayout.LayoutParams btnOKParams = new RelativeLayout.LayoutParams(
				60, 40);
		// OK is pinned to the left and Cancel to the right of the 40-pixel bar.
		btnOKParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		btnOK.setLayoutParams(btnOKParams);
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map data = form.row;
			}
		});
		Button btnCancel = new Button(this);
		btnCancel.setText("取消");
		RelativeLayout.LayoutParams btnCancelParams = new RelativeLayout.LayoutParams(
				60, 40);
		btnCancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnCancel.setLayoutParams(btnCancelParams);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		btnRow.addView(btnOK);
		btnRow.addView(btnCancel);
		gridRow.addView(form);
		setContentView(gridRow);
		// The result is set once during creation with resultCode PICK_CONTACT_REQUEST, so it is
		// what the caller receives when this screen finishes unless setResult is called again.
		setResult(EFGrid.PICK_CONTACT_REQUEST, new Intent("xx"));
	}
}
