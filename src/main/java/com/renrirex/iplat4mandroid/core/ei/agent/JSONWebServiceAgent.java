/*
 * Adapts org.json JSONObject requests to the AbstractEiServiceAgent contract, keeping every flag
 * and settable value inside a nested "attr" object. Requests and logs are the object's own JSON
 * text, and replies are parsed with the JSONObject constructor. JSON errors are printed and turned
 * into null rather than thrown.
 */
package com.renrirex.iplat4mandroid.core.ei.agent;

import com.renrirex.iplat4mandroid.common.IPlat4MServiceStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONWebServiceAgent extends AbstractEiServiceAgent<JSONObject> {

	@Override
	JSONObject constructInfo(){
		// Builds an empty skeleton with attr, data, status 0 and empty message strings;
		// constructErrorInfo reuses it and then sets the status.
		JSONObject json =  new  JSONObject();
		try {
			json.put("attr",  new  JSONObject());  
			json.put("data",  new  JSONObject());
			json.put("status", 0);
			json.put("name", "");
			json.put("descName", "");
			json.put("msg", "");
			json.put("msgKey", "");
			json.put("detailMsg", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void set(JSONObject json, String key, Object value) {
		try {
			// Creates attr when it is missing or JSON null, so a bare JSONObject can still take
			// values.
			if (json.isNull("attr")) {
				json.put("attr", new JSONObject());
			}
			JSONObject jsonAttr = json.getJSONObject("attr");
			jsonAttr.put(key, value);
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject parseString2Info(String resultString) {
		try {
			return new JSONObject(resultString);
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed text yields null rather than an error object.
			return null;
		}
	}

	@Override
	public Object get(JSONObject json, String key) {
		try {
			// A missing attr throws here and yields null. optString turns non-string values into
			// their string form and returns null for absent keys.
			JSONObject jsonAttr = json.getJSONObject("attr");
			return jsonAttr.optString(key,null);
		} catch (JSONException e) {			
			e.printStackTrace();			
			return null;
		}
	}

	@Override
	public JSONObject constructErrorInfo() {
		JSONObject errorJson = constructInfo();
		try {
			errorJson.put("status",IPlat4MServiceStatus.FAILED);
		} catch (Exception e) {
		
			e.printStackTrace();
		}
		return errorJson;
	
	}

	@Override
	public String info2LogString(JSONObject info) {
		return info2String(info);
	}

	@Override
	public String info2String(JSONObject json) {
		return json.toString();
	}

	@Override
	public String isReturnBytes(JSONObject obj) {
		String value = Boolean.toString(false);
		// Reads attr twice; the default "false" stands when the key is absent.
		if( null!=get( obj, "returnbytes" ) )
			value = (String)get( obj,"returnbytes");
		return value;
	}

	@Override
	public String isEncryptdata(JSONObject json){
		String result = (String)get( json, "parameter_encryptdata" ); 
		// Same rule as the EiInfo agent: only a value of "false", in any case, disables
		// encryption; a missing attr counts as enabled.
		if( result != null && result.equalsIgnoreCase(Boolean.toString(false)) )
			return null;
		else
			return "encryption";
	}

	@Override
	public String isCompressdata(JSONObject json) {
		String result = (String)get( json,"parameter_compressdata" );
		if( result != null && result.equalsIgnoreCase(Boolean.toString(false)) )
			return null;
		else
			return "gzip";
	}

	@Override
	public String isSetDataType(JSONObject obj) {
		String value = null;
		// Returns attr's datatype, which doPost sends as a datatype form field when it is
		// non-null.
		if( null!=get( obj, "datatype" ) )
			value = (String)get( obj,"datatype");
		return value;
	}
}
