/*
 * Gathers the file helpers behind the SDK's startup and caching. The tourist id is a per-package
 * text file in a BelvaZaSdk folder on external storage. The region list is cached as region.txt in
 * the app's internal files directory and written on a background thread. Asset and properties
 * readers feed loadEnvironmentConfig, which fills AppConfig and Functions, and loadPayPlugin. Most
 * helpers print exceptions and return "", null or partial data instead of throwing.
 */
package com.belvaza.sdk.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import com.belvaza.payjar.baseinterface.BelvaZaIPay;
import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.config.AppConfig;
import com.belvaza.sdk.model.RegionInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class StorageUtils {

    public static String readTouristId() {
        // The file name carries the host package; for package com.example the path is <external
        // storage>/BelvaZaSdk/com.example.touristId.txt.
        String path = getSdkDirectory() + "/" + BelvazaApi.getInstance().getContext().getPackageName() + ".touristId.txt";
        File file = new File(path);
        if (!file.exists()) {
            // A missing file reads as the empty string, the same as an empty id.
            return "";
        }
        String res = "";
        try {
            FileInputStream fin = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(fin, "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String lineTxt;
            while ((lineTxt = reader.readLine())!= null){
                // Lines are joined with "\n" and no trailing newline, so a one-line file returns
                // exactly its text.
                res += (res.isEmpty() ? "" : "\n") + lineTxt;
            }
            fin.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    public static String getSdkDirectory() {
        // mkdir builds only the last folder, and its result is ignored; if creation fails, the
        // problem shows up later as a caught write exception.
        String sdCard= Environment.getExternalStorageDirectory().getAbsolutePath()+"/" ;
        String dir =sdCard+"BelvaZaSdk" ;
        File dirf =new File(dir);
        if(!dirf.exists()){
            dirf.mkdir() ;
        }
        return dir ;
    }

    public static void writeTouristId(String id) {
        String path = getSdkDirectory() + "/" + BelvazaApi.getInstance().getContext().getPackageName() + ".touristId.txt";
        try {
            FileOutputStream fos = new FileOutputStream(path);
            // Written with the platform default charset, which is UTF-8 on Android and so matches
            // the UTF-8 reader in readTouristId.
            fos.write(id.getBytes());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null context or path returns null without throwing; a missing asset throws IOException to
     * the caller.
     */
    public static String readAssetAsString(Context context, String filePath) throws IOException {
        if (null == context || null == filePath) {
            return null;
        }
        InputStream is = context.getAssets().open(filePath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = is.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        baos.close();
        is.close();
        // Decoded with the platform default charset.
        return baos.toString();
    }


    public static Map<String, String> loadPropertiesFromAssets(Context context, String fileName) {
        try {
            Properties properties = new Properties();
            //获取assets资源管理器
            AssetManager assetManager = context.getAssets();
            //通过管理器打开文件并读取
            InputStream in = assetManager.open(fileName);
            properties.load(in);
            in.close();
            Map<String, String> map = new HashMap<>();
            Set<Map.Entry<Object, Object>> entries = properties.entrySet();
            // Keys and values are trimmed. When two raw keys trim to the same text, the first one
            // seen is kept, and Properties iteration order is not fixed.
            for (Map.Entry<Object, Object> o : entries) {
                String k = o.getKey().toString().trim();
                String v = o.getValue().toString().trim();
                LogUtil.debugTagged("Ys4FunFileUtils", "获取本地配置" + k);
                if (!map.containsKey(k)) {
                    map.put(k, v);
                }
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, including a missing file, returns null instead of throwing.
        return null;
    }

    /**
     * The environment name picks the file: "dev" reads belvaza_sdk_environment_dev.properties. A
     * missing or unreadable file throws IllegalStateException.
     */
    public static String loadEnvironmentConfig(Context context, String environment) {
        //加载配置文件
        Map<String, String> map = loadPropertiesFromAssets(context, "belvaza_sdk_environment_" + environment + ".properties");
        if (map == null) {
            throw new IllegalStateException("请检查环境配置文件，是否存在");
        }
        if (map.containsKey("BELVAZA_SDK_URL")) {
            // A comma-separated list becomes AppConfig.urls, and its first entry is the base URL.
            // "a,b" gives urls [a, b] and baseUrl a.
            AppConfig.urls = (map.get("BELVAZA_SDK_URL").split(","));
            AppConfig.baseUrl = AppConfig.urls[0];
            LogUtil.info("使用默认地址 " + AppConfig.baseUrl);
        }
        if (map.containsKey("BELVAZA_SDK_APPID")) {
            Functions.setAppId(map.get("BELVAZA_SDK_APPID"));
            AppConfig.appId = map.get("BELVAZA_SDK_APPID");
        }
        if (map.containsKey("BELVAZA_SDK_APP_SECRET")) {
            Functions.setAppSecret(map.get("BELVAZA_SDK_APP_SECRET"));
        }
        // The app secret is removed before serializing, so the returned JSON holds every other
        // loaded key but not the secret.
        map.remove("BELVAZA_SDK_APP_SECRET");
        return GsonUtils.toJson(map);
    }

    /**
     * 工具方法：保存region数据到本地文件
     */
    public static void saveRegionCache(String data) {
        String dir = BelvazaApi.getInstance().getContext().getFilesDir().getAbsolutePath();
        String path = dir + File.separator + "region.txt";
        // The write runs on another thread, so an immediate loadRegionCache may still read the old
        // contents.
        writeFileAsync(path, data);
    }

    public static String readAssetText(Context context, String fileName) {
        BufferedReader bufferedReader = null;
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(context.getAssets().open(fileName));
            bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null){
                // Lines are appended without separators, so line breaks in the asset are lost.
                sb.append(line);
            }
            return sb.toString() ;
        } catch (Exception e) {
            e.printStackTrace();
            return null ;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when there is no context, when the file is missing or empty, or when the JSON
     * does not parse.
     */
    public static List<RegionInfo.RegionDetail> loadRegionCache() {
        if (BelvazaApi.getInstance().getContext() == null) {
            return null;
        }
        String dir = BelvazaApi.getInstance().getContext().getFilesDir().getAbsolutePath();
        String path = dir + File.separator + "region.txt";
        String data = readFileText(path);
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        RegionInfo informationEntity;
        try {
            informationEntity = GsonUtils.GsonToBean(data, RegionInfo.class);
        } catch (Exception e) {
            return null;
        }
        return informationEntity.getData();
    }


    private static void writeFileAsync(final String path, final String data) {
        // Each call starts its own thread, so overlapping writes to one path finish in no fixed
        // order.
        new Thread() {
            @Override
            public void run() {
                try {
                    FileOutputStream fos = new FileOutputStream(path);
                    fos.write(data.getBytes());
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private static String readFileText(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // A missing file gives "", which loadRegionCache treats as no cache.
            return "";
        }
        String res = "";
        try {
            FileInputStream fin = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(fin, "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String lineTxt;
            while ((lineTxt = reader.readLine())!= null){
                // Unlike readTouristId, every line, including the last, gets a trailing "\n".
                res += lineTxt + "\n";
            }
            fin.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns null when pay_config.properties cannot be loaded. Otherwise the BELVAZA_SDK_PAY
     * value goes to Functions.initPlugin, and the cast fails if the result is not a BelvaZaIPay.
     */
    public static BelvaZaIPay loadPayPlugin(Context context) {
        Map<String, String> properties = loadPropertiesFromAssets(context, "pay_config.properties");
        if (properties == null) {
            return null;
        }
        return (BelvaZaIPay) Functions.initPlugin(properties.get("BELVAZA_SDK_PAY"));
    }
}
