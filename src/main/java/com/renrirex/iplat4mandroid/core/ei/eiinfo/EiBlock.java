/*
 * Holds one named block of tabular data. It has column definitions, its own attributes and an
 * ordered list of rows, where each row is a map from column name to value. Row lookups return null
 * instead of throwing when the index is out of range.
 */
package com.renrirex.iplat4mandroid.core.ei.eiinfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据块：列定义、属性和数据行
 */
public class EiBlock implements Serializable {

	private String name;
	/**
	 * Starts as an empty definition; addBlockMeta replaces it entirely, while addMeta adds to
	 * whichever definition is current.
	 */
	private EiBlockMeta blockMeta = new EiBlockMeta();
	private Map attr = new HashMap();
	/**
	 * Row maps are stored as given, not copied, so changes to a map after addRow show up here.
	 */
	private List<Map> rows = new ArrayList<Map>();

	public EiBlock(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addBlockMeta(EiBlockMeta blockMeta) {
		this.blockMeta = blockMeta;
	}

	public void addMeta(EiColumn column) {
		blockMeta.addMeta(column);
	}

	public EiBlockMeta getBlockMeta() {
		return blockMeta;
	}

	public Map getAttr() {
		return attr;
	}

	public void addRow(Map row) {
		rows.add(row);
	}

	/**
	 * 行号越界时返回null
	 */
	public Map getRow(int index) {
		if (index < 0 || index >= rows.size())
			return null;
		return rows.get(index);
	}

	public List<Map> getRows() {
		return rows;
	}

	/**
	 * Replaces the list itself; later addRow calls go into the caller's list.
	 */
	public void setRows(List rows) {
		this.rows = rows;
	}

	public int getRowCount() {
		return rows.size();
	}

	/**
	 * Returns null both for an out-of-range row and for a column missing from that row.
	 */
	public Object getCell(int row, String column) {
		Map map = getRow(row);
		return map == null ? null : map.get(column);
	}

	public String getCellStr(int row, String column) {
		Object value = getCell(row, column);
		return value == null ? null : value.toString();
	}
}
