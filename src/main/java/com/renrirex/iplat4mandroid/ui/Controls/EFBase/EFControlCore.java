/*
 * Holds the binding settings and current value of one EF control, and copies that value between
 * the control and either an EiInfo, keyed by eBindName, or a row Map, keyed by eName. When the
 * view in control implements IDataContext, incoming values go through its setEValue rather than
 * straight into eValue. getSuperFormRow and getEiInfo climb the view's ancestors to find the
 * enclosing EFForm row and the nearest IUIView's EiInfo, which controls use as write-back targets.
 */
package com.renrirex.iplat4mandroid.ui.Controls.EFBase;

import android.view.View;
import android.view.ViewParent;

import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.EFForm;
import com.renrirex.iplat4mandroid.ui.Controls.base.IDataContext;
import com.renrirex.iplat4mandroid.ui.Controls.base.IUIView;

import java.util.Map;

public class EFControlCore {
	public String eName;
	public String eLabel;
	public String eBindName;
	public Object eValue;
	public View control; // 该对象的主视图
	public String description;

	public EFControlCore() {
		eName = "";
		eLabel = "";
		eBindName = "";
		description = "";
		control = null;
	}

	/**
	 * Skips on an empty bind name, a null EiInfo or a null entry, so a missing value never clears
	 * eValue.
	 */
	public void updateFromData(EiInfo eiinfo) {
		if (eBindName == null || eBindName.equals(""))
			return;
		if (eiinfo == null)
			return;
		if (eiinfo.get(eBindName) == null)
			return;
		if (control instanceof IDataContext) {
			((IDataContext) control).setEValue(eiinfo.get(eBindName));
		} else {
			eValue = eiinfo.get(eBindName);
		}

	}

	/**
	 * Only overwrites a key that already holds a non-null value; an absent key is never added.
	 */
	public void updateToData(EiInfo eiinfo) {
		if (eBindName == null || eBindName.equals(""))
			return;
		if (eiinfo == null)
			return;
		if (eiinfo.get(eBindName) == null)
			return;
		eiinfo.set(eBindName, eValue);
	}

	public void updateFromRow(Map row) {
		if (eName == null || eName.equals(""))
			return;
		if (row == null)
			return;
		if (row.get(eName) == null)
			return;
		if (control instanceof IDataContext) {
			((IDataContext) control).setEValue(row.get(eName));
		} else {
			eValue = row.get(eName);
		}

	}

	/**
	 * Same rule as updateToData, keyed by eName: a row without the key stays unchanged.
	 */
	public void updateToRow(Map row) {
		if (eName == null || eName.equals(""))
			return;
		if (row == null)
			return;
		if (row.get(eName) == null)
			return;
		row.put(eName, eValue);
	}

	public Map getSuperFormRow() {
		// control must be set before this call, as for getEiInfo.
		View ancestor = (View) control.getParent();

		// Checks the direct parent and at most two further ancestors for an EFForm. A deeper form
		// is not found, and the result is null, as it is for a control with no parent.
		for (int i = 0; i < 3 && ancestor != null; i++) {
			if (ancestor instanceof EFForm) {
				return ((EFForm) ancestor).row;
			} else {
				if (ancestor.getParent() != null) {
					ancestor = (View) ancestor.getParent();
				}
			}
		}
		return null;
	}

	/**
	 * Unlike getSuperFormRow, this climbs with no depth limit and returns the nearest IUIView's
	 * EiInfo.
	 */
	public EiInfo getEiInfo() {
		ViewParent p = control.getParent();
		while (p != null) {
			if (p instanceof IUIView) {
				return ((IUIView) p).getEiInfo();
			}
			p = p.getParent();
		}

		return null;
	}
}
