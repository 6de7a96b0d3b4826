/*
 * Keeps OAuth and device state in memory behind three synchronized handlers. platform checks the
 * password and, if it matches, issues a one-time code and redirects with it. token trades that
 * code, or an unexpired refresh token, for a new access and refresh pair; a refresh also drops all
 * of that user's earlier access tokens. api checks the access token and sets rtn before serve runs
 * the call. listPeer and bind work on the device-to-user map. Every other path needs a device
 * bound to the caller, and that device's tasks are first advanced by elapsed wall time, so
 * progress, counts and free space reflect the current moment.
 */
package com.priviren.host.web;

import com.priviren.host.router.RouterHost;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the remote-download cloud: its OAuth server (https://open-api-auth.cyvolio.com:
 * /platform, the sign-in page that redirects to redirect_uri?code=..., and /auth2/token, which
 * trades a code or a refresh token for tokens) and its API (http://api.yuancheng.cyvolio.com:
 * listPeer, bind, boxSpace, urlResolve, createTask, list, pause, start, del; replies {rtn, ...},
 * rtn 0 = ok, 2002 token expired, 2003 token unknown). Accounts: demo/demo123 and friend/friend123.
 * Binding takes the router whose plugin shows the activation key (RouterHost.bindXunlei); its
 * peer id is the router's MAC in hex plus "004V". The cloud keeps each device's tasks: a URL is
 * resolved by asking its host (HEAD, loopback hosts only) for the size, and a running task
 * "downloads" at RATE bytes a second until it is done; the device has CAPACITY bytes.
 */
public final class XunleiCloud {

    static final String AUTH_HOST = "open-api-auth.cyvolio.com";
    static final String API_HOST = "api.yuancheng.cyvolio.com";
    static final long ACCESS_LIFE = 2 * 3600;
    static final long REFRESH_LIFE = 30 * 24 * 3600;
    static final long RATE = 1024 * 1024;
    static final long CAPACITY = 8L * 1024 * 1024 * 1024;
    static final int DOWNLOADING = 0, PAUSE = 9, SUCCESS = 11, DELETE = 15;

    private static final class Token {
        final String user;
        final long expires;

        Token(String user, long expires) {
            this.user = user;
            this.expires = expires;
        }
    }

    private static final class Task {
        final int id;
        final String url;
        final String name;
        final long size;
        long done;
        int state = DOWNLOADING;
        long resumed = System.currentTimeMillis();

        Task(int id, String url, String name, long size) {
            this.id = id;
            this.url = url;
            this.name = name;
            this.size = size;
        }

        /** Brings the download up to now. */
        void advance() {
            if (state == DOWNLOADING) {
                done = Math.min(size, done + (System.currentTimeMillis() - resumed) * RATE / 1000);
                resumed = System.currentTimeMillis();
                if (done >= size) {
                    state = SUCCESS;
                }
            }
        }
    }

    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, Token> access = new HashMap<String, Token>();
    private final Map<String, Token> refresh = new HashMap<String, Token>();
    /** pid -> the user it is bound to; pid -> its tasks. */
    private final Map<String, String> devices = new LinkedHashMap<String, String>();
    private final Map<String, Map<Integer, Task>> tasks = new HashMap<String, Map<Integer, Task>>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    private XunleiCloud() {
        passwords.put("demo", "demo123");
        passwords.put("friend", "friend123");
    }

