/*
 * STAND-IN (test only) for the SDK's account and order server, a sign-in and order service that can't
 * be had here. Plain, not a rebuild of it: a JDK HttpServer on loopback 127.0.0.1:18431 that keeps
 * accounts, tokens, SMS codes, orders, events and uploaded objects in memory, checks the request
 * signature the way SignUtils / ApiSecurityUtils make it, and answers every ApiPaths endpoint (plus
 * the health check, the Play purchase verify, the OSS STS and object PUT) with the envelope
 * {"errorCode","errorMsg","data"} and the fields the SDK reads. The test environment
 * (assets/belvaza_sdk_environment_test.properties) points BELVAZA_SDK_URL here.
 */
package com.belvaza.stub;

import com.belvaza.sdk.config.ApiPaths;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

public final class AccountServer {

    public static final int PORT = 18431;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT + "/";
    /** Same values as assets/belvaza_sdk_environment_test.properties. */
    public static final String APP_ID = "10001";
    public static final String APP_SECRET = "test-app-secret";
    public static final String HEALTH_PATH = "pass/sys/health";
    public static final String VERIFY_PATH = "pass/order/google/verify";
    public static final String STS_PATH = "pass/sys/oss/sts";
    public static final String BUCKET = "belvaza-test";

    public static final int TOKEN_INVALID = 50011;
    public static final int BIND_TIPS = 51112;
    static final int BAD_SIGNATURE = 40001, BAD_PARAM = 40002, NO_ACCOUNT = 40101, BAD_PASSWORD = 40102,
            BAD_SMS_CODE = 40103, PHONE_TAKEN = 40104, PHONE_UNKNOWN = 40105, BAD_INVITE_CODE = 40106,
            NO_ORDER = 40107, THIRD_TAKEN = 40108, THIRD_NOT_BOUND = 40109, TOKEN_EXPIRED = 50012;

    private static AccountServer instance;

    /** An account. Tests flag it through the public fields. */
    public static final class UserRecord {
        public final long userId;
        public String regionNo;
        public String phone;
        /** Plain text; null when the account has none (guest, third-party, SMS login). */
        public String password;
        public String nickName;
        /** The guest login name (TOURIST_LOGIN's loginName). */
        public String loginName;
        public String headUrl = "";
        public String gender = "";
        public boolean guest;
        /** Must bind an invite code before playing (INVITE_CODE_BIND_PATH clears it). */
        public boolean inviteLimit;
        /** Must pass the SMS security check after login (SECURITY_VALID_PATH). */
        public boolean securityValid;
        /** Every login answers 51112 with bind tips instead of a session. */
        public boolean bindTips;
        public boolean adult = true;
        /** null = no logoff application; "undeal" or "contacted" = one is pending. */
        public String logoffStatus;
        public long logoffDate;
        /** platformType (google, facebook) -> openId. */
        public final Map<String, String> thirdIds = new LinkedHashMap<>();

        UserRecord(long userId) {
            this.userId = userId;
        }
    }

    /** An order placed through ORDER_SUBMIT_PATH. */
    public static final class OrderRecord {
        public final String orderNo;
        public final long userId;
        public final Map<String, String> params;
        public boolean paid;
        public String purchaseJson;

        OrderRecord(String orderNo, long userId, Map<String, String> params) {
            this.orderNo = orderNo;
            this.userId = userId;
            this.params = params;
        }
    }

    /** A failure answered as an envelope with a non-zero errorCode. */
    private static final class Failure extends RuntimeException {
        final int code;
        final Object data;

