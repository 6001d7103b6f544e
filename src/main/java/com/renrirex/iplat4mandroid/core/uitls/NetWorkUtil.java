/*
 * Answers connectivity questions through Android's ConnectivityManager: whether the active network
 * is available or connected, whether any network is connected, and the active network's type name.
 * The checks differ: chkConnection uses isAvailable on the active network, isNetWorkAvailable
 * scans every network for CONNECTED, and isNetworkAvailable requires the active network to be
 * connected. The two getNetworkType overloads return "" when there is no active network.
 */
package com.renrirex.iplat4mandroid.core.uitls;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具类，检查网络的可用性
 */
public class NetWorkUtil {
    //==============================================================================================
    //检查当前网络是否可用
    //==============================================================================================
    /**
     * 检查网络状态
     *
     * @param activity 当前活动类
     * @return 返回网络状态
     */
    public static boolean chkConnection(Activity activity) {
        Context context = activity.getApplicationContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo is null when no network is active, and that case is reported as
        // false. It is queried twice, so the second call reflects the state at that moment.
        if (connectivityManager.getActiveNetworkInfo() != null) {
            return connectivityManager.getActiveNetworkInfo().isAvailable();
        } else {
            return false;
        }
    }
    //==============================================================================================
    //检查网络状态是否CONNECTED
    //==============================================================================================

    /**
     * 检查网络状态
     *
     * @param activity 当前活动类
     * @return 返回网络状态
     */
    public static boolean isNetWorkAvailable(Activity activity) {
        Context context = activity.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, in which case no network is reported.
        if (null == cm)
            return false;
        NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
        if (null != networkInfo) {
            for (int i = 0; i < networkInfo.length; i++) {
                // Any one connected network, active or not, makes the result true; for example,
                // connected Wi-Fi with mobile data disconnected returns true.
                if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    //==============================================================================================
    //创建cmnet的apn
    //==============================================================================================

    /**
     * 创建中国移动cmnet的apn，未实现，直接返回true
     *
     * @param activity 当前活动类
     * @return 总是返回true
     */
    public static boolean createCMNETAPN(Activity activity) {
        return true;
    }

    //==============================================================================================
    //获得当前网络接入类型
    //==============================================================================================

    /**
     * 获得当前网络接入类型
     *
     * @param activity 当前活动类
     * @return 返回获得的网络接入类型
     */
    public static String getNetworkType(Activity activity) {
        Context context = activity.getApplicationContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) 
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager!=null&&connectivityManager.getActiveNetworkInfo()!=null) {
            // Returns the platform type name of the active network, such as "WIFI" or "MOBILE".
            // The result is "" when the manager or the active network is missing.
            return connectivityManager.getActiveNetworkInfo().getTypeName();
        } 
        return "";
    }

    //==============================================================================================
    //获得当前网络接入类型
    //==============================================================================================

    /**
     * 获得当前网络接入类型
     *
     * @param context 当前的程序运行上下文
     * @return 返回获得的网络接入类型
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Same lookup as the Activity overload, but it uses the given Context directly instead of
        // the activity's application context.
        if(connectivityManager!=null&&connectivityManager.getActiveNetworkInfo()!=null) {
            return connectivityManager.getActiveNetworkInfo().getTypeName();
        }
        return "";
    }
    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkAvailable(Context ctx){
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // An active network that exists but is not connected, such as one still connecting,
            // counts as unavailable.
            if (info == null || !info.isConnected()) {
                return false;
            }
            return true;
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
