package com.priviren.host.web;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the vendor's app update service: GET http://online-api.vendor.example/app/
 * getJdAppInfo?branch=..&version=V&api_verion=.. (and the same path on api.vendor.example) answers
 * JSON {version, forced, url, changelog} for the release published last: url (and the changelog) only
 * when that release is newer than V, else "". The APK of a release is served at /app/download/
 * newifijd-VERSION.apk on both hosts. Nothing is published until {@link #publish} is called (or the
 * JVM property app.release=VERSION[,forced] names one, for StartApp runs).
 */
public final class AppUpdateServer {

    private static final String[] HOSTS = { "online-api.vendor.example", "api.vendor.example" };
    private static AppUpdateServer current;

    private String version;
    private boolean forced;
    private String changelog = "";

    private AppUpdateServer() {
    }

    static void register() {
        current = new AppUpdateServer();
        String release = System.getProperty("app.release");
        if (release != null && !release.isEmpty()) {
            String[] parts = release.split(",");
            current.publish(parts[0], parts.length > 1 && "forced".equals(parts[1]), "Release " + parts[0]);
        }
        for (String host : HOSTS) {
            OutsideHosts.handle(host, "/app/getJdAppInfo", current::check);
            OutsideHosts.handle(host, "/app/download/", current::download);
        }
    }

    /** The server start() registered last. */
    public static AppUpdateServer current() {
        return current;
    }

    /** Makes version the latest release. */
    public synchronized void publish(String version, boolean forced, String changelog) {
        this.version = version;
        this.forced = forced;
        this.changelog = changelog;
    }

    private synchronized void check(HttpExchange exchange) throws IOException {
        String asked = OutsideHosts.params(exchange).get("version");
        boolean newer = version != null && compare(version, asked) > 0;
        JSONObject reply = new JSONObject();
        try {
            reply.put("version", newer ? version : asked);
            reply.put("forced", newer && forced);
            reply.put("url", newer ? "http://" + HOSTS[0] + "/app/download/newifijd-" + version + ".apk" : "");
            reply.put("changelog", newer ? changelog : "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        OutsideHosts.reply(exchange, 200, reply.toString());
    }

    private synchronized void download(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (version == null || !path.endsWith("/newifijd-" + version + ".apk")) {
            OutsideHosts.reply(exchange, 404, "no such release");
            return;
        }
        byte[] apk = ("newifijd update package " + version).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, apk.length);
        OutputStream out = exchange.getResponseBody();
        out.write(apk);
        out.close();
    }

    /** Dotted version numbers compared part by part; a missing or non-numeric part counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