        Failure(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    private static final class Req {
        String path;
        final Map<String, String> params = new LinkedHashMap<>();
        String signature;
        final List<String> tokens = new ArrayList<>();
    }

    private interface Route {
        Object answer(Req r);
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Route> routes = new HashMap<>();

    private final Map<Long, UserRecord> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String> liveSmsCodes = new HashMap<>();
    private final Map<String, String> sentSmsCodes = new HashMap<>();
    private final List<String> inviteCodes = new ArrayList<>();
    private final Map<String, OrderRecord> orders = new LinkedHashMap<>();
    private final Map<String, byte[]> objects = new LinkedHashMap<>();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private Map<String, Object> notice;
    private boolean offline;
    private long nextUserId = 100001;
    private int nextOrder = 1;

    private AccountServer() {
        registerRoutes();
    }

    // ---------------------------------------------------------------- API for tests

    /** Starts the server once per JVM (daemon threads) and makes this copy answer it; idempotent. */
    public static synchronized AccountServer start() {
        if (instance == null) {
            instance = new AccountServer();
        }
        if (LoopbackHttp.serve("account-server", PORT, 4, instance::serve)) {
            System.out.println("[AccountServer] listening on " + BASE_URL);
        }
        return instance;
    }

    /** The instance, started if it was not. */
    public static AccountServer get() {
        return start();
    }

    /** Forgets every account, token, code, order, upload, request and the notice; back online. */
    public synchronized void reset() {
        users.clear();
        tokens.clear();
        liveSmsCodes.clear();
        sentSmsCodes.clear();
        inviteCodes.clear();
        orders.clear();
        objects.clear();
        received.clear();
        notice = null;
        offline = false;
    }

    /** The last code "sent" to this phone (null if none). */
    public synchronized String lastSmsCode(String phone) {
        return sentSmsCodes.get(phone);
    }

    /** A registered phone account; password is plain text (null for none). */
    public synchronized UserRecord createUser(String regionNo, String phone, String password) {
        UserRecord u = newUser();
        u.regionNo = regionNo;
        u.phone = phone;
        u.password = password;
        return u;
    }

    /** A new session token for the account, as a login would give. */
    public synchronized String issueToken(UserRecord user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.userId);
        return token;
    }

    /** The account a token belongs to, or null when the token is unknown (never issued or logged out). */
    public synchronized UserRecord user(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    /** Makes an invite code valid for one INVITE_CODE_BIND_PATH. */
    public synchronized void addInviteCode(String code) {
        inviteCodes.add(code);
    }

    /** Sets the current bulletin (status on); times are epoch ms; popType beforeLogin or afterLogin. */
    public synchronized void setNotice(String popType, String title, String content, long startDate, long endDate) {
        notice = bulletin("on", popType, title, content, startDate, endDate);
    }

    /** While offline every request gets HTTP 503. */
    public synchronized void setOffline(boolean offline) {
        this.offline = offline;
    }

    /** Parameters of each request received on path (e.g. ApiPaths.LOGIN), oldest first. */
    public synchronized List<Map<String, String>> requests(String path) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> m : received.getOrDefault(path, new ArrayList<>())) {
            list.add(new LinkedHashMap<>(m));
        }
        return list;
    }

    /** The orders placed, oldest first. */
    public synchronized List<OrderRecord> orders() {
        return new ArrayList<>(orders.values());
    }

    /** Uploaded objects, by "bucket/key". */
    public synchronized Map<String, byte[]> objects() {
        return new LinkedHashMap<>(objects);
    }

