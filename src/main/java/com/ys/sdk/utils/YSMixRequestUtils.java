/*
 * Sends every mix-server call through one shared OkHttp client. Each public method builds its own
 * params map and an Answer. post adds the common identity fields, enqueues the call and sorts the
 * reply into data or an error text. deliver then moves to the main looper and calls the Answer. An
 * Answer gets at most one of onData or onFailure. Before init, post fails at once on the caller's
 * thread and sends nothing.
 */
package com.ys.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.ys.sdk.YSMixSDK;
import com.ys.sdk.bean.YSMixBulletinDetail;
import com.ys.sdk.bean.YSMixCheckTextResult;
import com.ys.sdk.bean.YSMixConfig;
import com.ys.sdk.bean.YSMixUserGameData;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixUpdateInfoCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The mix server's requests. Each is a POST of a JSON object to YSMixConfig.serverUrl + path,
 * carrying appId, channelId, pid, areaServer and userId (the mix login) besides its own fields;
 * the server answers {"code":0,"msg":"...","data":...}, code 0 meaning success. Results reach the
 * callbacks on the main thread.
 */
public class YSMixRequestUtils {
    private static final String TAG = "YSMixRequest";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client serves every request, with 7 s each for connect, read and write, so a stalled
     * server ends as a network error after about that long. SdkJobHost.settle reads this static
     * field by the name "client" to count calls still in flight, so renaming it breaks that wait.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(7, TimeUnit.SECONDS)
            .readTimeout(7, TimeUnit.SECONDS)
            .writeTimeout(7, TimeUnit.SECONDS)
            .build();

    /**
     * This two-outcome callback lets onData throw JSONException when data is missing or of the
     * wrong type; deliver turns that into onFailure with the whole response.
     */
    private interface Answer {
        void onData(JSONObject response) throws JSONException;

        void onFailure(String message);
    }

