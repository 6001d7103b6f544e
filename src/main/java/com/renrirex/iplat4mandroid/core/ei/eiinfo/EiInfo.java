/*
 * Carries a service request or reply: a name, a message, a status, plain attributes and named
 * blocks. get and set first try to read the key as a cell address of block, row and column. They
 * fall back to the attributes map when it is not one. Blocks keep insertion order, so the JSON
 * that EiInfo2Json writes lists them as they were added.
 */
package com.renrirex.iplat4mandroid.core.ei.eiinfo;

import com.renrirex.iplat4mandroid.core.constant.EiConstant;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 服务调用的信息对象：状态、消息、属性和数据块。
 * 键“块名-行号-列名”(EiConstant.separator)读写该块该行的单元格，其余的键是普通属性。
 */
public class EiInfo implements Serializable {

	private String name;
	private String msg;
	private int status;
	private Map attr = new HashMap();
	private Map<String, EiBlock> blocks = new LinkedHashMap<String, EiBlock>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Map getAttr() {
		return attr;
	}

	public Map<String, EiBlock> getBlocks() {
		return blocks;
	}

	public void addBlock(EiBlock block) {
		blocks.put(block.getName(), block);
	}

	public EiBlock addBlock(String blockName) {
		EiBlock block = new EiBlock(blockName);
		addBlock(block);
		return block;
	}

	public EiBlock getBlock(String blockName) {
		return blocks.get(blockName);
	}

	public void addRow(String blockName, Map row) {
		// The block must already exist; addRow does not create it.
		getBlock(blockName).addRow(row);
	}

	/**
	 * 键形如“块名-行号-列名”且块存在、行号为数字时，返回{块, 行号, 列名}，否则返回null
	 */
	private Object[] cellOf(String key) {
		// Splitting into at most 3 parts leaves any further separators inside the column name. For
		// a block named result, a key of result, 2 and name joined by the separator addresses row
		// 2, column name.
		String[] parts = key.split(EiConstant.separator, 3);
		// A key naming no existing block is a plain attribute, so on an EiInfo with no blocks
		// every key goes to attr.
		if (parts.length < 3 || !blocks.containsKey(parts[0]))
			return null;
		try {
			// A second part that is not an integer makes the key a plain attribute rather than an
			// error.
			return new Object[] { blocks.get(parts[0]), Integer.valueOf(parts[1]), parts[2] };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public Object get(String key) {
		Object[] cell = cellOf(key);
		if (cell == null)
			return attr.get(key);
		// An out-of-range row reads as null through EiBlock.getCell.
		return ((EiBlock) cell[0]).getCell((Integer) cell[1], (String) cell[2]);
	}

	public void set(String key, Object value) {
		Object[] cell = cellOf(key);
		if (cell == null) {
			attr.put(key, value);
			return;
		}
		// Writing to a row that does not exist is silently dropped; it does not fall back to attr.
		Map row = ((EiBlock) cell[0]).getRow((Integer) cell[1]);
		if (row != null)
			row.put(cell[2], value);
	}

	public String getString(String key) {
		Object value = get(key);
		return value == null ? null : value.toString();
	}

	/**
	 * Numbers are truncated by intValue; any other value must parse as a decimal int, or
	 * NumberFormatException is thrown.
	 */
	public int getInt(String key) {
		Object value = get(key);
		if (value instanceof Number)
			return ((Number) value).intValue();
		return Integer.parseInt(value.toString());
	}
}