    /** A fresh cloud (accounts only) serving both hosts. */
    static void register() {
        XunleiCloud cloud = new XunleiCloud();
        OutsideHosts.handle(AUTH_HOST, "/platform", cloud::platform);
        OutsideHosts.handle(AUTH_HOST, "/auth2/token", cloud::token);
        OutsideHosts.handle(API_HOST, "/", cloud::api);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- OAuth ----

    private synchronized void platform(HttpExchange exchange) throws IOException {
        Map<String, String> p = OutsideHosts.params(exchange);
        String user = p.get("user");
        if (user != null && p.get("password") != null && p.get("password").equals(passwords.get(user))) {
            String code = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            codes.put(code, user);
            exchange.getResponseHeaders().set("Location", p.get("redirect_uri") + "?code=" + code + "&state=" + p.get("state"));
            OutsideHosts.reply(exchange, 302, "");
            return;
        }
        String query = "client_id=" + p.get("client_id") + "&redirect_uri=" + URLEncoder.encode(String.valueOf(p.get("redirect_uri")), "UTF-8")
                + "&state=" + p.get("state");
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        OutsideHosts.reply(exchange, 200, "<html><body><form method=\"post\" action=\"/platform?" + query + "\">"
                + (user == null ? "" : "<p>帐号或密码错误</p>")
                + "<input name=\"user\"/><input name=\"password\" type=\"password\"/><input type=\"submit\" value=\"登录\"/>"
                + "</form></body></html>");
    }

    private synchronized void token(HttpExchange exchange) throws IOException {
        Map<String, String> p = OutsideHosts.params(exchange);
        String user = null;
        if ("authorization_code".equals(p.get("grant_type"))) {
            user = codes.remove(p.get("code"));
        } else if ("refresh_token".equals(p.get("grant_type"))) {
            Token old = refresh.remove(p.get("refresh_token"));
            if (old != null && old.expires >= now()) {
                user = old.user;
                access.values().removeIf(t -> t.user.equals(old.user));
            }
        }
        try {
            if (user == null) {
                OutsideHosts.reply(exchange, 200, new JSONObject().put("result", 401).toString());
                return;
            }
            String a = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            String r = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            access.put(a, new Token(user, now() + ACCESS_LIFE));
            refresh.put(r, new Token(user, now() + REFRESH_LIFE));
            OutsideHosts.reply(exchange, 200, new JSONObject().put("result", 200).put("access_token", a)
                    .put("access_expires", String.valueOf(now() + ACCESS_LIFE)).put("refresh_token", r)
                    .put("refresh_expires", String.valueOf(now() + REFRESH_LIFE)).put("uid", user).put("scope", "yuancheng")
                    .toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- API ----

    private synchronized void api(HttpExchange exchange) throws IOException {
        Map<String, String> p = OutsideHosts.params(exchange);
        Token t = access.get(p.get("token"));
        try {
            JSONObject out = new JSONObject().put("rtn", t == null ? 2003 : t.expires < now() ? 2002 : 0);
            if (t != null && t.expires >= now()) {
                serve(exchange.getRequestURI().getPath(), p, t.user, out);
            }
            OutsideHosts.reply(exchange, 200, out.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(String path, Map<String, String> p, String user, JSONObject out) throws JSONException {
        if (path.equals("/listPeer")) {
            JSONArray peers = new JSONArray();
            for (Map.Entry<String, String> d : devices.entrySet()) {
                if (d.getValue().equals(user)) {
                    peers.put(new JSONObject().put("pid", d.getKey()).put("name", "Newifi").put("online", 1).put("path_list", "C:/"));
                }
            }
            out.put("peerList", peers);
            return;
        }
        if (path.equals("/bind")) {
            String mac = RouterHost.get().bindXunlei(p.get("key"), true);
            String pid = mac == null ? null : mac.replace(":", "").toUpperCase() + "004V";
            if (pid == null || (devices.containsKey(pid) && !devices.get(pid).equals(user))) {
                out.put("rtn", 1);
            } else {
                devices.put(pid, user);
            }
            return;
        }
        String pid = p.get("pid");
        if (!user.equals(devices.get(pid))) {
            out.put("rtn", 1004);
            return;
        }
        Map<Integer, Task> mine = tasks.computeIfAbsent(pid, k -> new LinkedHashMap<Integer, Task>());
        for (Task task : mine.values()) {
            task.advance();
        }
        switch (path) {
            case "/boxSpace": {
                JSONArray space = new JSONArray();
                for (String one : p.get("paths").split(",")) {
                    space.put(new JSONObject().put("path", one).put("remain", String.valueOf(remain(mine))));
                }
                out.put("space", space);
                break;
            }
            case "/urlResolve": {
                String url = new JSONObject(p.get("json")).optString("url");
                long size = size(url);
                if (size < 0) {
                    out.put("rtn", 1);
                } else {
                    out.put("infohash", "").put("taskInfo", new JSONObject().put("url", url).put("name", name(url)).put("size", size));
                }
                break;
            }
            case "/createTask": {
                JSONArray results = new JSONArray();
                JSONArray asked = new JSONObject(p.get("json")).getJSONArray("tasks");
                for (int i = 0; i < asked.length(); i++) {
                    String url = asked.getJSONObject(i).optString("url");
                    long size = size(url);
                    String msg = size < 0 ? "无效的下载链接" : size > remain(mine) ? "空间不足" : null;
                    for (Task task : mine.values()) {
                        msg = task.url.equals(url) && task.state != DELETE ? "任务已存在" : msg;
                    }
                    if (msg == null) {
                        Task task = new Task(nextId++, url, name(url), size);
                        mine.put(task.id, task);
                    }
                    results.put(new JSONObject().put("result", msg == null ? 0 : 1).put("msg", msg == null ? "" : msg));
                }
                counts(mine, out).put("tasks", results);
                break;
            }
            case "/list": {
                int type = Integer.parseInt(p.get("type"));
                JSONArray list = new JSONArray();
                for (Task task : mine.values()) {
                    int kind = task.state == DELETE ? 2 : task.state == SUCCESS ? 1 : 0;
                    if (kind == type) {
                        list.put(new JSONObject().put("id", task.id).put("state", task.state).put("name", task.name)
                                .put("url", "1".equals(p.get("needUrl")) ? task.url : "").put("size", task.size)
                                .put("progress", task.size == 0 ? 10000 : task.done * 10000 / task.size)
                                .put("speed", task.state == DOWNLOADING ? RATE : 0));
                    }
                }
                counts(mine, out).put("tasks", list);
                break;
            }
            case "/pause":
            case "/start":
            case "/del": {
                JSONArray results = new JSONArray();
                for (String one : p.get("tasks").split(",")) {
                    Task task = mine.get(Integer.parseInt(one.substring(0, one.indexOf('_'))));
                    if (task != null && path.equals("/pause") && task.state == DOWNLOADING) {
                        task.state = PAUSE;
                    } else if (task != null && path.equals("/start") && task.state == PAUSE) {
                        task.state = DOWNLOADING;
                        task.resumed = System.currentTimeMillis();
                    } else if (task != null && path.equals("/del")) {
                        task.state = DELETE;
                        if (!"true".equals(p.get("recycleTask"))) {
                            mine.remove(task.id);
                        }
                    }
                    results.put(new JSONObject().put("id", one).put("result", task == null ? 1 : 0));
                }
                out.put("tasks", results);
                break;
            }
            default:
                out.put("rtn", 404);
        }
    }

    private static long remain(Map<Integer, Task> mine) {
        long used = 0;
        for (Task task : mine.values()) {
            used += task.state == DELETE ? 0 : task.size;
        }
        return CAPACITY - used;
    }

    private static JSONObject counts(Map<Integer, Task> mine, JSONObject out) throws JSONException {
        int[] n = new int[3];
        for (Task task : mine.values()) {
            n[task.state == DELETE ? 2 : task.state == SUCCESS ? 1 : 0]++;
        }
        return out.put("dlNum", String.valueOf(n[0])).put("completeNum", String.valueOf(n[1]))
                .put("recycleNum", String.valueOf(n[2])).put("serverFailNum", "0").put("sync", 0);
    }

    private static String name(String url) {
        String path = url.replaceAll("[?#].*", "");
        try {
            return URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return path.substring(path.lastIndexOf('/') + 1);
        }
    }

    /** The size the URL's host gives (HEAD), -1 when it cannot be had; only loopback hosts are asked. */
    private static long size(String url) {
        try {
            URL u = new URL(url);
            if (!u.getProtocol().startsWith("http") || !InetAddress.getByName(u.getHost()).isLoopbackAddress()) {
                return -1;
            }
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            c.setRequestMethod("HEAD");
            c.setConnectTimeout(3000);
            c.setReadTimeout(3000);
            long size = c.getResponseCode() < 300 ? c.getContentLengthLong() : -1;
            c.disconnect();
            return size;
        } catch (IOException e) {
            return -1;
        }
    }
}
