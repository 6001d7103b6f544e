/*
 * Lazily builds one shared table mapping the class names of EiInfo, JSONObject and String to a
 * single agent instance each, so a caller can pick an agent by its request object's class name.
 */
package com.renrirex.iplat4mandroid.core.ei.agent;

import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;

import java.util.HashMap;

import org.json.JSONObject;

public class AgentMap
{
    private static HashMap<String, AbstractEiServiceAgent> clazzMap = null;

    public static HashMap<String, AbstractEiServiceAgent> getClazz()
    {
        if ( clazzMap == null )
        {
            clazzMap = new HashMap<String, AbstractEiServiceAgent>();
            clazzMap.put(EiInfo.class.getName(), new EiInfoEiServiceAgent());
            clazzMap.put(JSONObject.class.getName(), new JSONWebServiceAgent());
            clazzMap.put(String.class.getName(), new StringWebServiceAgent());
        }
        return clazzMap;
    }
}
