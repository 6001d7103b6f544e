/*
 * Drop-down list bound to an EiInfo. updateFromData fills the options from the block named
 * eBlockName, one per row, using each row's eValuePath column as text, and preselects the bound
 * value. Choosing an item passes its text to setEValue, which stores it and writes it back under
 * eBindName to the nearest EiInfo and under eName to the enclosing form row.
 */
package com.renrirex.iplat4mandroid.ui.Controls.EFView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.ui.Controls.EFBase.EFControlCore;
import com.renrirex.iplat4mandroid.ui.Controls.base.IDataContext;

import java.util.Arrays;
import java.util.Map;

public class EFComboBox extends Spinner implements IDataContext {
	/**
	 * Its control is this spinner, so values the core loads are delivered through setEValue.
	 */
	private EFControlCore core;
	private String eBlockName = "";
	private String eValuePath = "";

	public EFComboBox(Context context) {
		this(context, null);
	}

	public EFComboBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		core = new EFControlCore();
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
			this.eBlockName = attrs.getAttributeValue(null, "eBlockName") == null ? this.eBlockName
					: attrs.getAttributeValue(null, "eBlockName");

			this.eValuePath = attrs.getAttributeValue(null, "eValuePath") == null ? this.eValuePath
					: attrs.getAttributeValue(null, "eValuePath");
		}

		core.control = this;
	}

	/**
	 * 从eiinfo中刷新数据。
	 */
	public void updateFromData(EiInfo eiinfo) {
		// Since core.control is this spinner, core passes the bound value to setEValue, which on a
		// change also writes it into the EiInfo and form row.
		core.updateFromData(eiinfo);
		String prompt = eiinfo.getString(core.eBindName);
		this.setPrompt(prompt);

		EiBlock block = eiinfo.getBlock(this.eBlockName);

		if (block == null) {
			return;
		}

		// Rows map to entries in order, so position t is block row t; with eValuePath "code", rows
		// {code:A} and {code:B} give entries "A" and "B".
		String[] array = new String[block.getRowCount()];
		for (int t = 0; t < block.getRowCount(); t++) {
			Map row = block.getRow(t);
			Object value = row.get(this.eValuePath);	
			array[t] = value.toString();
		}

		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
				getContext(), android.R.layout.simple_spinner_item, array);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.setAdapter(adapter);
		// The bound value starts selected, so the first selection event does not overwrite it.
		int selected = Arrays.asList(array).indexOf(core.eValue.toString());
		// indexOf compares strings and takes the first match; with no match the spinner keeps its
		// default position.
		if (selected >= 0) {
			this.setSelection(selected);
		}
		// 给选项设置点击事件
		this.setOnItemSelectedListener(new OnItemSelectedListener() { // 选择事件
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				String value = getSelectedItem().toString();
				setEValue(value);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public void setEValue(Object value) {

		if (value == null)
			return;

		String eValue = core.eValue.toString();
		String sValue = value.toString();

		// Compared as strings, so reselecting the current value, including the initial selection
		// event, writes nothing back.
		if (!eValue.equals(sValue)) {
			core.eValue = value;
			updateToData(getEiInfo());
			updateToRow(core.getSuperFormRow());
		}
	}

	public void updateFromRow(Map row) {

	}

	/**
	 * Reads the block from the ancestor EiInfo, not from the one given to updateFromData, and
	 * relies on entry positions matching block rows; null when no EiInfo or block is found.
	 */
	public String getSelectedValue() {
		EiInfo eiinfo = getEiInfo();
		if (eiinfo != null) {
			EiBlock block = eiinfo.getBlock(this.eBlockName);
			if (block != null && block.getRow(getSelectedItemPosition()) != null) {
				return block.getRow(getSelectedItemPosition()).get(
						this.eValuePath).toString();
			}

		}
		return null;
	}

	public void updateToData(EiInfo eiinfo) {
		core.updateToData(eiinfo);
	}

	public void updateToRow(Map row) {
		core.updateToRow(row);
	}

	public EiInfo getEiInfo() {
		return core.getEiInfo();
	}

	public Object eValue() {
		return core.eValue;
	}

	/**
	 * 设置EBindName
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
		return null;
	}
}
