/*
 * Adapts EiInfo objects to the AbstractEiServiceAgent contract. Values go through the EiInfo's own
 * get and set, requests are serialized to JSON and logs to XML, and replies are parsed back from
 * JSON. The flag methods read the EiInfo's attributes and return the strings that EiHttpAgent
 * sends as headers.
 */
package com.renrirex.iplat4mandroid.core.ei.agent;

import com.renrirex.iplat4mandroid.common.IPlat4MServiceStatus;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.core.uitls.EiInfo2XML;
import com.renrirex.iplat4mandroid.core.uitls.json.EiInfo2Json;
import com.renrirex.iplat4mandroid.core.uitls.json.Json2EiInfo;

/**
 * Iplat4m EIInfo 类型的 服务请求代理类。
 * 
 */
public class EiInfoEiServiceAgent extends AbstractEiServiceAgent<EiInfo> {

	@Override
	public EiInfo constructInfo() {
		return new EiInfo();
	}

	@Override
	public void set(EiInfo info, String key, Object value) {
		info.set(key, value);
	}

	@Override
	public Object get(EiInfo info, String key) {
		return info.get(key);
	}

	@Override
	public EiInfo parseString2Info(String resultString) {
		return Json2EiInfo.parse(resultString);
	}

	@Override
	public EiInfo constructErrorInfo() {
		EiInfo errorEiInfo = new EiInfo();
		errorEiInfo.setStatus(IPlat4MServiceStatus.FAILED);
		return errorEiInfo;
	}

	@Override
	public String info2LogString(EiInfo info) {
		return EiInfo2XML.toXML(info);
	}

	@Override
	public String info2String(EiInfo info) {
		return EiInfo2Json.toJsonString(info);
	}

	@Override
	public String isReturnBytes(EiInfo info) {

		// Defaults to "false" when the key is absent; a value that is present is returned as
		// stored, cast to String.
		String value = Boolean.toString(false);
		if (info.getAttr().containsKey("returnbytes"))
			value = (String) info.get("returnbytes");
		return value;
	}

	@Override
	public String isEncryptdata(EiInfo info) {

		// Returns null only when the attribute exists and equals "false" ignoring case; absence or
		// any other value yields "encryption". Example: "FALSE" gives null, while "no" gives
		// "encryption".
		if (info.getAttr().containsKey("parameter_encryptdata")
				&& ((String) info.get("parameter_encryptdata"))
						.equalsIgnoreCase(Boolean.toString(false)))
			return null;
		else
			return "encryption";
	}

	@Override
	public String isCompressdata(EiInfo info) {

		// Same rule as isEncryptdata, yielding "gzip" unless the attribute is explicitly "false".
		if (info.getAttr().containsKey("parameter_compressdata")
				&& ((String) info.get("parameter_compressdata"))
						.equalsIgnoreCase(Boolean.toString(false)))
			return null;
		else
			return "gzip";
	}

	@Override
	public String isSetDataType(EiInfo obj) {

		// Always null, so doPost never adds a datatype field for EiInfo requests.
		return null;
	}

}
