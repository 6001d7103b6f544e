/*
 * Reads and writes keys inside the nested "attr" object of a JSONObject, printing any
 * JSONException and not passing it on.
 */
package com.renrirex.iplat4mandroid.core.uitls.json;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 名称：JSONObject扩展类
 */
public class JSONObjectUtil {

	/**
	 * 取JSONObject实体"attr"中指定键的值
	 * 
	 * @param json
	 *            JSONObject实体
	 * @param key
	 *            指定的键
	 * @return 键对应的字符串值,不存在或出错时为null
	 */
	public static String containsKey(JSONObject json, String key) {
		String result = null;
		try {
			// getJSONObject throws when "attr" is missing or is not an object, which makes the
			// method return null. optString with a null fallback returns null for a missing key.
			JSONObject jsonAttr = json.getJSONObject("attr");
			result = jsonAttr.optString(key, null);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return result;
	}

	/**
	 * 将指定键值添加到JSONObject实体的"attr"中
	 * 
	 * @param json
	 * @param key
	 * @param value
	 */
	public static void put(JSONObject json, String key, Object value) {
		try {
			// When "attr" is missing, nothing is created: the exception is printed and the value
			// is dropped. Under org.json rules, a null value removes the key.
			JSONObject jsonAttr = json.getJSONObject("attr");
			jsonAttr.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
