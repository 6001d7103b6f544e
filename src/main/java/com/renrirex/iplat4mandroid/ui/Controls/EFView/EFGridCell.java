/*
 * Binds the data views inside one grid row to that row: EFGridCellAdapter sets postion and
 * eBlockName, then calls updateFromData, which walks the view tree and binds each IDataContext
 * descendant.
 */
package com.renrirex.iplat4mandroid.ui.Controls.EFView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.ui.Controls.base.IDataContext;
import com.renrirex.iplat4mandroid.ui.Controls.base.IUIView;

public class EFGridCell extends LinearLayout implements IUIView {

	public EFGridCell(Context context) {
		this(context, null);
	}

	public EFGridCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int postion = 0;
	public String eBlockName = "";

	@Override
	public void updateFromData(EiInfo info) {
		int len = this.getChildCount();
		for (int j = 0; j < len; j++) {
			View child = this.getChildAt(j);
			if (child instanceof IDataContext) {
				IDataContext dataContext = (IDataContext) child;
				// Rewrites the bind name to block-row-field before binding, e.g. block "result",
				// row 2 and name "NAME" give "result-2-NAME".
				dataContext.setEBindName(eBlockName + "-" + postion + "-"
						+ dataContext.getEBindName());
				dataContext.updateFromData(info);
			} else if (child instanceof ViewGroup) {
				updateViewGroup((ViewGroup) child, info);
			}
		}
	}

	private void updateViewGroup(ViewGroup groupView, EiInfo info) {
		int len = groupView.getChildCount();
		for (int i = 0; i < len; i++) {
			View child = groupView.getChildAt(i);
			if (child instanceof IDataContext) {
				IDataContext dataContext = (IDataContext) child;
				dataContext.setEBindName(eBlockName + "-" + postion + "-"
						+ dataContext.getEBindName());
				dataContext.updateFromData(info);
			} else if (child instanceof ViewGroup) {
				updateViewGroup((ViewGroup) child, info);
			}

		}
	}

	@Override
	public void updateToData(EiInfo info) {

	}

	@Override
	public EiInfo getEiInfo() {
		// Asks the nearest ancestor implementing IDataContext for its info; null when there is
		// none.
		for (ViewParent parent = this.getParent(); parent != null; parent = parent
				.getParent()) {
			if (parent instanceof IDataContext) {
				return ((IUIView) parent).getEiInfo();
			}
		}
		return null;
	}
}
