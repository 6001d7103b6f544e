/*
 * Serializes an EiInfo to a JSON text with its name, message, status, attributes and blocks. Each
 * block becomes an object holding its column list, its attributes and its rows as JSON objects.
 * Json2EiInfo reads this same layout back.
 */
package com.renrirex.iplat4mandroid.core.uitls.json;

import com.renrirex.iplat4mandroid.core.constant.EiInfoConstants;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiColumn;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将 EiInfo 转换为 JSON 文本，键名见 EiInfoConstants
 */
public class EiInfo2Json {

	public static String toJsonString(EiInfo info) {
		try {
			JSONObject json = new JSONObject();
			// org.json's put with a null value removes the key, so a null name or message is left
			// out of the text.
			json.put(EiInfoConstants.EIINFO_NAME, info.getName());
			json.put(EiInfoConstants.EIINFO_MESSAGE, info.getMsg());
			json.put(EiInfoConstants.EIINFO_STATUS, info.getStatus());
			json.put(EiInfoConstants.ATTRIBUTES, toJson(info.getAttr()));
			JSONObject blocks = new JSONObject();
			// Blocks and columns come out in insertion order, as their maps are LinkedHashMaps.
			for (EiBlock block : info.getBlocks().values()) {
				JSONArray columns = new JSONArray();
				for (EiColumn column : block.getBlockMeta().getMetas().values()) {
					// Null type, regex or formatter values are likewise left out of the column
					// object.
					columns.put(new JSONObject()
							.put(EiInfoConstants.COLUMN_NAME, column.getName())
							.put(EiInfoConstants.COLUMN_POS, column.getPos())
							.put(EiInfoConstants.COLUMN_TYPE, column.getType())
							.put(EiInfoConstants.COLUMN_REGEX, column.getRegex())
							.put(EiInfoConstants.COLUMN_FORMATTER, column.getFormatter()));
				}
				JSONArray rows = new JSONArray();
				for (Map row : block.getRows()) {
					rows.put(toJson(row));
				}
				blocks.put(block.getName(), new JSONObject()
						.put(EiInfoConstants.BLOCK_META, new JSONObject().put(EiInfoConstants.BLOCK_META_COLUMNLIST, columns))
						.put(EiInfoConstants.ATTRIBUTES, toJson(block.getAttr()))
						.put(EiInfoConstants.BLOCK_DATA, rows));
			}
			json.put(EiInfoConstants.EIINFO_BLOCKS, blocks);
			return json.toString();
		} catch (JSONException e) {
			// Returns null when org.json rejects a value, for example a non-finite double.
			return null;
		}
	}

	private static JSONObject toJson(Map map) throws JSONException {
		JSONObject json = new JSONObject();
		for (Object key : map.keySet()) {
			Object value = map.get(key);
			// JSONObject.NULL keeps keys whose value is null, which Json2EiInfo.toMap turns back
			// into null.
			json.put(key.toString(), value == null ? JSONObject.NULL : value);
		}
		return json;
	}
}
