/*
 * Constant server paths, grouped by area: bulletin, regions and configuration; login and account;
 * game data, events, feedback and orders. Each path is relative, with no leading '/', and callers
 * append it directly to AppConfig.baseUrl. So a base ending in '/' plus "pass/user/login" yields
 * ".../pass/user/login".
 */
package com.belvaza.sdk.config;

/**
 * Server endpoints, relative to {@link AppConfig#baseUrl} (which ends with '/').
 */
public final class ApiPaths {

    /**
     * The private constructor means the class only carries constants and is never instantiated.
     */
    private ApiPaths() {
    }

    // bulletin, regions and configuration
    public static final String CURRENT_NOTICE_PATH = "pass/game/notice/getCurrent";
    /**
     * A leading '/' added to any path here would double the slash after baseUrl.
     */
    public static final String REGION_LIST_PATH = "pass/sys/region/list";
    public static final String GLOBAL_CFG_INFO_PATH = "pass/sys/globalCfg/info";
    public static final String GAME_CFG_INFO_PATH = "pass/game/cfg/info";
    public static final String BASEDATA_LIST_PATH = "pass/sys/basedata/list";
    public static final String APP_UPLOAD_CFG_PATH = "pass/sys/upload/cfg";
    public static final String INDULGE_LIMIT_CFG_PATH = "pass/game/indulgeLimit/cfg";
    public static final String GEETEST_INIT_PATH = "pass/geetest/init";

    // login and account
    public static final String LOGIN = "pass/user/login";
    public static final String REGISTER = "pass/user/register";
    public static final String FAST_LOGIN = "pass/user/fastLogin";
    public static final String TOURIST_LOGIN = "pass/user/touristLogin";
    public static final String THIRD_PARTY_LOGIN = "pass/user/thirdLogin";
    /**
     * The account flows share the pass/user/ prefix, with phone and third-party binding also under
     * it, while SMS has its own pass/sms/ prefix.
     */
    public static final String LOGIN_BY_TOKEN_PATH = "pass/user/loginByToken";
    public static final String LOGOUT_PATH = "pass/user/logout";
    public static final String USER_INFO_PATH = "pass/user/info";
    public static final String SMS_SEND_PATH = "pass/sms/send";
    public static final String SMS_VALID_PATH = "pass/sms/valid";
    public static final String USER_RESET_PASSWORD_PATH = "pass/user/resetPassword";
    public static final String INVITE_CODE_BIND_PATH = "pass/user/inviteCode/bind";
    public static final String IS_PHONE_EXIST_PATH = "pass/user/phone/exist";
    public static final String BIND_PHONE_PATH = "pass/user/phone/bind";
    public static final String UPDATE_PHONE_PATH = "pass/user/phone/update";
    public static final String SECURITY_VALID_PATH = "pass/user/security/valid";
    public static final String THIRD_BIND_PATH = "pass/user/third/bind";
    public static final String THIRD_UNBIND_PATH = "pass/user/third/unbind";
    public static final String LOGOFF_SUBMIT_PATH = "pass/user/logoff/submit";

    // game data, events, feedback and orders
    public static final String DATA_UPLOAD_PATH = "pass/game/data/upload";
    public static final String EVENT_ADD_PATH = "pass/game/event/add";
    public static final String FEEDBACK_SUBMIT_PATH = "pass/feedback/submit";
    /**
     * Order paths sit under pass/order/, the same prefix as the pay plugin's Google verify path.
     */
    public static final String ORDER_SUBMIT_PATH = "pass/order/submit";
    public static final String ORDER_PAY_QUERY_PATH = "pass/order/payQuery";
}
