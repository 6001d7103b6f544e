/*
 * Applies the results of a grid's add and context-menu actions to the EFGrid held in efGrid.
 * onActivityResult appends the FORM_ROW map returned for PICK_CONTACT_REQUEST.
 * onContextItemSelected edits or deletes the selected row using the menu item ids 0 and 1 that
 * EFGridCellAdapter adds to each data row.
 */
package com.renrirex.iplat4mandroid.ui.Controls.EFView;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.core.uitls.EiInfo2XML;

import java.util.HashMap;

public class EFGridActivity extends Activity {

	protected EFGrid efGrid = null;

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case EFGrid.PICK_CONTACT_REQUEST:
			setTitle("ADD的回调");
			if (data != null
					&& data.getSerializableExtra("FORM_ROW") != null) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> row = (HashMap<String, String>) data
						.getSerializableExtra("FORM_ROW");
				if (efGrid != null && row != null) {
					efGrid.addRow(row);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		setTitle("点击了长按菜单里面的第" + item.getItemId() + "个项目");
		switch (item.getItemId()) {
		case 0:
			setTitle("点击了GRID第"
					+ efGrid.adapter.getSelectedIndex()
					+ "个项目");
			efGrid.editCallBack.doEditRow(efGrid.adapter.getSelectedIndex());
			break;
		case 1:
			setTitle("点击了GRID第"
					+ efGrid.adapter.getSelectedIndex()
					+ "个项目");
			// deleteRow does not refresh the list, so notifyDataSetChanged must follow it.
			efGrid.adapter.deleteRow(efGrid.adapter.getSelectedIndex());
			// 更新Adapter中的数据
			efGrid.adapter.notifyDataSetChanged();
			EiInfo info = efGrid.getEiInfo();
			System.out.println(EiInfo2XML.toXML(info));
			break;
		default:
			break;
		}

		return super.onContextItemSelected(item);
	}
}