    // ---------------------------------------------------------------- server plumbing

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String method = ex.getRequestMethod();
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                if (offline) {
                    LoopbackHttp.send(ex, 503, "text/plain", "offline".getBytes(StandardCharsets.UTF_8));
                } else if ("PUT".equals(method) && path.startsWith(BUCKET + "/")) {
                    objects.put(path, body);
                    ex.getResponseHeaders().add("ETag", "\"" + md5(body).toUpperCase(Locale.ROOT) + "\"");
                    ex.getResponseHeaders().add("x-oss-request-id", UUID.randomUUID().toString());
                    LoopbackHttp.send(ex, 200, "text/plain", new byte[0]);
                } else if (path.equals(STS_PATH)) {
                    LoopbackHttp.send(ex, 200, "application/json;charset=utf-8", gson.toJson(sts()).getBytes(StandardCharsets.UTF_8));
                } else if (path.startsWith("help")) {
                    String html = "<html><body><h1>Help</h1><p>Customer service (test server).</p></body></html>";
                    LoopbackHttp.send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                } else {
                    answerApi(ex, path, body);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            LoopbackHttp.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void answerApi(HttpExchange ex, String path, byte[] body) throws IOException {
        Req r = new Req();
        r.path = path;
        parseParams(r, ex.getRequestURI().getRawQuery(), false);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("x-www-form-urlencoded")) {
            parseParams(r, new String(body, StandardCharsets.UTF_8), true);
        }
        if (r.params.containsKey("token")) {
            r.tokens.add(r.params.get("token"));
        }
        List<String> headerTokens = ex.getRequestHeaders().get("token");
        if (headerTokens != null) {
            r.tokens.addAll(headerTokens);
        }
        received.computeIfAbsent(path, k -> new ArrayList<>()).add(new LinkedHashMap<>(r.params));

        Route route = routes.get(path);
        if (route == null) {
            LoopbackHttp.send(ex, 404, "application/json;charset=utf-8", gson.toJson(envelope(404, "No such endpoint: " + path, null)).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, Object> answer;
        try {
            checkSignature(r);
            answer = envelope(0, "", route.answer(r));
        } catch (Failure f) {
            answer = envelope(f.code, f.getMessage(), f.data);
        }
        LoopbackHttp.send(ex, 200, "application/json;charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Query values arrive as the client wrote them (not URL-encoded; OkHttp escapes only what a URL
     * can't hold), so '+' stays '+'. Form values are URL-encoded. The first value of a key is kept;
     * the request signature is the last "signature" (the Play verify also sends the purchase's own
     * signature under that name).
     */
    private static void parseParams(Req r, String text, boolean form) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq), form);
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1), form);
            if (key.equals("signature")) {
                r.signature = value;
            }
            r.params.putIfAbsent(key, value);
        }
    }

    private static String decode(String s, boolean form) {
        return URLDecoder.decode(form ? s : s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    /** md5(sorted k=v joined by '&', empty values and signature/signType left out, + "&appSecret=" + secret). */
    private static void checkSignature(Req r) {
        if (!APP_ID.equals(r.params.get("appId"))) {
            throw new Failure(BAD_SIGNATURE, "Unknown appId", null);
        }
        TreeMap<String, String> signed = new TreeMap<>();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (!e.getValue().isEmpty() && !e.getKey().equalsIgnoreCase("signature") && !e.getKey().equalsIgnoreCase("signType")) {
                signed.put(e.getKey(), e.getValue());
            }
        }
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(e.getKey()).append('=').append(e.getValue());
        }
        content.append("&appSecret=").append(APP_SECRET);
        if (r.signature == null || !md5(content.toString()).equals(r.signature)) {
            throw new Failure(BAD_SIGNATURE, "Invalid signature", null);
        }
    }

    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errorCode", code);
        m.put("errorMsg", msg == null ? "" : msg);
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    // ---------------------------------------------------------------- endpoints

    private void registerRoutes() {
        // configuration
        routes.put(HEALTH_PATH, r -> map("status", "UP"));
        routes.put(ApiPaths.CURRENT_NOTICE_PATH, r -> notice != null ? notice : bulletin("off", "", "", "", 0, 0));
        routes.put(ApiPaths.REGION_LIST_PATH, r -> Arrays.asList(
                map("regionNo", "86", "nameZhCn", "中国大陆"),
                map("regionNo", "852", "nameZhCn", "中国香港"),
                map("regionNo", "886", "nameZhCn", "中国台湾"),
                map("regionNo", "1", "nameZhCn", "美国/加拿大")));
        routes.put(ApiPaths.GLOBAL_CFG_INFO_PATH, r -> map("enableRegisterProtect", false, "enableFeedback", true));
        routes.put(ApiPaths.GAME_CFG_INFO_PATH, r -> map("helpUrl", BASE_URL + "help"));
        routes.put(ApiPaths.BASEDATA_LIST_PATH, r -> map("logoffUrl", map("value", BASE_URL + "help/logoff")));
        routes.put(ApiPaths.APP_UPLOAD_CFG_PATH, r -> map("bucket", BUCKET, "endpoint", "http://127.0.0.1:" + PORT,
                "stsServerUrl", STS_PATH, "prefix", "test/"));
        routes.put(ApiPaths.INDULGE_LIMIT_CFG_PATH, r -> map("realNameTip", "", "realNameStatus", "off",
                "realNameDefResult", "adult", "indulgeTimeStatus", "off", "guestIndulgeTimeLimit", 0,
                "juvenileIndulgeTimeLimitWithHoliday", 0, "juvenileIndulgeTimeLimitWithoutHoliday", 0,
                "juvenileCurfewStartTime", "22:00", "juvenileCurfewEndTime", "08:00", "indulgeRechargeStatus", "off"));
        // The captcha service can't be had: init answers offline, so the client goes on without it.
        routes.put(ApiPaths.GEETEST_INIT_PATH, r -> map("offline", true, "geetestUserId", "gt-" + random.nextInt(1_000_000),
                "captchaId", "", "challenge", "", "success", "false", "new_captcha", true));

        // SMS codes
        routes.put(ApiPaths.SMS_SEND_PATH, this::sendSms);
        routes.put(ApiPaths.SMS_VALID_PATH, r -> {
            useSmsCode(need(r, "phone"), r.params.get("authCode"));
            return true;
        });

        // logins
        routes.put(ApiPaths.LOGIN, this::login);
        routes.put(ApiPaths.REGISTER, this::register);
        routes.put(ApiPaths.FAST_LOGIN, this::fastLogin);
        routes.put(ApiPaths.TOURIST_LOGIN, this::touristLogin);
        routes.put(ApiPaths.THIRD_PARTY_LOGIN, this::thirdPartyLogin);
        routes.put(ApiPaths.LOGIN_BY_TOKEN_PATH, this::loginByToken);
        routes.put(ApiPaths.LOGOUT_PATH, r -> {
            for (String t : r.tokens) {
                tokens.remove(t);
            }
            return null;
        });

        // account
        routes.put(ApiPaths.USER_INFO_PATH, r -> userDetail(currentUser(r)));
        routes.put(ApiPaths.IS_PHONE_EXIST_PATH, r -> findByPhone(r.params.get("regionNo"), need(r, "phone")) != null);
        routes.put(ApiPaths.USER_RESET_PASSWORD_PATH, this::resetPassword);
        routes.put(ApiPaths.BIND_PHONE_PATH, r -> {
            UserRecord u = currentUser(r);
            String phone = need(r, "phone");
            phoneFree(r.params.get("regionNo"), phone, u);
            useSmsCode(phone, r.params.get("authCode"));
            u.regionNo = r.params.get("regionNo");
            u.phone = phone;
            if (!isEmpty(r.params.get("password"))) {
                u.password = r.params.get("password");
            }
            u.guest = false;
            return userInfo(u, tokenOf(r, u));
        });
        routes.put(ApiPaths.UPDATE_PHONE_PATH, r -> {
            UserRecord u = currentUser(r);
            String phone = need(r, "phone");
            phoneFree(r.params.get("regionNo"), phone, u);
            useSmsCode(phone, r.params.get("authCode"));
            u.regionNo = r.params.get("regionNo");
            u.phone = phone;
            return null;
        });
        routes.put(ApiPaths.SECURITY_VALID_PATH, r -> {
            UserRecord u = currentUser(r);
            useSmsCode(u.phone, r.params.get("authCode"));
            return null;
        });
        routes.put(ApiPaths.INVITE_CODE_BIND_PATH, r -> {
            UserRecord u = currentUser(r);
            if (!inviteCodes.remove(r.params.get("inviteCodeVal"))) {
                throw new Failure(BAD_INVITE_CODE, "Invalid invitation code", null);
            }
            u.inviteLimit = false;
            return userInfo(u, tokenOf(r, u));
        });
        routes.put(ApiPaths.THIRD_BIND_PATH, r -> {
            UserRecord u = currentUser(r);
            String platform = need(r, "platformType");
            String openId = need(r, "openId");
            UserRecord owner = findByThirdId(platform, openId);
            if (owner != null && owner != u) {
                throw new Failure(THIRD_TAKEN, "This " + platform + " account is bound to another account", null);
            }
            u.thirdIds.put(platform, openId);
            return userDetail(u);
        });
        routes.put(ApiPaths.THIRD_UNBIND_PATH, r -> {
            UserRecord u = currentUser(r);
            if (u.thirdIds.remove(need(r, "platformType")) == null) {
                throw new Failure(THIRD_NOT_BOUND, "No such account is bound", null);
            }
            return userDetail(u);
        });
        routes.put(ApiPaths.LOGOFF_SUBMIT_PATH, r -> {
            UserRecord u = currentUser(r);
            need(r, "realName");
            need(r, "cardNo");
            u.logoffStatus = "undeal";
            u.logoffDate = System.currentTimeMillis();
            return null;
        });

        // game data, events and feedback (kept in requests(path))
        routes.put(ApiPaths.EVENT_ADD_PATH, r -> {
            currentUser(r);
            need(r, "type");
            return null;
        });
        routes.put(ApiPaths.DATA_UPLOAD_PATH, r -> {
            currentUser(r);
            return null;
        });
        routes.put(ApiPaths.FEEDBACK_SUBMIT_PATH, r -> {
            need(r, "content");
            return null;
        });

        // orders
        routes.put(ApiPaths.ORDER_SUBMIT_PATH, r -> {
            UserRecord u = currentUser(r);
            need(r, "prodId");
            String orderNo = "BZ" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date())
                    + String.format("%06d", nextOrder++);
            orders.put(orderNo, new OrderRecord(orderNo, u.userId, new LinkedHashMap<>(r.params)));
            return orderNo;
        });
        routes.put(ApiPaths.ORDER_PAY_QUERY_PATH, r -> {
            currentUser(r);
            return map("paySucc", order(need(r, "orderNo")).paid);
        });
        // Unlike a verify against Google Play, nothing here asks Play about the purchase. Any
        // originalJson marks the order named by accountId as paid, once the caller's token is
        // known.
        routes.put(VERIFY_PATH, r -> {
            currentUser(r);
            OrderRecord o = order(need(r, "accountId"));
            o.purchaseJson = need(r, "originalJson");
            o.paid = true;
            return null;
        });
    }

    /**
     * No text message leaves this stub, as a real SMS sender's would. The six-digit code is
     * printed to standard output and kept, live for one use and in sentSmsCodes for lastSmsCode.
     */
    private Object sendSms(Req r) {
        String regionNo = r.params.get("regionNo");
        String phone = need(r, "phone");
        String operType = r.params.get("operType");
        boolean known = findByPhone(regionNo, phone) != null;
        if ("regist".equals(operType) && known) {
            throw new Failure(PHONE_TAKEN, "This phone number is already registered", null);
        }
        if ("password".equals(operType) && !known) {
            throw new Failure(PHONE_UNKNOWN, "This phone number is not registered", null);
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        liveSmsCodes.put(phone, code);
        sentSmsCodes.put(phone, code);
        System.out.println("[AccountServer] SMS code for +" + regionNo + " " + phone + " (" + operType + "): " + code);
        return null;
    }

    private Object login(Req r) {
        UserRecord u = findByPhone(r.params.get("regionNo"), need(r, "username"));
        if (u == null) {
            throw new Failure(NO_ACCOUNT, "This account does not exist", null);
        }
        String password = password(r, "password");
        if (u.password == null || !u.password.equals(password)) {
            throw new Failure(BAD_PASSWORD, "Incorrect account or password", null);
        }
        return session(u);
    }

    private Object register(Req r) {
        String regionNo = r.params.get("regionNo");
        String phone = need(r, "phone");
        if (findByPhone(regionNo, phone) != null) {
            throw new Failure(PHONE_TAKEN, "This phone number is already registered", null);
        }
        String password = password(r, "password");
        useSmsCode(phone, r.params.get("authCode"));
        UserRecord u = createUser(regionNo, phone, password);
        if (!isEmpty(r.params.get("nickName"))) {
            u.nickName = r.params.get("nickName");
        }
        return session(u);
    }

    /** Logs in by SMS code; an unknown phone is registered on the way (no password). */
    private Object fastLogin(Req r) {
        String regionNo = r.params.get("regionNo");
        String phone = need(r, "phone");
        useSmsCode(phone, r.params.get("authCode"));
        UserRecord u = findByPhone(regionNo, phone);
        return session(u != null ? u : createUser(regionNo, phone, null));
    }

    private Object touristLogin(Req r) {
        String loginName = need(r, "loginName");
        UserRecord u = null;
        for (UserRecord each : users.values()) {
            if (loginName.equals(each.loginName)) {
                u = each;
            }
        }
        if (u == null) {
            u = newUser();
            u.guest = true;
            u.loginName = loginName;
            u.nickName = "Guest" + u.userId;
        }
        return session(u);
    }

    private Object thirdPartyLogin(Req r) {
        String platform = need(r, "platformType");
        String openId = need(r, "openId");
        UserRecord u = findByThirdId(platform, openId);
        if (u == null) {
            u = newUser();
            u.thirdIds.put(platform, openId);
            if (!isEmpty(r.params.get("nickName"))) {
                u.nickName = r.params.get("nickName");
            }
            u.headUrl = r.params.getOrDefault("headUrl", "");
            u.gender = r.params.getOrDefault("gender", "");
        }
        return session(u);
    }

    /** An unknown token is not 50011 here: the client then opens the login screen itself. */
    private Object loginByToken(Req r) {
        String token = r.params.get("token");
        UserRecord u = user(token);
        if (u == null) {
            throw new Failure(TOKEN_EXPIRED, "Your login has expired, please log in again", null);
        }
        if (u.bindTips) {
            throw new Failure(BIND_TIPS, "Please log in with your bound account", bindTips(u));
        }
        return userInfo(u, token);
    }

    private Object resetPassword(Req r) {
        String phone = need(r, "phone");
        UserRecord u = findByPhone(r.params.get("regionNo"), phone);
        if (u == null) {
            throw new Failure(PHONE_UNKNOWN, "This phone number is not registered", null);
        }
        String password = need(r, "newPassword");
        useSmsCode(phone, r.params.get("authCode"));
        u.password = password;
        return null;
    }

    // ---------------------------------------------------------------- helpers

    private UserRecord newUser() {
        UserRecord u = new UserRecord(nextUserId++);
        u.nickName = "Player" + u.userId;
        users.put(u.userId, u);
        return u;
    }

    /** The user of the first known token (form "token", then the "token" headers), else 50011. */
    private UserRecord currentUser(Req r) {
        for (String t : r.tokens) {
            UserRecord u = user(t);
            if (u != null) {
                return u;
            }
        }
        throw new Failure(TOKEN_INVALID, "Your login has expired, please log in again", null);
    }

    private String tokenOf(Req r, UserRecord u) {
        for (String t : r.tokens) {
            if (user(t) == u) {
                return t;
            }
        }
        return null;
    }

    private Object session(UserRecord u) {
        if (u.bindTips) {
            throw new Failure(BIND_TIPS, "Please log in with your bound account", bindTips(u));
        }
        return userInfo(u, issueToken(u));
    }

    private UserRecord findByPhone(String regionNo, String phone) {
        for (UserRecord u : users.values()) {
            if (phone.equals(u.phone) && (isEmpty(regionNo) || isEmpty(u.regionNo) || regionNo.equals(u.regionNo))) {
                return u;
            }
        }
        return null;
    }

    private UserRecord findByThirdId(String platform, String openId) {
        for (UserRecord u : users.values()) {
            if (openId.equals(u.thirdIds.get(platform))) {
                return u;
            }
        }
        return null;
    }

    private void phoneFree(String regionNo, String phone, UserRecord self) {
        UserRecord owner = findByPhone(regionNo, phone);
        if (owner != null && owner != self) {
            throw new Failure(PHONE_TAKEN, "This phone number is bound to another account", null);
        }
    }

    private OrderRecord order(String orderNo) {
        OrderRecord o = orders.get(orderNo);
        if (o == null) {
            throw new Failure(NO_ORDER, "Order not found: " + orderNo, null);
        }
        return o;
    }

    /** Checks and uses up the live code of the phone. */
    private void useSmsCode(String phone, String code) {
        if (isEmpty(code) || phone == null || !code.equals(liveSmsCodes.get(phone))) {
            throw new Failure(BAD_SMS_CODE, "Incorrect or expired verification code", null);
        }
        liveSmsCodes.remove(phone);
    }

    /** With encode=true the UI sends MD5hex(pw)[0..8].toUpperCase() + base64(pw); else plain text. */
    private static String password(Req r, String key) {
        String value = need(r, key);
        if (!"true".equals(r.params.get("encode"))) {
            return value;
        }
        try {
            String plain = new String(Base64.getDecoder().decode(value.substring(8)), StandardCharsets.UTF_8);
            if (md5(plain).substring(0, 8).toUpperCase(Locale.ROOT).equals(value.substring(0, 8))) {
                return plain;
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException malformed) {
            // answered below
        }
        throw new Failure(BAD_PARAM, "Malformed password", null);
    }

    private static String need(Req r, String key) {
        String value = r.params.get(key);
        if (isEmpty(value)) {
            throw new Failure(BAD_PARAM, "Missing parameter: " + key, null);
        }
        return value;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** UserInfo as the login results carry it. */
    private Map<String, Object> userInfo(UserRecord u, String token) {
        long remain = u.logoffStatus == null ? 0 : Math.max(0, u.logoffDate + 7L * 24 * 3600 * 1000 - System.currentTimeMillis());
        return map("userId", u.userId, "guest", u.guest, "phone", u.phone == null ? "" : u.phone,
                "nickName", u.nickName, "headUrl", u.headUrl, "gender", u.gender, "token", token,
                "realNameValid", u.adult, "inviteLimit", u.inviteLimit, "realNameValidResult", u.adult ? "adult" : "juvenile",
                "adult", u.adult, "indulgeLimitStatus", "off", "realNameUpdateLimit", 0,
                "logoffApply", map("logoffDate", u.logoffDate, "logoffRemainTime", remain,
                        "dealStatus", u.logoffStatus == null ? "none" : u.logoffStatus),
                "securityValid", u.securityValid, "regionNo", u.regionNo == null ? "" : u.regionNo);
    }

    /** BelvaZaUserInfoDetail (USER_INFO_PATH, third bind/unbind). */
    private Map<String, Object> userDetail(UserRecord u) {
        long recharge = 0;
        for (OrderRecord o : orders.values()) {
            if (o.userId == u.userId && o.paid) {
                try {
                    recharge += Long.parseLong(o.params.getOrDefault("totalFee", "0"));
                } catch (NumberFormatException notANumber) {
                    // not counted
                }
            }
        }
        List<Object> thirds = new ArrayList<>();
        for (Map.Entry<String, String> e : u.thirdIds.entrySet()) {
            thirds.add(map("platformType", e.getKey(), "openId", e.getValue()));
        }
        return map("nickName", u.nickName, "name", "", "regionNo", u.regionNo == null ? "" : u.regionNo,
                "phone", u.phone == null ? "" : u.phone, "guest", u.guest, "adult", u.adult,
                "realNameValidResult", u.adult ? "adult" : "juvenile", "cardNo", "", "totalRecharge", recharge,
                "totalRechargeCode", "", "thirdBindInfo", thirds);
    }

    /** ChangeBindTipsInfo's data: the phone the account is bound to, highlighted. */
    private static Map<String, Object> bindTips(UserRecord u) {
        String phone = u.phone == null || u.phone.length() < 4 ? "****" : "****" + u.phone.substring(u.phone.length() - 4);
        String content = "This account is bound to the phone number " + phone + ". Please log in with that phone number.";
        int start = content.indexOf(phone);
        return map("title", "Account bound", "content", content,
                "colorRender", Arrays.asList(map("color", "#FF9900", "start", start, "end", start + phone.length())),
                "link", map("text", "Contact customer service", "url", BASE_URL + "help/bind"));
    }

    private static Map<String, Object> bulletin(String status, String popType, String title, String content, long start, long end) {
        return map("status", status, "startDate", start, "endDate", end, "popType", popType,
                "title", title, "content", content, "linkOpenMode", "inapp");
    }

    /** What the OSS client's OSSAuthCredentialsProvider reads. */
    private Map<String, Object> sts() {
        // The keys handed out are random and are never checked. serve takes any PUT under the
        // bucket path without reading a signature, unlike OSS, which checks the signature of each
        // request.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        iso.setTimeZone(TimeZone.getTimeZone("GMT"));
        return map("StatusCode", 200, "AccessKeyId", "STS.test" + random.nextInt(1000),
                "AccessKeySecret", UUID.randomUUID().toString().replace("-", ""),
                "SecurityToken", UUID.randomUUID().toString(),
                "Expiration", iso.format(new Date(System.currentTimeMillis() + 3600_000L)));
    }
}
