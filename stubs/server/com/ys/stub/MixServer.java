/*
 * STAND-IN (test only) for the mix server that YSMixRequestUtils calls, a game-operations service
 * that can't be had here. Plain, not a rebuild of it: a JDK HttpServer on loopback
 * 127.0.0.1:18432 that keeps its state in memory and answers the POSTed JSON requests under
 * mix/ (adjust, logout, event, role, ageTip, bulletin, serverTime, updateInfo, checkText,
 * push/bind, push/unbind) with {"code","msg","data"}. The test environment
 * (assets/belvaza_mix_environment_test.json) points serverUrl here.
 */
package com.ys.stub;

import com.belvaza.stub.LoopbackHttp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds one MixServer per class copy and hands its serve method to LoopbackHttp as the handler,
 * which answers each POST to a known route with a code/msg/data JSON object. serve parses the body
 * as a JSON map and records it under its path before any check. It then rejects any appId other
 * than the string APP_ID with 40001 and lets the route answer. A Failure thrown by a route or by
 * require becomes that code and message, with no data. An unknown path or a non-POST method gets
 * 404 with an empty body. Request handling, the setters, reset and the readers all lock the same
 * instance, so tests can change answers while the server runs.
 */
public final class MixServer {

    public static final int PORT = 18432;
    /** Same value as assets/belvaza_mix_environment_test.json. */
    public static final String APP_ID = "20001";
    static final int UNKNOWN_APP = 40001, BAD_PARAM = 40002, NOT_FOUND = 40400;

    private static MixServer instance;

    private interface Route {
        Object answer(Map<String, Object> body);
    }

    /** A failure answered with a non-zero code. */
    private static final class Failure extends RuntimeException {
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final Gson gson = new Gson();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> received = new HashMap<>();
    private final Map<String, String> adjust = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> roles = new LinkedHashMap<>();
    private final Map<String, String> pushTokens = new LinkedHashMap<>();
    private final Set<String> blockedWords = new LinkedHashSet<>();
    private String ageTip;
    private Map<String, Object> bulletin;
    private Map<String, Object> updateInfo;

    private MixServer() {
        routes.put("mix/adjust", b -> new LinkedHashMap<>(adjust));
        routes.put("mix/logout", b -> {
            require(b, "userId");
            return null;
        });
        routes.put("mix/event", b -> {
            require(b, "eventType");
            return null;
        });
        routes.put("mix/role", b -> {
            require(b, "roleId");
            roles.put(b.get("serverId") + "/" + b.get("roleId"), b);
            return null;
        });
        routes.put("mix/ageTip", b -> {
            if (ageTip == null) {
                throw new Failure(NOT_FOUND, "no age tip");
            }
            return ageTip;
        });
        routes.put("mix/bulletin", b -> {
            if (bulletin == null) {
                throw new Failure(NOT_FOUND, "no bulletin");
            }
            return bulletin;
        });
        routes.put("mix/serverTime", b -> System.currentTimeMillis());
        routes.put("mix/updateInfo", b -> {
            if (updateInfo == null) {
                throw new Failure(NOT_FOUND, "no update info");
            }
            return updateInfo;
        });
        routes.put("mix/checkText", b -> {
            String text = require(b, "text");
            String masked = text;
            for (String word : blockedWords) {
                masked = masked.replace(word, "*".repeat(word.length()));
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("pass", masked.equals(text));
            result.put("text", masked);
            return result;
        });
        routes.put("mix/push/bind", b -> {
            pushTokens.put(require(b, "alias"), require(b, "token"));
            return null;
        });
        routes.put("mix/push/unbind", b -> {
            if (pushTokens.remove(require(b, "alias")) == null) {
                throw new Failure(NOT_FOUND, "alias not bound");
            }
            return null;
        });
    }

    // ---------------------------------------------------------------- API for tests

    /** Starts the server once per JVM (daemon threads) and makes this copy answer it; idempotent. */
    public static synchronized MixServer start() {
        if (instance == null) {
            instance = new MixServer();
        }
        LoopbackHttp.serve("mix-server", PORT, 2, instance::serve);
        return instance;
    }

    public static MixServer get() {
        return start();
    }

    /** Forgets every request, role, binding, setting and word. */
    public synchronized void reset() {
        received.clear();
        adjust.clear();
        roles.clear();
        pushTokens.clear();
        blockedWords.clear();
        ageTip = null;
        bulletin = null;
        updateInfo = null;
    }

    /** JSON bodies received on path (e.g. "mix/event"), oldest first. */
    public synchronized List<Map<String, Object>> requests(String path) {
        return new ArrayList<>(received.getOrDefault(path, new ArrayList<>()));
    }

    /** alias -> push token of the bound aliases. */
    public synchronized Map<String, String> pushBindings() {
        return new LinkedHashMap<>(pushTokens);
    }

    /** The last role data reported for serverId/roleId, or null. */
    public synchronized Map<String, Object> role(String serverId, String roleId) {
        return roles.get(serverId + "/" + roleId);
    }

    public synchronized void setAdjustToken(String event, String token) {
        adjust.put(event, token);
    }

    public synchronized void setAgeTip(String text) {
        ageTip = text;
    }

    public synchronized void setBulletin(String title, String content) {
        bulletin = new LinkedHashMap<>();
        bulletin.put("title", title);
        bulletin.put("content", content);
    }

    public synchronized void setUpdateInfo(String version, boolean forceUpdate, String apkUrl) {
        updateInfo = new LinkedHashMap<>();
        updateInfo.put("version", version);
        updateInfo.put("forceUpdate", forceUpdate);
        updateInfo.put("apkUrl", apkUrl);
    }

    /** Text containing the word fails the text check, the word masked with '*'. */
    public synchronized void blockWord(String word) {
        blockedWords.add(word);
    }

    // ---------------------------------------------------------------- server plumbing

    private static String require(Map<String, Object> body, String key) {
        Object value = body.get(key);
        if (value == null || String.valueOf(value).isEmpty()) {
            throw new Failure(BAD_PARAM, "missing " + key);
        }
        return String.valueOf(value);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, Object> answer = new LinkedHashMap<>();
        int status = 200;
        synchronized (this) {
            Route route = routes.get(path);
            if (route == null || !"POST".equals(exchange.getRequestMethod())) {
                status = 404;
            } else {
                Map<String, Object> body = gson.fromJson(text, new TypeToken<Map<String, Object>>() { }.getType());
                if (body == null) {
                    body = new LinkedHashMap<>();
                }
                received.computeIfAbsent(path, k -> new ArrayList<>()).add(body);
                try {
                    if (!APP_ID.equals(body.get("appId"))) {
                        throw new Failure(UNKNOWN_APP, "unknown appId " + body.get("appId"));
                    }
                    Object data = route.answer(body);
                    answer.put("code", 0);
                    answer.put("msg", "ok");
                    answer.put("data", data);
                } catch (Failure f) {
                    answer.put("code", f.code);
                    answer.put("msg", f.getMessage());
                }
            }
        }
        byte[] out = (status == 200 ? gson.toJson(answer) : "").getBytes(StandardCharsets.UTF_8);
        LoopbackHttp.send(exchange, status, "application/json; charset=utf-8", out);
    }
}
