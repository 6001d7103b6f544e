/*
 * Adapts the JSON agent to requests and replies held as strings. Each accessor parses the string
 * into a JSONObject and forwards the call to one shared JSONWebServiceAgent. The info conversion
 * methods hand the string back unchanged. When parsing fails, the stack trace is printed and a
 * fixed fallback value is returned in place of the delegated result.
 */
package com.renrirex.iplat4mandroid.core.ei.agent;

import org.json.JSONException;
import org.json.JSONObject;

public class StringWebServiceAgent extends AbstractEiServiceAgent<String> {

	/**
	 * One instance serves every call. Each method parses its string anew, so no parsed JSON is
	 * kept between calls.
	 */
	private JSONWebServiceAgent jsonAgent = new JSONWebServiceAgent();

	@Override
	String constructErrorInfo() {
		// Builds the JSON form with the JSON agent, then turns it into its string form.
		return jsonAgent.constructErrorInfo().toString();
	}

	@Override
	String constructInfo() {
		return jsonAgent.constructInfo().toString();
	}

	@Override 
	Object get(String obj, String key) {

		try {
			JSONObject json = new JSONObject(obj);
			return jsonAgent.get(json, key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	String info2LogString(String info) {
		return info;
	}

	@Override
	String info2String(String info) {
		return info;
	}

	@Override
	String isCompressdata(String obj) {
		// If obj is not valid JSON, the literal "gzip" is returned instead.
		try {
			JSONObject json = new JSONObject(obj);
			return jsonAgent.isCompressdata(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "gzip";
	}

	@Override
	String isEncryptdata(String obj) {
		// If parsing fails, the literal "encryption" is returned.
		try {
			JSONObject json = new JSONObject(obj);
			return jsonAgent.isEncryptdata(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "encryption";
	}

	@Override
	String isReturnBytes(String obj) {
		// On a parse failure this gives the string "false".
		try {
			JSONObject json = new JSONObject(obj);
			return jsonAgent.isReturnBytes(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return Boolean.toString(false);
	}

	@Override
	String isSetDataType(String obj) {
		try {
			JSONObject json = new JSONObject(obj);
			return jsonAgent.isSetDataType(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	String parseString2Info(String resultString) {
		return resultString;
	}

	@Override
	void set(String obj, String key, Object value) {
		try {
			JSONObject json = new JSONObject(obj);
			jsonAgent.set(json, key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	
}
