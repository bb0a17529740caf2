package com.belvaza.sdk;

/**
 * Use for pass data between ui and service, activity and fragment <br/>
 * <br/>
 * 主要用于在SDK内部各页面之间传递数据的键值
 * <br/>
 */
public class BundleKeys {

    //用户头像
    public final static String HEAD_URL_KEY = "BUNDLE_HEADURL";
    // code
    public final static String CODE_KEY = "BUNDLE_CODE";
    // Parcelable
    public final static String PARCELABLE_KEY = "BUNDLE_PARCELABLE";
    // is authentication successfully
    public final static String IS_AUTH_KEY = "isAuth";
    // Age
    public final static String AGE_KEY = "age";
    // Application id
    public static String APP_ID_KEY = "belvaza_sdk_app_id";
    // Application secret
    public static String APP_SECRET_KEY = "belvaza_sdk_app_secret";
    // Product name
    public final static String PRODUCT_NAME_KEY = "BUNDLE_PRODUCT_NAME";
    // Product ID
    public final static String PRODUCT_ID_KEY = "BUNDLE_PRODUCT_ID";
    // Money
    public final static String MONEY_KEY = "BUNDLE_MONEY";
    // 订单Id
    public final static String ORDER_ID_KEY = "BUNDLE_ORDER_ID";
    // bind
    public final static String BIND_KEY = "BUNDLE_BIND";
    // Boolean
    public final static String BOOLEAN_KEY = "BUNDLE_BOOLEAN";
    // Long
    public final static String LONG_KEY = "BUNDLE_LONG";
    // 防沉迷时间限制提醒
    public final static String BOOLEAN_CHILD_TIME_LIMIT_KEY =
            "BUNDLE_BOOLEAN_CHILD_TIME_LIMIT";
    // Type
    public final static String TYPE_KEY = "BUNDLE_TYPE";

    // Type2
    public final static String TYPE2_KEY = "BUNDLE_TYPE2";

    // key
    public final static String KEY_KEY = "BUNDLE_KEY";
    // phone
    public final static String PHONE_KEY = "BUNDLE_PHNOE";
    // region code
    public final static String REGION_CODE_KEY = "BUNDLE_REGION_CODE";
    // count
    public final static String COUNT_KEY = "BUNDLE_COUNT";
    // name
    public final static String NAME_KEY = "BUNDLE_NAME";
    // card
    public final static String CARD_KEY = "BUNDLE_CARD";
    // content
    public final static String CONTENT_KEY = "BUNDLE_CONTENT";
    // tip
    public final static String TIP_KEY = "BUNDLE_TIP";
    // LoginResult
    public final static String LOGIN_RESULT_KEY = "BUNDLE_LOGIN_RESULT";

    // Indulge Config
    public final static String INDULGE_CONFIG_KEY = "BUNDLE_INDULGE_CONFIG";

    // openid
    public final static String OPENID_KEY = "BUNDLE_OPENID";
    // unionid
    public final static String UNIONID_KEY = "BUNDLE_UNIONID";
    // 性别
    public final static String GENDER_KEY = "BUNDLE_GENDER";
    // 昵称
    public final static String NICKNAME_KEY = "BUNDLE_NICKNAME";
}
