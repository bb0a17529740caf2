/*
 * Supplies the app id, app secret and server URL, read lazily from a properties asset chosen by
 * BelvaZaPluginApi's environment. It also has small helpers for nonces, timestamps, resource
 * strings and date text. Each getter loads the asset while its cached value is empty, and one load
 * fills every field whose key the file contains. setAppId and setAppSecret replace cached values,
 * and a non-empty value set this way means that getter no longer loads the asset. Loading and
 * getResourceStr both need BelvaZaPluginApi's context to be available.
 */
package com.belvaza.payjar.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.belvaza.payjar.BelvaZaPluginApi;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

public class BelvaZaPluginUtils {

    private static String mAppId;
    private static String mAppSecret;
    private static String mServerUrl;


    public static String getAppId() {
        if (TextUtils.isEmpty(mAppId)) {
            getAssetUrlConfig();
        }
        return mAppId;
    }

    /**
     * The first server of BELVAZA_SDK_URL (ends with '/').
     */
    public static String getServerUrl() {
        if (TextUtils.isEmpty(mServerUrl)) {
            getAssetUrlConfig();
        }
        return mServerUrl;
    }

    public static String getAppSecret() {
        if (TextUtils.isEmpty(mAppSecret)) {
            getAssetUrlConfig();
        }
        return mAppSecret;
    }



    /**
     * Returns null on any exception, such as a missing asset. Keys and values are trimmed, and if
     * two keys become equal after trimming, the first one read is kept.
     */
    private static Map<String, String> getAssetPropConfig(Context context, String fileName) {
        try {
            Properties properties = new Properties();
            AssetManager asset = context.getAssets();
            InputStream in = asset.open(fileName);
            properties.load(in);
            in.close();

            Map<String, String> results = new HashMap<String, String>();
            Iterator<Map.Entry<Object, Object>> iterator = properties.entrySet().iterator();

            while (iterator.hasNext()){
                Map.Entry<Object, Object> next = iterator.next();
                String key = next.getKey().toString().trim();
                String value = next.getValue().toString().trim();
                // 只记录配置项名称，不记录其值
                Log.e("Ys4FunPluginUtils", "获取本地配置"+key);
                if (!results.containsKey(key)){
                    results.put(key, value);
                }
            }

            return results;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static void getAssetUrlConfig(){

        // Example: environment "test" selects "belvaza_sdk_environment_test.properties".
        String fileName = "belvaza_sdk_environment_"+ BelvaZaPluginApi.getInstance().getmEnvironment()+".properties";
        Map<String, String> configResults = getAssetPropConfig(BelvaZaPluginApi.getInstance().getContext(), fileName);
        if (configResults == null){
            // This exception reaches whichever getter started the load.
            throw new IllegalStateException("请检查环境配置文件，是否存在");
        }else {


            // A missing key leaves its field unchanged, so that getter returns null or its earlier
            // value.
            if (configResults.containsKey("BELVAZA_SDK_APPID")){
                mAppId = configResults.get("BELVAZA_SDK_APPID");
            }
            if (configResults.containsKey("BELVAZA_SDK_APP_SECRET")){
               mAppSecret =  configResults.get("BELVAZA_SDK_APP_SECRET");
            }
            if (configResults.containsKey("BELVAZA_SDK_URL")){
                // Only the first comma-separated entry is kept: "x/, y/" gives "x/".
                mServerUrl = configResults.get("BELVAZA_SDK_URL").split(",")[0].trim();
            }

        }
    }



    private static String randomChars = "0123456789abcdefghijklmnopqrstuvwxyz";

    /**
     * Six characters drawn from 36 symbols gives 36^6 = 2,176,782,336 possible nonces.
     */
    public static String getRandomString() {
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for ( int i = 0; i < 6; i++) {
            sb.append(randomChars.charAt(random.nextInt(randomChars.length())) + "");
        }
        return sb.toString();
    }

    public static String getResourceStr(int resId){
        return    BelvaZaPluginApi.getInstance().getContext().getResources().getString(resId);
    }

    public static String getTime(long time){
        String tmDate = "";
        String formatStr = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat dateFormat = null;
        try {
            dateFormat = new SimpleDateFormat(formatStr);
            // Formats in the device's default time zone. If formatting fails or gives an empty
            // string, the raw millisecond value is returned as text.
            tmDate=dateFormat.format(time);
        }catch (Exception e){
           e.printStackTrace();
        }
        if (TextUtils.isEmpty(tmDate)) {
            tmDate = "" + time;
        }
        return tmDate;
    }

    public static String getTimeStamp() {
        // Milliseconds since the epoch as decimal text, for example "1700000000000".
        return "" + System.currentTimeMillis();
    }

    /**
     * This takes priority over the asset value as long as it is non-empty.
     */
    public static void setAppSecret(String appSecret) {
        BelvaZaPluginUtils.mAppSecret = appSecret;
    }

    public static void setAppId(String appId) {
        BelvaZaPluginUtils.mAppId = appId;
    }
}