    /**
     * Tokens of the game's attribution events, kept on YSMixSDK (setAdjustMap).
     */
    public static void getAdjust() {
        // setAdjustMap is called even when data is absent or not an object, with an empty map that
        // replaces the earlier one.
        post("mix/adjust", new HashMap<String, Object>(), new Answer() {
            @Override
            public void onData(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                Map<String, String> map = new HashMap<>();
                if (data != null) {
                    Iterator<String> keys = data.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // optString turns each value into text, e.g. a number 12 is stored as
                        // "12".
                        map.put(key, data.optString(key));
                    }
                }
                YSMixSDK.getInstance().setAdjustMap(map);
            }

            @Override
            public void onFailure(String message) {
                Log.e(TAG, "adjust: " + message);
            }
        });
    }

    /**
     * Ends the mix login at the server and forgets it here.
     */
    public static void logout() {
        Map<String, Object> params = new HashMap<>();
        // clearLogin runs right after the enqueue, not after the answer. post has already copied
        // the userId into params, so the logout request still carries the old login.
        post("mix/logout", params, logOnly("logout"));
        SdkStateHolder.getInstance().clearLogin();
    }

    /**
     * The event with its properties, counted against the current role and the analytics distinct
     * id.
     */
    public static void submitEvent(String eventType, Map<String, Object> eventMap) {
        Map<String, Object> params = new HashMap<>();
        params.put("eventType", eventType);
        // A null map is sent as an empty object, so the server always gets a properties field.
        params.put("properties", eventMap == null ? new HashMap<String, Object>() : eventMap);
        params.put("distinctId", SdkStateHolder.getInstance().getDistinctId());
        // roleId and serverId go only once a role has been stored with
        // YSMixGameProcessUtils.gameProcess; earlier events are sent without them.
        YSMixUserGameData role = YSMixGameProcessUtils.getInstance().getCurrentRole();
        if (role != null) {
            params.put("roleId", role.getRoleID());
            params.put("serverId", role.getServerId());
        }
        post("mix/event", params, logOnly("event " + eventType));
    }

    /**
     * data must not be null. This does not change the current role that submitEvent reads; that is
     * set with YSMixGameProcessUtils.gameProcess.
     */
    public static void submitGameData(YSMixUserGameData data) {
        Map<String, Object> params = new HashMap<>();
        params.put("roleId", data.getRoleID());
        params.put("roleName", data.getRoleName());
        params.put("roleLevel", data.getRoleLevel());
        params.put("serverId", data.getServerId());
        params.put("serverName", data.getServerName());
        post("mix/role", params, logOnly("role"));
    }

    public static void getAgeTip(final YSMixCallback2<String> callback) {
        post("mix/ageTip", new HashMap<String, Object>(), new Answer() {
            @Override
            public void onData(JSONObject response) {
                // optString gives "" when data is missing, so such a reply still reaches onSuccess
                // as an empty string and not onFailure.
                callback.onSuccess(response.optString("data"));
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(message);
            }
        });
    }

    public static void getBulletin(final YSMixCallback2<YSMixBulletinDetail> callback) {
        post("mix/bulletin", new HashMap<String, Object>(), new Answer() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                // getJSONObject throws when data is absent or not an object, and deliver reports
                // that as "bad answer". Gson then fills the bean from the object's text.
                callback.onSuccess(new Gson().fromJson(response.getJSONObject("data").toString(), YSMixBulletinDetail.class));
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(message);
            }
        });
    }

    /**
     * The server's clock as a Long in ms since the epoch.
     */
    public static void getServerTime(final YSMixCallback2 callback) {
        post("mix/serverTime", new HashMap<String, Object>(), new Answer() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                // org.json's getLong also takes a number written as a string, e.g. "1500" gives
                // 1500L; any other value ends in onFailure.
                callback.onSuccess(Long.valueOf(response.getLong("data")));
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(message);
            }
        });
    }

    public static void getGameUpdateInfo(final YSMixUpdateInfoCallback callback) {
        post("mix/updateInfo", new HashMap<String, Object>(), new Answer() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                // The data object is handed on as JSON text, not parsed into a bean; a missing
                // data object fails as in getBulletin.
                callback.onSuccess(response.getJSONObject("data").toString());
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(message);
            }
        });
    }

    /**
     * The verdict on the text comes from the server; the text is sent as is, without checking it
     * here.
     */
    public static void checkText(String text, final YSMixCallback2<YSMixCheckTextResult.CheckTextResult> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("text", text);
        post("mix/checkText", params, new Answer() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                callback.onSuccess(new Gson().fromJson(response.getJSONObject("data").toString(), YSMixCheckTextResult.CheckTextResult.class));
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(message);
            }
        });
    }

    /**
     * Binds the alias to this device's push token.
     */
    public static void pushBind(String alias, String token) {
        Map<String, Object> params = new HashMap<>();
        params.put("alias", alias);
        params.put("token", token);
        post("mix/push/bind", params, logOnly("push bind"));
    }

    public static void pushUnbind(String alias) {
        Map<String, Object> params = new HashMap<>();
        params.put("alias", alias);
        post("mix/push/unbind", params, logOnly("push unbind"));
    }

    /**
     * This is for calls whose outcome the game never receives: both outcomes are only logged,
     * tagged with what.
     */
    private static Answer logOnly(final String what) {
        return new Answer() {
            @Override
            public void onData(JSONObject response) {
                Log.d(TAG, what + " done");
            }

            @Override
            public void onFailure(String message) {
                Log.e(TAG, what + " failed: " + message);
            }
        };
    }

    /**
     * params is changed in place. The common keys are put last, so they overwrite any key of the
     * same name that a caller set.
     */
    private static void post(String path, Map<String, Object> params, final Answer answer) {
        YSMixSDK sdk = YSMixSDK.getInstance();
        String serverUrl = YSMixConfig.getInstance().serverUrl;
        // A null serverUrl means init has not loaded the config. The failure then runs right here
        // on the caller's thread, not via the main looper.
        if (serverUrl == null) {
            answer.onFailure("mix SDK not initialised");
            return;
        }
        params.put("appId", YSMixConfig.getInstance().appId);
        params.put("channelId", YSMixConfig.getInstance().channelId);
        params.put("pid", sdk.getmPID());
        params.put("areaServer", sdk.getmAreaServer());
        params.put("userId", SdkStateHolder.getInstance().getUserId());
        // The URL is plain concatenation and the paths have no leading slash, so serverUrl needs
        // its own trailing slash.
        Request request = new Request.Builder()
                .url(serverUrl + path)
                .post(RequestBody.create(new Gson().toJson(params), JSON))
                .build();
        // enqueue calls back on OkHttp's own threads; that is why every outcome goes through
        // deliver.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Timeouts arrive here too, as an IOException.
                deliver(answer, null, "network error: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check. Reading it in full also closes the
                // response.
                String body = response.body().string();
                // Any non-2xx status fails as e.g. "HTTP 500", even when the body holds a JSON
                // code.
                if (!response.isSuccessful()) {
                    deliver(answer, null, "HTTP " + response.code());
                    return;
                }
                try {
                    JSONObject json = new JSONObject(body);
                    // A missing code counts as -1 and fails. The message is then msg, or "" when
                    // msg is absent.
                    if (json.optInt("code", -1) != 0) {
                        deliver(answer, null, json.optString("msg"));
                    } else {
                        deliver(answer, json, null);
                    }
                } catch (JSONException e) {
                    deliver(answer, null, "bad answer: " + body);
                }
            }
        });
    }

    private static void deliver(final Answer answer, final JSONObject response, final String error) {
        // A Handler on the main looper runs the Answer on the UI thread. In Robolectric tests it
        // runs only when the main looper is idled, which SdkJobHost.waitFor does.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A null response marks failure; every success path passes the parsed JSON, which
                // is never null.
                if (response == null) {
                    answer.onFailure(error);
                    return;
                }
                try {
                    answer.onData(response);
                } catch (JSONException e) {
                    answer.onFailure("bad answer: " + response);
                }
            }
        });
    }
}
