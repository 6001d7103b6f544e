/*
 * Container that holds one row Map and pushes it into every IDataContext control inside it; those
 * controls find this row again through getSuperFormRow and write edits back into it.
 */
package com.renrirex.iplat4mandroid.ui.Controls.EFView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.renrirex.iplat4mandroid.ui.Controls.base.IDataContext;

import java.util.Map;

public class EFForm extends EFView {

	public Map row;

	public EFForm(Context context) {
		this(context, null);
	}

	public EFForm(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void updateFromRow(Map row) {
		// A null row keeps the stored row and leaves the children untouched, so updateData does
		// nothing until a row has been set.
		if (row == null)
			return;

		this.row = row;

		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			// A data-context child handles its own content, so its descendants are not visited.
			if (child instanceof IDataContext) {
				((IDataContext) child).updateFromRow(row);
			} else if (child instanceof ViewGroup) {
				updateViewGroup((ViewGroup) child, row);
			}
		}
	}

	private void updateViewGroup(ViewGroup viewGroup, Map row) {
		int childCount = viewGroup.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = viewGroup.getChildAt(i);
			if (child instanceof IDataContext) {
				((IDataContext) child).updateFromRow(row);
			} else if (child instanceof ViewGroup) {
				updateViewGroup((ViewGroup) child, row);
			}
		}
	}

	public void updateData() {
		updateFromRow(row);
	}
}
