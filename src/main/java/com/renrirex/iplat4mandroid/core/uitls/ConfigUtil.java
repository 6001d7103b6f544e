/*
 * Gathers configuration helpers: string resources, a properties file fetched over HTTP into an
 * EiInfo, a version comparison, and service URLs built from a server address saved in
 * SharedPreferences. The three getCurrent...Service methods share one rule: a non-blank saved
 * address wins; otherwise the given string resource is read through getConfiguration.
 * getProperties reports its outcome in the EiInfo status, 0 for success and -1 for every failure,
 * together with a message.
 */
package com.renrirex.iplat4mandroid.core.uitls;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

/**
 * 配置文件读取工具类
 */
public class ConfigUtil {

    private static final String TAG = "ConfigUtil";

    /**
     * 读取配置项的信息
     */
    public static String getConfiguration(Context context, int resid) {
        // Default returned when the resource id cannot be found.
        String value = "";
        try {
            value = context.getResources().getText(resid).toString();
        } catch (Resources.NotFoundException e) {
            Log.e(TAG,
                    e.getMessage());
        } finally {
            // 任何异常都返回已取得的值
            return value;
        }
    }
    /**
     * 通过网络请求获取配置信息文件
     */
    public static EiInfo getProperties(String strURL) {
        EiInfo info = new EiInfo();
        // Starts as failure; only a fully parsed properties file sets it to 0.
        info.setStatus(-1);
        URL myURL = null;
        try {
            myURL = new URL(strURL);
        } catch (MalformedURLException e) {
            Log.e(TAG,
                    "错误的URL格式\t" + e.getMessage());
            info.setStatus(-1);
            info.setMsg("错误的URL格式!");
            return info;
        }
        InputStream inputstream = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) myURL
                    .openConnection();
            connection.setRequestMethod("GET");
            // The read timeout is 2 seconds and the connect timeout 5 seconds. A timeout throws
            // into the catch below, which yields status -1 with the network message.
            connection.setReadTimeout(2000);
            connection.setConnectTimeout(5000);
            connection.setDoOutput(true);
            Date s = new Date();

            Log.e("URL", "开始连接...\t" + s.toGMTString());
            connection.connect();

            Date end = new Date();

            Log.e("URL", "结束连接...\t" + end.toGMTString());
            // Any status other than 200 is treated as a network failure before the body is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG,
                        "网络连接异常\t");
                info.setStatus(-1);
                info.setMsg("网络连接异常!");
                return info;
            }
            inputstream = connection.getInputStream();

            Date de = new Date();

            Log.e("URL", "结束下载..\t" + de.toGMTString());
        } catch (Exception e) {
            Log.e(TAG,
                    "网络连接异常\t" + e.getMessage());
            info.setStatus(-1);
            info.setMsg("网络连接异常!");
            return info;
        }

        try {
            Properties p = new Properties();

            // Parses the response body as key=value properties. Each key is then copied into info
            // as a string, in the Properties key order rather than file order.
            p.load(inputstream);

            Enumeration enu = p.keys();
            while (enu.hasMoreElements()) {
                String key = (String) enu.nextElement();
                String value = (String) p.get(key);
                info.set(key, value);
            }
            info.setStatus(0);
            info.setMsg("读取文件成功!");
        } catch (Exception e) {
            Log.e(TAG,
                    "读取Properties文件出错\t" + e.getMessage());
            info.setStatus(-1);
            info.setMsg("读取Properties文件出错!");
            return info;
        }
        return info;
    }

    /**
     * 版本号比较，只比较每段的首字符
     *
     * @param str1 服务版本号
     * @param str2 本地版本号
     * @return -1为str1为空；-2为str2为空；1为str1版本新；-4为str2版本新；其余为-5
     */

    public static int versionCompare(String str1, String str2) {
        if (null == str1) {
            return -1;
        } else if (null == str2) {
            return -2;
        } else {
            String srvVersion = str1;// 这是服务版本号
            if (str1.charAt(0) == 'v'|| str1.charAt(0) == 'V') {
                srvVersion = str1.substring(1);
            }
            String[] srvCode = srvVersion.split("\\.");// 注意此处为正则匹配，不能用.；将字符串按“.”分开存入到srvCode里
            String[] localCode = str2.split("\\.");
            // Only as many segments as the shorter version has are compared, so "1.2" against
            // "1.2.5" returns -5.
            int length = (srvCode.length > localCode.length) ? localCode.length
                    : srvCode.length;// 两个数组长度比较，选取最小
            for (int i = 0; i < length; i++) {// 循环比较
                // Compares only the first character of each segment. For example, "v2.10" against
                // "2.9" matches on '2' and '2', then compares '1' with '9', so the result is -4.
                if ((srvCode[i].charAt(0) - localCode[i].charAt(0)) > 0) {
                    return 1;
                } else if ((srvCode[i].charAt(0) - localCode[i].charAt(0)) < 0) {
                    return -4;
                }
            }
            // Also the result when every compared leading character matches.
            return -5;
        }
    }
    /**
     * 根据类获取tag
     */
    public static String getTag(Class cla) {
        String tag = "";
        if (null == cla) {
            return tag;
        }
        tag = cla.getName();
        return tag;
    }
    /**
     * 得到当前访问服务器的URL
     */
    public static String getCurrentServiceURL(Activity context) {
        String url = "";
        // Reads key "URL" from the private "CURRENT_SERVICE_CONFIG" preferences; the result is ""
        // when nothing has been saved.
        SharedPreferences settings = context.getSharedPreferences(
                "CURRENT_SERVICE_CONFIG", Context.MODE_PRIVATE);

        // 取得保存的配置

        url = settings.getString("URL", url);
        return url;
    }
    /**
     * 得到当前的login服务
     */
    public static String getCurrentLoginService(Activity activity,
                                                        int configResId) {
        String loginService = "";
        String url = getCurrentServiceURL(activity);
        if ((url.trim()).length() != 0) {
            loginService = "http://" + url + "/iPlatMBS/LoginService";
        } else {
            loginService = getConfiguration(activity, configResId);
        }
        return loginService;
    }
    /**
     * 得到当前的Agent服务
     */
    public static String getCurrentAgentService(Activity activity,
                                                        int configResId) {
        String agentService = "";
        String url = getCurrentServiceURL(activity);
        if ((url.trim()).length() != 0) {
            agentService = "http://" + url + "/iPlatMBS/AgentService";
        } else {
            agentService = getConfiguration(activity, configResId);
        }
        return agentService;
    }
    /**
     * 得到当前的Check服务
     */
    public static String getCurrentCheckService(Activity activity,
                                                        int configResId) {
        String checkService = "";
        String url = getCurrentServiceURL(activity);
        // Unlike the login and agent services, this path is under iPlatMBS-B.
        if ((url.trim()).length() != 0) {
            checkService = "http://" + url + "/iPlatMBS-B/ServiceCheckServlet";
        } else {
            checkService = getConfiguration(activity, configResId);
        }
        return checkService;
    }
}
