/*
 * Check box bound through an EFControlCore whose value is the string "true" or "false". The
 * constructor reads the binding attributes and initial value from XML. Loading from an EiInfo or
 * row sets the checked state, and each toggle stores the new string and writes it back to the
 * nearest EiInfo and the enclosing form row.
 */
package com.renrirex.iplat4mandroid.ui.Controls.EFInput.EFCheckBox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.ui.Controls.EFBase.EFControlCore;
import com.renrirex.iplat4mandroid.ui.Controls.base.IDataContext;

import java.util.Map;

public class EFCheckBox extends CheckBox implements IDataContext {

	private EFControlCore core = new EFControlCore();

	public EFCheckBox(Context context) {
		this(context, null);
	}

	public EFCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		core.eValue = "";
		// Created in code, attrs is null and the defaults stay.
		if (attrs != null) {
			core.eName = attrs.getAttributeValue(null, "eName") == null ? core.eName
					: attrs.getAttributeValue(null, "eName");
			core.eBindName = attrs.getAttributeValue(null, "eBindName") == null ? core.eBindName
					: attrs.getAttributeValue(null, "eBindName");
			core.eLabel = attrs.getAttributeValue(null, "eLabel") == null ? core.eLabel
					: attrs.getAttributeValue(null, "eLabel");
			core.eValue = attrs.getAttributeValue(null, "eValue") == null ? core.eValue
					: attrs.getAttributeValue(null, "eValue");
		}
		core.control = this;

		if (core.eValue == null)
			core.eValue = "";

		// Any text other than exactly "true" or "false", such as "1" or the empty default, leaves
		// the checked state as it is.
		String checkedValue = core.eValue.toString();

		if (checkedValue.equals("true"))
			setChecked(true);
		else if (checkedValue.equals("false"))
			setChecked(false);

		setText(core.eLabel);

		// Attached after the initial setChecked, so setting up the box from XML triggers no
		// write-back.
		setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					setEValue("true");
				} else {
					setEValue("false");
				}

			}
		});
	}

	@Override
	public void updateFromData(EiInfo eiinfo) {
		// core hands the bound value to setEValue here, since control is this box, so a changed
		// value is also written back into the EiInfo and form row.
		core.updateFromData(eiinfo);
		String checkedValue = core.eValue.toString();
		if (checkedValue.equals("true"))
			setChecked(true);
		else if (checkedValue.equals("false"))
			setChecked(false);
	}

	@Override
	public void updateToData(EiInfo eiinfo) {
		core.updateToData(eiinfo);
	}

	@Override
	public void updateFromRow(Map row) {
		core.updateFromRow(row);
		// The checked state follows the row's value, as it follows the EiInfo's.
		updateFromData(null);
	}

	@Override
	public void updateToRow(Map row) {
		core.updateToRow(row);
	}

	@Override
	public EiInfo getEiInfo() {
		return core.getEiInfo();
	}

	public void setEValue(Object value) {

		if (value == null)
			return;

		String eValue = core.eValue.toString();
		String sValue = value.toString();

		// Compared as strings, so Boolean.TRUE and "true" count as equal and cause no write-back;
		// this also stops setChecked in updateFromData from echoing the same value back.
		if (!eValue.equals(sValue)) {
			core.eValue = value;
			updateToData(getEiInfo());
			updateToRow(core.getSuperFormRow());
		}
	}

	/**
	 * 设置EBindName
	 * 
	 * @param value
	 */
	public void setEBindName(String value) {
		core.eBindName = value;
	}

	public String getEBindName() {
		return core.eBindName;
	}

	public void setELabel(String value) {
		core.eLabel = value;
	}

	public String getELabel() {
		return core.eLabel;
	}

	public void setEName(String value) {
		core.eName = value;
	}

	public String getEName() {
		return core.eName;
	}

	public Object getEValue() {
		return core.eValue;
	}
}
