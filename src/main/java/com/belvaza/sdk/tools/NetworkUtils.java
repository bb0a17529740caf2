/*
 * Answers connectivity questions from the ConnectivityManager's active network: whether one is
 * connected, and whether the active one is mobile or Wi-Fi.
 */
package com.belvaza.sdk.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isMobileConnected(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // Checks only the type of the active network, not whether it is connected.
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }


    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service the device is reported as offline, so HttpClient's failure
        // path calls onError rather than onFailure.
        if (connectivityManager == null) {
            LogUtil.warn("NetWork_Statue : ConnectivityManager == null");
            return false;
        }
        NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
        if (networkinfo != null) {
            return networkinfo.isConnected();
        }
        // No active network counts as not connected.
        return false;
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo networkInfo =  getActiveNetworkInfo(context);
         return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }
}
