/*
 * Parses the JSON layout written by EiInfo2Json back into an EiInfo. It creates each block as it
 * goes, then reads that block's columns, attributes and rows. Missing sections are treated as
 * empty, but a malformed one aborts the whole parse.
 */
package com.renrirex.iplat4mandroid.core.uitls.json;

import com.renrirex.iplat4mandroid.core.constant.EiInfoConstants;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiColumn;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将 JSON 文本解析为 EiInfo，键名见 EiInfoConstants
 */
public class Json2EiInfo {

	/**
	 * 文本无法解析时返回null
	 */
	public static EiInfo parse(String text) {
		try {
			JSONObject json = new JSONObject(text);
			EiInfo info = new EiInfo();
			// isNull is true both for an absent key and for an explicit null, and either case
			// gives a null field.
			info.setName(json.isNull(EiInfoConstants.EIINFO_NAME) ? null : json.getString(EiInfoConstants.EIINFO_NAME));
			info.setMsg(json.isNull(EiInfoConstants.EIINFO_MESSAGE) ? null : json.getString(EiInfoConstants.EIINFO_MESSAGE));
			// A missing or non-numeric status becomes 0.
			info.setStatus(json.optInt(EiInfoConstants.EIINFO_STATUS));
			toMap(json.optJSONObject(EiInfoConstants.ATTRIBUTES), info.getAttr());
			JSONObject blocks = json.optJSONObject(EiInfoConstants.EIINFO_BLOCKS);
			if (blocks != null) {
				Iterator<String> names = blocks.keys();
				while (names.hasNext()) {
					String name = names.next();
					// A block entry that is not a JSON object throws, and the whole parse returns
					// null.
					JSONObject blockJson = blocks.getJSONObject(name);
					EiBlock block = info.addBlock(name);
					JSONObject meta = blockJson.optJSONObject(EiInfoConstants.BLOCK_META);
					JSONArray columns = meta == null ? null : meta.optJSONArray(EiInfoConstants.BLOCK_META_COLUMNLIST);
					for (int i = 0; columns != null && i < columns.length(); i++) {
						JSONObject columnJson = columns.getJSONObject(i);
						// A column without a name aborts the parse; the other column fields are
						// optional.
						EiColumn column = new EiColumn(columnJson.getString(EiInfoConstants.COLUMN_NAME));
						column.setPos(columnJson.optInt(EiInfoConstants.COLUMN_POS));
						// The null fallback keeps an absent type as null rather than an empty
						// string.
						column.setType(columnJson.optString(EiInfoConstants.COLUMN_TYPE, null));
						column.setRegex(columnJson.optString(EiInfoConstants.COLUMN_REGEX, null));
						column.setFormatter(columnJson.optString(EiInfoConstants.COLUMN_FORMATTER, null));
						block.addMeta(column);
					}
					toMap(blockJson.optJSONObject(EiInfoConstants.ATTRIBUTES), block.getAttr());
					JSONArray rows = blockJson.optJSONArray(EiInfoConstants.BLOCK_DATA);
					for (int i = 0; rows != null && i < rows.length(); i++) {
						// Each row gets a new HashMap, so rows never share a map.
						block.addRow(toMap(rows.getJSONObject(i), new HashMap()));
					}
				}
			}
			return info;
		} catch (JSONException e) {
			return null;
		}
	}

	private static Map toMap(JSONObject json, Map map) {
		if (json == null)
			return map;
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = json.opt(key);
			// JSONObject.NULL is turned back into Java null, matching how EiInfo2Json writes null
			// values.
			map.put(key, value == JSONObject.NULL ? null : value);
		}
		return map;
	}
}
