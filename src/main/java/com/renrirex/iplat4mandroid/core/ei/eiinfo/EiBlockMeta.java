/*
 * Holds a block's column definitions keyed by column name, in the order they were added.
 */
package com.renrirex.iplat4mandroid.core.ei.eiinfo;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Block的列定义集合，按加入顺序保存
 */
public class EiBlockMeta implements Serializable {

	private Map<String, EiColumn> metas = new LinkedHashMap<String, EiColumn>();

	public void addMeta(EiColumn column) {
		// Adding a second column with the same name replaces the first, but it keeps the first
		// one's position in the order.
		metas.put(column.getName(), column);
	}

	public EiColumn getMeta(String name) {
		return metas.get(name);
	}

	public Map<String, EiColumn> getMetas() {
		return metas;
	}
}
