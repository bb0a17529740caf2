/*
 * Static helpers for resource lookup by name, dp/px and screen metrics, password checks and
 * encoding, locale detection, reflective plugin loading, and collecting device identifiers into a
 * client header. The header is built lazily. getClientInfo runs getPacketMsg (brand, version code,
 * then getDeviceId) while the version code is unset, then resetHeadInfo joins those fields with
 * MAC, Android id, advertising id and root state. The header is rebuilt after the getADID worker
 * thread stores an id. App id and secret come in through setters and feed getHeadInfoSign. Many
 * methods read the context from BelvazaApi.getInstance(), so it must be available first.
 */
package com.belvaza.sdk.tools;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.belvaza.sdk.BuildInfo;
import com.belvaza.sdk.BundleKeys;
import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.model.BelvaZaServerResponse;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Functions {
    /**
     * The lookaheads require at least one digit, one uppercase and one lowercase ASCII letter, and
     * the whole string must be 6 to 16 characters of any kind: "abC123" passes, "abc123" fails.
     */
    private static String regexp = "^(?=.*[0-9].*)(?=.*[A-Z].*)(?=.*[a-z].*).{6,16}$";

    private static String mAppId;
    private static String mMixAppId;
    private static String mAppSecret;

    /**
     * -1 means package info has not been read yet, and getClientInfo uses it to trigger
     * getPacketMsg. It stays -1 if the package lookup fails, so that lookup is retried on later
     * calls.
     */
    private static int mVersionCode = -1;
    /**
     * Cache for getLanguage; empty means not yet computed, and once it is set it is never
     * recomputed.
     */
    private static String language = "";


    /**
     * info holds the built client header; brand, deviceId and packageName are filled by
     * getPacketMsg and getDeviceId, and brand and deviceId are read by resetHeadInfo.
     */
    private static String info;
    private static String brand;
    private static String deviceId;
    private static String packageName;

    /**
     * Returns -1 for null or non-numeric input, so a genuine "-1" cannot be told apart from a
     * parse failure.
     */
    public static int StringToInt(String str) {
        int number = -1;
        try {
            number = Integer.valueOf(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;

    }

    /**
     * 验证密码格式是否正确
     *
     * @param pwd 需要验证的密码
     * @return boolean
     */
    public static boolean checkPwd(String pwd) {
        // Null or empty input is rejected before the pattern is compiled.
        if (TextUtils.isEmpty(pwd)) {
            return false;
        }
        Pattern p = Pattern.compile(regexp);
        Matcher m = p.matcher(pwd);
        return m.matches();
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        Log.d("dip2px", scale + "");
        // Adding 0.5 before truncating rounds to nearest: 10.5 dp at density 2.0 gives 21.5,
        // truncated to 21.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The result is the first 8 characters of HashUtil.hash, upper-cased, followed by the NO_WRAP
     * Base64 of the password's UTF-8 bytes, so for "abc" the tail is "YWJj". If encoding threw,
     * only the 8-character prefix would be returned.
     */
    public static String encodePassword(String password) {
        //对明文密码取哈希
        String toMd5 = HashUtil.hash(password).substring(0, 8).toUpperCase();
        String toBase64 = "";
        try {
            //对明文密码进行base64编码
            toBase64 = Base64.encodeToString(password.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //组合加密后的字符串
        return toMd5 + toBase64;
    }

    /**
     * volatile because the getADID worker thread writes these and request threads read them in
     * getClientInfo; adid stays empty until a lookup succeeds.
     */
    private static volatile String adid = "";
    private static volatile boolean isGAIDChange = false;


    /**
     * Runs the advertising id lookup on a new thread, because the Play services call blocks and
     * must not run on the main thread; the started thread is returned so a caller can join it. On
     * failure adid keeps its previous value and the flag is not raised.
     */
    public static Thread getADID() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = null;
                    LogUtil.debugTagged("谷歌ADSID", "1111111");
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(BelvazaApi.getInstance().getContext());
                    adid = adInfo.getId();
                    LogUtil.debugTagged("谷歌ADSID", adid);
                    // Set after adid, so getClientInfo sees the new id when it notices the flag
                    // and rebuilds the header.
                    isGAIDChange = true;
                } catch (Exception e) {
                    Log.e("log", "gp ads id null");
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        return thread;
    }



    /**
     * Reads ANDROID_ID from Settings.Secure through the SDK context on every call, with no
     * caching.
     */
    private static String getAndroidId() {
        @SuppressLint("HardwareIds") String android_id = Settings.Secure.getString(BelvazaApi.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        LogUtil.debug("android_id=" + android_id);
        return android_id;
    }

    public static String getAppId() {
        return mAppId;
    }

    /**
     * Prefers the label string resource; when labelRes is 0 the label is a literal, and
     * PackageManager supplies it. Any exception yields an empty string.
     */
    public static synchronized String getAppName(Context context) {
        int labelRes = 0;
        PackageManager packageManager = null;
        PackageInfo packageInfo = null;
        try {
            packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            labelRes = packageInfo.applicationInfo.labelRes;

            return labelRes != 0 ? context.getResources().getString(labelRes)
                    : packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAppSecret() {
        return mAppSecret;
    }

    public static String getClientInfo() {
        // getPacketMsg must run before resetHeadInfo, because the header reads the brand,
        // mVersionCode and deviceId that it fills.
        if (mVersionCode == -1) {
            getPacketMsg();
        }

        if (TextUtils.isEmpty(info)) {
            resetHeadInfo();
        }
        //防止谷歌广告id初始化较慢
        if (isGAIDChange){
            // Cleared before rebuilding, so one advertising id result causes one rebuild.
            isGAIDChange = false;
            resetHeadInfo();
        }

        LogUtil.info(info);
        return info;
    }

    public static int getColor(Context context, String colorIdName) {
        int id = getResColorId(context, colorIdName);
        // A missing colour name gives id 0, and getColor on id 0 throws
        // Resources.NotFoundException.
        return context.getResources().getColor(id);
    }

    @ColorInt
    public static int getColorResource(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    /**
     * Sets deviceId to "androidId-" plus the Android id. Only when that is empty and deviceId is
     * still unset does it fall back to "mac-" plus the wlan0 MAC, which may itself be empty and
     * leave just "mac-". A deviceId set earlier, for example by getTouristId, is kept when the
     * Android id is empty.
     */
    private static void getDeviceId() {
        String android_id = Settings.Secure.getString(BelvazaApi.getInstance().getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        if (!TextUtils.isEmpty(android_id)) {
            deviceId = "androidId-" + android_id;
        }
        if (TextUtils.isEmpty(deviceId)) {
            String mac = getLocalMacAddress();
            deviceId = "mac-" + mac;
        }
        Log.d("device info", "" + deviceId.length());
        LogUtil.debugTagged("android_id", deviceId);
    }

    public static Drawable getDrawable(Context context, String drawableIdName) {
        int id = getDrawableId(context, drawableIdName);
        return context.getResources().getDrawable(id);
    }

    public static int getDrawableId(Context context, String drawableIdName) {
        return getIdByName(context, "drawable", drawableIdName);
    }

    /**
     * The hash input is plaintext, app id and secret concatenated with no separator; setAppId and
     * setAppSecret must have run first, or the text "null" is appended.
     */
    public static String getHeadInfoSign(String plaintext) {
        //需要+appid+由我们提供的一串字符串
        return HashUtil.hash(plaintext + getAppId() + getAppSecret());
    }

    private static int getIdByName(Context context, String className, String name) {
        // Returns 0 when the app's package has no resource of that type and name; the get*Id
        // wrappers pass that 0 on unchanged.
        return context.getResources().getIdentifier(name, className, context.getPackageName());
    }

    public static int getIdId(Context context, String idIdName) {
        return getIdByName(context, "id", idIdName);
    }

    /**
     * Gets the content:// URI from the given corresponding path to a file
     *
     * @param context
     * @param imageFile
     * @return content Uri
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Looks for an existing MediaStore image row whose DATA column equals the file's absolute
        // path.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // With no row, an existing file is registered by inserting its path and the new row's
            // URI is returned; a missing file gives null.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * 获取系统语言码，中文时区分简体 zh-CN 与繁体 zh-TW
     */
    public static String getLanguage() {
        // Computed once; later locale changes are not picked up because the cached value is
        // returned.
        if (TextUtils.isEmpty(language)) {

            Locale locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                BelvazaApi.getInstance().getContext().getResources();
                // On API 24 and above, the first locale of the system configuration is used rather
                // than the JVM default.
                locale = Resources.getSystem().getConfiguration().getLocales().get(0);
            } else {
                locale = Locale.getDefault();
            }
            language = locale.getLanguage();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Script subtags are checked before country: a tag such as zh-Hant-HK yields
                // zh-TW, and zh with country CN yields zh-CN. zh with neither a known script nor
                // CN or TW stays "zh".
                if (language.equals("zh")) {
                    if (locale.toLanguageTag().contains("Hans")) {
                        language = "zh-CN";
                    } else if (locale.toLanguageTag().contains("Hant")) {
                        language = "zh-TW";
                    } else if (locale.getCountry().equals("CN")) {
                        language = "zh-CN";
                    } else if (locale.getCountry().equals("TW")) {
                        language = "zh-TW";
                    }
                }
            }
        }

        LogUtil.debug("language: " + language);
        return language;
    }


    /**
     * 获取mac
     *
     * @return
     */
    public static String getLocalMacAddress() {
        String Mac = "";
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 is read; if it is absent, has no hardware
                // address, or anything throws, the empty string is returned.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte is printed as two upper-case hex digits plus a colon, and the
                    // trailing colon is removed afterwards, so six bytes give a 17-character
                    // string such as 0A:1B:2C:3D:4E:5F.
                    res1.append(String.format("%02X:", b));
                }
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                LogUtil.debugTagged("Functions", "MacAddress=" + res1.toString());
                return res1.toString();
            }
        } catch (Exception ex) {
        }
        return Mac;
    }

    public static String getMixAppId() {
        return mMixAppId;
    }

    private static void getPacketMsg() {
        // URL-encoding turns a space in the model into "+" and keeps the header's ";" and "="
        // separators out of the value; if encoding fails, brand becomes "unknown".
        brand = Build.BRAND + "-" + android.os.Build.MODEL;
        try {
            brand = URLEncoder.encode(brand, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            brand = "unknown";
            e.printStackTrace();
        }
        PackageManager manager = BelvazaApi.getInstance().getContext().getPackageManager();
        try {
            packageName = BelvazaApi.getInstance().getContext().getPackageName();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            mVersionCode = info.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        // Runs last so deviceId is set before the caller builds the header.
        getDeviceId();
    }


    /**
     * 产生随机字符串
     */
    private static String randomChars = "0123456789abcdefghijklmnopqrstuvwxyz";

    /**
     * Builds a six-character string, each character picked independently from the 36 digits and
     * lowercase letters in randomChars.
     */
    public static String getRandomString() {
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 6; i++) {
            int number = random.nextInt(randomChars.length());
            sb.append("" + randomChars.charAt(number));
        }
        return sb.toString();
    }

    public static int getResColorId(Context context, String colorIdName) {
        return getIdByName(context, "color", colorIdName);
    }

    public static int getResLayoutId(Context context, String layoutIdName) {
        return getIdByName(context, "layout", layoutIdName);
    }

    public static int getResStrId(Context context, String strIdName) {
        return getIdByName(context, "string", strIdName);
    }

    public static String getResString(Context context, String strIdName) {
        int id = getResStrId(context, strIdName);
        return context.getResources().getString(id);
    }

    public static int getResStyleId(Context context, String styleIdName) {
        return getIdByName(context, "style", styleIdName);
    }

    public static String[] getResourceArray(int arrayId) {
        return BelvazaApi.getInstance().getContext().getResources().getStringArray(arrayId);
    }
    public static String getResourceStr(int strId) {
        // Returns an empty string instead of failing when the SDK context is not set.
        if (BelvazaApi.getInstance().getContext() == null){
            return "";
        }else {
            return BelvazaApi.getInstance().getContext().getResources().getString(strId);
        }
    }
    /**
     * rooted条件，0未root，1已root，2root检测异常
     *
     * @return
     */
    private static int getRootState() {

        // 1 if root indicators were found, 0 if not, and 2 if the check itself threw.
        try {
            if (hasRootPrivilege()) {
                return 1;
            } else {
                return 0;
            }
        } catch (Exception exception) {

            exception.printStackTrace();

            return 2;
        }
    }

    public static int getScreenSmallSide(Context context, boolean isDp) {
        // 获取屏幕分辨率
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // 屏幕宽度
        int mScreenWidth = dm.widthPixels;
        int mScreenHeight = dm.heightPixels;

        int screenSmallSide;
        // The shorter side is taken, so the result does not depend on orientation.
        if (mScreenWidth > mScreenHeight) {
            screenSmallSide = mScreenHeight;
        } else {
            screenSmallSide = mScreenWidth;
        }

        if (!isDp) {
            return screenSmallSide;
        } else {
            float density = dm.density;
            // Dividing by density converts to dp with truncation: 1080 px at density 2.75 gives
            // 392.7, returned as 392.
            return (int) (screenSmallSide / density);
        }
    }

    public static int getScreenWidth(Context context) {
        // 获取屏幕分辨率
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // 屏幕宽度
        int mScreenWidth = dm.widthPixels;
        return mScreenWidth;
    }


    private static Map<String, String> getServerResponseMap() {
        String[][] RESPONSE;
        if (isTraditional()) {
            RESPONSE = BelvaZaServerResponse.RESPONSE_GAT;
        } else {
            RESPONSE = BelvaZaServerResponse.RESPONSE_CN;
        }

        Map<String, String> serverResponseMap = new HashMap<>();
        for (String[] response : RESPONSE) {
            serverResponseMap.put(response[0], response[1]);
        }

        return serverResponseMap;
    }

    /**
     * Returns responseMsg as given, or an empty string when it is null or empty, so callers can
     * display it directly.
     */
    public static String getServerResponseMsg(String code, String responseMsg) {
        String msg = responseMsg;
        if (TextUtils.isEmpty(msg)) {
            msg = "";
        }
        return msg;
    }

    public static String getTimeStamp() {
        return System.currentTimeMillis() + "";
    }

    /**
     * If nothing has set the shared deviceId yet, it is filled with the raw Android id, or the MAC
     * if that is empty. The id is then hashed together with the current time, so each call returns
     * a different guest_ value.
     */
    public static String getTouristId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getAndroidId();
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getLocalMacAddress();
        }
        String guestId = HashUtil.hashId(deviceId + System.currentTimeMillis());

        return "guest_" + guestId;
    }

    private static String getUUID() {
        TelephonyManager tm = (TelephonyManager) BelvazaApi.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String strTm = null;
        if (tm != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                @SuppressLint("HardwareIds") String imeiId = tm.getImei();
                LogUtil.debugTagged("Functions", "imeiId=" + imeiId);
                strTm = imeiId;
            } else {
                @SuppressLint("HardwareIds") String id = tm.getDeviceId();
                LogUtil.debugTagged("Functions", "deviceId=" + id);
                strTm = id;
            }
        }
        return strTm == null ? "" : strTm;
    }

    private static final String[] rootRelatedDirs = new String[]{"/su",
            "/su/bin/su", "/sbin/su", "/data/local/xbin/su",
            "/data/local/bin/su", "/data/local/su", "/system/xbin/su",
            "/system/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/system/bin/cufsdosck",
            "/system/xbin/cufsdosck", "/system/bin/cufsmgr",
            "/system/xbin/cufsmgr", "/system/bin/cufaevdd",
            "/system/xbin/cufaevdd", "/system/bin/conbb",
            "/system/xbin/conbb",};

    /**
     * 检测是否存在 su 相关文件或 test-keys 编译标记
     */
    private static boolean hasRootPrivilege() {
        int checkRootPathSU = 0;
        // One existing path from the list is enough; the loop stops at the first hit.
        for (String path : rootRelatedDirs) {
            File file = new File(path);
            if (file.exists()) {
                checkRootPathSU = 1;
                break;
            }
        }

        boolean checkRootMethodBuildPro = false;
        String buildTags = android.os.Build.TAGS;
        // Build.TAGS containing test-keys marks a build signed with test keys, which counts as a
        // second indicator.
        if (buildTags != null && buildTags.contains("test-keys")) {
            checkRootMethodBuildPro = true;
        }
        return (checkRootPathSU != 0) || checkRootMethodBuildPro;
    }

    /**
     * 隐藏手机中间四位
     */
    public static String hidePhoneNum(String phoneNum) {
        // Only 11-character input is masked, keeping the first three and last four characters, so
        // 12345678901 becomes 123****8901; other lengths are returned as is. phoneNum must not be
        // null.
        if (phoneNum.length() != 11) {
            return phoneNum;
        } else {
            return phoneNum.substring(0, 3) + "****" + phoneNum.substring(7);
        }

    }

    /***
     * 根据字符串返回反射参数,类必须存在无参构造函数
     */
    public static Object initPlugin(String className) {
        // Returns null when the class cannot be found, and also when construction fails, because o
        // is still null at that point.
        Class<?> clazz = null;
        Object o = null;
        try {
            clazz = Class.forName(className);
            LogUtil.debugTagged("Functions", "反射class:" + clazz.getName());

        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
            return null;
        }
        try {
            Constructor<?> c = clazz.getDeclaredConstructor();
            o = c.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;

    }

    /**
     * 判断是否为Null 或 空
     */
    public static boolean isEmpty(Object value) {
        // Only null and empty strings count as empty; any other object returns false.
        if (value == null) {
            return true;
        }
        if (value instanceof String) {
            return TextUtils.isEmpty(value.toString());
        }
        return false;
    }
    /**
     * 判断是否配置app appid和appSecret
     */
    public static boolean isHaveAppIdAndSecret(Context context) {
        // Checks only that string resources with these names exist; their values are not read.
        int appIdId = context.getResources().getIdentifier(BundleKeys.APP_ID_KEY, "string", context.getPackageName());
        int appSecretId = context.getResources().getIdentifier(BundleKeys.APP_SECRET_KEY, "string", context.getPackageName());
        return appIdId != 0 && appSecretId != 0;
    }

    private static boolean isTraditional() {
        boolean isTraditional = false;

        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            BelvazaApi.getInstance().getContext().getResources();
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {

            locale = Locale.getDefault();
        }
        // Chinese with country TW, HK or MO counts as traditional; otherwise a display name
        // containing 國 also does.
        if ((locale.getCountry().equals("TW") || locale.getCountry().equals("HK") || locale.getCountry().equals("MO")) && locale.getLanguage().equals("zh")) {
            isTraditional = true;
        } else if (locale.getDisplayName().contains("國")) {
            isTraditional = true;
        }
        return isTraditional;
    }

    public static boolean isMobileNum(String phoneNum, String countryCode) {
        return true;
    }

    /**
     * px 转 dp
     */

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        Log.d("px2dip", scale + "");
        // Rounds to nearest like dip2px: 33 px at density 2.0 gives 16.5 + 0.5 = 17.
        return (int) (pxValue / scale + 0.5f);
    }

    private static void resetHeadInfo() {
        // The header is semicolon-separated key=value pairs. MAC, Android id and root state are
        // re-read on every rebuild, while adid is whatever the worker thread has stored, empty
        // until then.
        info = "appVersion=android-"
                + mVersionCode
                + "-" + BuildInfo.VERSION_NAME
                + ";sysVersion="
                + brand
                + "-"
                + Build.VERSION.RELEASE
                + ";macAddr="
                + getLocalMacAddress()
                + ";uniqueId="
                + deviceId
                + ";androidid="
                + getAndroidId()
                + ";imei="
                + getImei()
                +";adid="
                + adid
                + ";root="
                + getRootState();
    }

    public static void setAppId(String appId) {
        mAppId = appId;
    }

    public static void setAppSecret(String appSecret) {
        mAppSecret = appSecret;
    }

    /**
     * 将传入的文字数轮传入的字符串包含时， 转换指定文字为颜色，否则不处理
     */
    public static void setDifferentColorTextView(Context context, TextView textView, String[] regexArr, String fullText, String[] colorIdNameArr) {
        //判断是否包含有关的文字
        for (String regex : regexArr) {
            // Every fragment must occur in fullText and the two arrays must match in length;
            // otherwise the method returns and the TextView keeps its current text.
            if (!fullText.contains(regex)) return;
        }
        if (regexArr.length != colorIdNameArr.length) {
            return;
        }

        SpannableString styledText = new SpannableString(fullText);
        for (int i = 0; i < colorIdNameArr.length; i++) {
            ForegroundColorSpan fcs = new ForegroundColorSpan(getColor(context, colorIdNameArr[i]));//设置上色

            // Fragments are matched literally with indexOf, so only the first occurrence is
            // coloured: "Terms" and "Privacy" in "Agree Terms and Privacy" get the spans 6–11 and
            // 16–23.
            int indexFirst = fullText.indexOf(regexArr[i]);//获取指定文字位置
            styledText.setSpan(fcs, indexFirst, indexFirst + regexArr[i].length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//将文字的字体颜色改变
        }

        textView.setText(styledText);
    }

    public static void setMixAppId(String mixAppId) {
        mMixAppId = mixAppId;
    }

    public static int getScreenWidth(Context context, boolean isDp) {
        // 获取屏幕分辨率
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // 屏幕宽度
        int mScreenWidth = dm.widthPixels;

        if (!isDp) {
            return mScreenWidth;
        } else {
            float density = dm.density;
            // Same px-to-dp truncation as getScreenSmallSide, applied to the width alone.
            return (int) (mScreenWidth / density);
        }
    }

    public static String getImei(){
        return "";
    }
}
