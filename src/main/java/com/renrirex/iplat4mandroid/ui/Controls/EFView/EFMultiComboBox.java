/*
 * Spinner that replaces its drop-down with a multi-choice dialog. updateFromData shows the eLabel
 * text as the spinner's single entry. It also loads items from the EiInfo block named eBlockName,
 * with a fresh all-false selected array of the same length. A tap opens a dialog listing each
 * row's eValuePath entry, and onClick records checks in selected by index. OK gathers the checked
 * rows into selectedItems and hands them to the listener.
 */
package com.renrirex.iplat4mandroid.ui.Controls.EFView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.ui.Controls.EFBase.EFControlCore;
import com.renrirex.iplat4mandroid.ui.Controls.base.IUIView;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 下拉选择框
 */
public class EFMultiComboBox extends Spinner implements
		DialogInterface.OnMultiChoiceClickListener, IUIView {

	private String eBlockName = "";
	/**
	 * Row key whose value is shown as each dialog entry.
	 */
	private String eValuePath = "";
	private EFControlCore core;
	private List<Map> items = new LinkedList<Map>();

	/*************************************	基本变量定义  *****************************************/
	private String defaultText;
	private MultiSpinnerListener listener;
	/**
	 * One flag per row of items, matched by index.
	 */
	private boolean[] selected;
	private List<Map> selectedItems;

	public EFMultiComboBox(Context context) {
		this(context, null);
	}

	public EFMultiComboBox(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EFMultiComboBox(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs);
		core = new EFControlCore();
		if (attrs != null) {
			core.eName =attrs.getAttributeValue(null,"eName") == null?
					core.eName : attrs.getAttributeValue(null,"eName");
			core.eBindName = attrs.getAttributeValue(null,"eBindName") == null?
					core.eBindName : attrs.getAttributeValue(null,"eBindName");
			core.eLabel = attrs.getAttributeValue(null,"eLabel") == null?
					core.eLabel : attrs.getAttributeValue(null,"eLabel");
			core.eValue = attrs.getAttributeValue(null,"eValue") == null?
					core.eValue : attrs.getAttributeValue(null,"eValue");
			eBlockName = attrs.getAttributeValue(null,"eBlockName") == null?
					eBlockName : attrs.getAttributeValue(null,"eBlockName");
			eValuePath = attrs.getAttributeValue(null,"eValuePath") == null?
					eValuePath : attrs.getAttributeValue(null,"eValuePath");
		}
		core.control = this;
	}
	/**
	 * which is the dialog position; the dialog list is built in items order, so which indexes
	 * selected directly.
	 */
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		if (isChecked)
			selected[which] = true;
		else
			selected[which] = false;

	}

	@Override
	public boolean performClick() {
		List<String> itemValueList=new LinkedList<String>();
		for (int i = 0; i <items.size() ; i++) {
			Map m=items.get(i);
			// Each row needs a non-null value under eValuePath, since toString is called on it.
			itemValueList.add(m.get(eValuePath).toString());
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(core.eBindName);
		// Passing selected shows earlier checks, and onClick writes into the same array, so checks
		// survive between openings until the next updateFromData.
		builder.setMultiChoiceItems(
				itemValueList.toArray(new CharSequence[itemValueList.size()])
				, selected, this);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// A new list is built each time: with items of three rows and selected
						// {true, false, true}, rows 0 and 2 are passed on.
						selectedItems=new LinkedList();
						for (int i = 0; i < items.size(); i++) {
							if (selected[i]) {
								selectedItems.add(items.get(i));
							}
						}
						listener.onItemsSelected(selectedItems);
					}
				});
		builder.show();
		// super.performClick is not called, so the spinner's own popup never opens.
		return true;
	}

	/**
	 * MultiSpinner listener.
	 */
	public interface MultiSpinnerListener {
		public void onItemsSelected(List selectedItems);
	}

	public void setListener(MultiSpinnerListener listener) {
		this.listener = listener;
	}

	@Override
	public EiInfo getEiInfo() {
		return core.getEiInfo();
	}

	@Override
	public void updateFromData(EiInfo eiinfo) {
		core.updateFromData(eiinfo);
		//默认显示的文字 例如点击"请选择某项"
		defaultText = core.eLabel;
		// The adapter has one fixed entry, so the spinner always displays the label whatever is
		// checked.
		ArrayAdapter adapter = new ArrayAdapter(
				getContext(),
				android.R.layout.simple_spinner_item,
				new String[]{defaultText}
		);

		setAdapter(adapter);
		EiBlock block = eiinfo.getBlock(eBlockName);
		// Without the block, items and selected keep their earlier contents.
		if (null == block) {
			return;
		}
		items = block.getRows();
		// Each reload clears all checks. The array length equals items.size(), so the index in
		// onClick stays in range.
		selected = new boolean[items.size()];
		for (int i = 0; i < selected.length; i++)
			selected[i] = false;
	}

	@Override
	public void updateToData(EiInfo eiinfo) {

	}
}
