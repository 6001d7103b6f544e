/*
 * Supplies a ListView with one view per data row of an EiInfo block, optionally interleaved with
 * group-header and group-tail rows. prepare regroups and sorts the block through GroupSortUtil and
 * copies its static tagMap (header positions to labels) and tailList (tail positions), so it must
 * read them right after groupSort. getCount adds those extra positions to the row count. getView
 * and offset turn a list position into a data-row index by subtracting the headers and tails
 * before it, and row clicks store that index as the selection.
 */
package com.renrirex.iplat4mandroid.ui.Controls.EFView;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.core.uitls.EiInfo2XML;
import com.renrirex.iplat4mandroid.core.uitls.GroupSortUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EFGridCellAdapter extends BaseAdapter {
	private Context context;

	private EiInfo innerInfo;
	private EiBlock resultBlock;

	private String blockName = "";
	private int cellResId;
	private int titleResId;
	private int tailResId;
	private String eGroupFieldName = "";
	private String eGroupSort = "";
	private String eSortFieldName = "";
	private String eSort = "";
	private Map<Integer, String> tagMap = new HashMap<Integer, String>();
	private List<Integer> tailList = new ArrayList<Integer>();
	private boolean haveTail = false;

	private int groupCount = 0;

	private int selectedIndex = -1;

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * position is a data-row index. The list is not notified here; callers call
	 * notifyDataSetChanged.
	 */
	public void deleteRow(int position) {
		resultBlock = innerInfo.getBlock(blockName);
		if (resultBlock != null) {
			resultBlock.getRows().remove(position);
			prepare();
		}
	}

	public void addRow(Map map) {
		resultBlock = innerInfo.getBlock(blockName);
		if (resultBlock != null) {
			resultBlock.addRow(map);
			prepare();
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Skips prepare, so tagMap and tailList stay empty and every position is treated as a data
	 * row.
	 */
	public EFGridCellAdapter(Context context, EiInfo info, String blockName,
			int cellResId) {
		this.context = context;

		resultBlock = info.getBlock(blockName);
		this.cellResId = cellResId;
		this.innerInfo = info;
		this.blockName = blockName;
	}

	public EFGridCellAdapter(Context context, EiInfo info, String blockName,
			int cellResId, int titleResId, int tailResId,
			String eGroupFieldName, String eGroupSort, String eSortFieldName,
			String eSort) {
		this.context = context;

		resultBlock = info.getBlock(blockName);
		this.cellResId = cellResId;
		this.titleResId = titleResId;
		this.tailResId = tailResId;
		this.innerInfo = info;
		this.blockName = blockName;
		this.eGroupFieldName = eGroupFieldName;
		this.eGroupSort = eGroupSort;
		this.eSortFieldName = eSortFieldName;
		this.eSort = eSort;

		prepare();
	}

	@Override
	public int getCount() {
		return resultBlock.getRowCount() + groupCount;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private void prepare() {
		haveTail = tailResId != 0;
		// 排序分组
		this.innerInfo = GroupSortUtil.groupSort(innerInfo, blockName,
				eGroupFieldName, eGroupSort, eSortFieldName, eSort, haveTail);
		// 设置组头
		groupCount = 0;
		tagMap = GroupSortUtil.tagMap;
		tailList = GroupSortUtil.tailList;
		// A "NO_GROUP" label means no grouping, so groupCount stays 0.
		if (tagMap.size() > 0 && !tagMap.containsValue("NO_GROUP")) {
			groupCount += tagMap.size() + tailList.size();
		}
		System.out.println(EiInfo2XML.toXML(innerInfo));
	}

	/**
	 * Counts the header keys below position by inserting position into the sorted key list and
	 * taking its index. Without tails that count is the offset: headers at 0 and 4 make position 5
	 * index 2, so data row 3. With tails, each earlier group also has one, giving index*2-1:
	 * headers at 0 and 5 with a tail at 4 make position 6 give 3, so data row 3.
	 */
	private int offset(int position) {
		List<Integer> keys = new ArrayList<Integer>();
		if (tagMap.size() >= 1 && !tagMap.containsValue("NO_GROUP")) {
			Iterator<Integer> iter = tagMap.keySet().iterator();
			while (iter.hasNext()) {
				Integer key = iter.next();
				keys.add(key);
			}
			keys.add(position);
			Collections.sort(keys);
			if (!haveTail) {
				return keys.indexOf(position);
			}
			return keys.indexOf(position) * 2 - 1;
		}
		return 0;
	}

	@Override
	public boolean isEnabled(int position) {
		// Headers and tails are disabled so they cannot be clicked or selected.
		if (tagMap.containsKey(position) || tailList.indexOf(position) >= 0) {
			return false;
		}
		return super.isEnabled(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView;
		LayoutInflater inflater = LayoutInflater.from(context);
		if (titleResId != 0 && tagMap.size() >= 1
				&& tagMap.containsKey(position)) {
			rowView = inflater.inflate(titleResId, null);
			TextView textView = (TextView) rowView
					.findViewById(R.id.group_list_item_text);
			textView.setText(tagMap.get(position));
		} else if (tailResId != 0
				&& tailList.size() >= 1
				&& tailList.indexOf(position) >= 0) {
			rowView = inflater.inflate(tailResId, null);
			TextView textView = (TextView) rowView
					.findViewById(R.id.group_list_item_text);
			textView.setText("组尾：  " + position);
		} else {
			// Every call inflates a new view and convertView is not reused. The cell layout's root
			// must be an EFGridCell, because the view is cast to one below.
			rowView = inflater.inflate(cellResId, parent, false);
			final int offset = offset(position);
			rowView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

				@Override
				public void onCreateContextMenu(ContextMenu menu, View v,
						ContextMenu.ContextMenuInfo menuInfo) {
					// Item ids 0 and 1 are the ones EFGridActivity.onContextItemSelected switches
					// on.
					menu.add(1, 0, 0, "编辑");
					menu.add(1, 1, 1, "删除");
				}

			});
			rowView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectedIndex = position - offset;
				}
			});
			rowView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Returning false leaves the long press unconsumed, so the context menu still
					// opens after the selection is recorded.
					selectedIndex = position - offset;
					return false;
				}
			});
			EFGridCell cell = (EFGridCell) rowView;
			cell.postion = position - offset;
			cell.eBlockName = blockName;
			cell.updateFromData(innerInfo);
		}

		return rowView;
	}
}
