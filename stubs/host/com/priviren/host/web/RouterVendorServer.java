package com.priviren.host.web;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;

/**
 * Stands in for the vendor's servers for routers. The plugin center, GET
 * http://r.vendor.example/router/index.php?m=Index&a=..: pluginsformobile&support=MODEL answers
 * {List[{id, size, versionCode, versionName, name, icon, desc, author, type, online}]} of the plugins
 * MODEL supports; getAppList&showall=1&support=MODEL {errorcode 0, app_list[{seq_id, app_id, version,
 * app_name, icon_url, recommendation, download_count, top}]} of them; getAppInfo&app_id=ID the one
 * plugin with official, size, md5, upload_datetime, author, introduction and changelog added. Its
 * version check, GET http://r.vendor.example/vercheck/get.php?para={"platform":"5","list":[{"plugin_id",
 * "version"}]}, answers {platform, list[{plugin_id, result}]}: -2 the version sent is older than the
 * catalogue's, -1 newer, 0 the same, 1 no such plugin. The firmware check, GET
 * http://updates.example/getversion/ios_getnewversion.php?version=V&type=PRODUCT, answers {url, version,
 * status} of PRODUCT's newest firmware: status 1 and its url when newer than V, else 0 and "". An
 * unknown model or product, or an unknown app_id, gets {"errorcode":1}.
 */
final class RouterVendorServer {

    /** id, name, description, size, version, type (1 system, 0 external), online, models, author, upload day. */
    private static final String[][] PLUGINS = {
            {"2", "aria2", "BT and link downloads", "2048", "1.19", "0", "1", "newifi newifi-mini", "aria2", "2015-03-02"},
            {"10", "DragonEye", "Home cameras", "4096", "1.2", "1", "1", "newifi", "newifi", "2015-01-20"},
            {"11", "WifiSwitch", "Wi-Fi on a timer", "128", "1.1", "0", "1", "newifi newifi-mini", "newifi", "2015-04-11"},
            {"12", "XunleiRemote", "Remote downloads", "3072", "2.1", "0", "1", "newifi", "cyvolio", "2015-02-15"},
            {"13", "KidsTime", "Internet hours for children", "256", "0.9", "0", "0", "newifi-mini", "newifi", "2015-05-30"}};
    /** Product types (the router models) and their newest firmware. */
    private static final String[][] FIRMWARE = {{"newifi", "1.0.530"}, {"newifi-mini", "1.0.412"}};

    private RouterVendorServer() {
    }

    static void register() {
        OutsideHosts.handle("r.vendor.example", "/router/index.php", RouterVendorServer::center);
        OutsideHosts.handle("r.vendor.example", "/vercheck/get.php", RouterVendorServer::versionCheck);
        OutsideHosts.handle("updates.example", "/getversion/ios_getnewversion.php", RouterVendorServer::firmware);
    }

    private static void center(HttpExchange exchange) throws IOException {
        Map<String, String> q = OutsideHosts.params(exchange);
        String action = q.get("a");
        boolean info = "getAppInfo".equals(action);
        JSONArray list = new JSONArray();
        try {
            for (int i = 0; i < PLUGINS.length; i++) {
                String[] p = PLUGINS[i];
                boolean supported = Arrays.asList(p[7].split(" ")).contains(q.get("support"));
                if ("pluginsformobile".equals(action) && supported) {
                    list.put(new JSONObject().put("id", Integer.parseInt(p[0])).put("size", Integer.parseInt(p[3]))
                            .put("versionCode", p[4].replace(".", "")).put("versionName", p[4]).put("name", p[1])
                            .put("icon", icon(p)).put("desc", p[2]).put("author", p[8])
                            .put("type", Integer.parseInt(p[5])).put("online", Integer.parseInt(p[6])));
                } else if (info ? p[0].equals(q.get("app_id")) : "getAppList".equals(action) && supported) {
                    JSONObject app = new JSONObject().put("seq_id", i + 1).put("app_id", Integer.parseInt(p[0]))
                            .put("version", p[4]).put("app_name", p[1]).put("icon_url", icon(p))
                            .put("recommendation", p[2]).put("download_count", 100 * (PLUGINS.length - i))
                            .put("top", i == 0);
                    if (info) {
                        app.put("official", "newifi".equals(p[8])).put("size", Integer.parseInt(p[3]))
                                .put("md5", md5(p[1] + "-" + p[4])).put("upload_datetime", p[9] + " 10:00:00")
                                .put("author", p[8]).put("introduction", p[1] + ": " + p[2])
                                .put("changelog", "Version " + p[4]);
                    }
                    list.put(app);
                }
            }
            boolean found = info ? list.length() > 0 : newest(q.get("support")) != null;
            OutsideHosts.reply(exchange, 200, !found ? "{\"errorcode\":1}"
                    : "pluginsformobile".equals(action) ? new JSONObject().put("List", list).toString()
                    : new JSONObject().put("errorcode", 0).put("app_list", list).toString());
        } catch (JSONException e) {
            OutsideHosts.reply(exchange, 500, e.getMessage());
        }
    }

    private static void versionCheck(HttpExchange exchange) throws IOException {
        try {
            JSONObject para = new JSONObject(String.valueOf(OutsideHosts.params(exchange).get("para")));
            JSONArray asked = para.getJSONArray("list");
            JSONArray list = new JSONArray();
            for (int i = 0; i < asked.length(); i++) {
                JSONObject plugin = asked.getJSONObject(i);
                String version = null;
                for (String[] p : PLUGINS) {
                    version = p[0].equals(plugin.optString("plugin_id")) ? p[4] : version;
                }
                int c = version == null ? 0 : AppUpdateServer.compare(plugin.optString("version"), version);
                list.put(new JSONObject().put("plugin_id", plugin.optInt("plugin_id"))
                        .put("result", version == null ? 1 : c < 0 ? -2 : c > 0 ? -1 : 0));
            }
            OutsideHosts.reply(exchange, 200, new JSONObject().put("platform", para.optInt("platform"))
                    .put("list", list).toString());
        } catch (JSONException e) {
            OutsideHosts.reply(exchange, 400, e.getMessage());
        }
    }

    private static void firmware(HttpExchange exchange) throws IOException {
        Map<String, String> q = OutsideHosts.params(exchange);
        String type = q.get("type");
        String newest = newest(type);
        if (newest == null) {
            OutsideHosts.reply(exchange, 200, "{\"errorcode\":1}");
            return;
        }
        boolean newer = AppUpdateServer.compare(newest, q.get("version")) > 0;
        try {
            OutsideHosts.reply(exchange, 200, new JSONObject().put("version", newest).put("status", newer ? 1 : 0)
                    .put("url", newer ? "http://updates.example/firmware/" + type + "-" + newest + ".bin" : "")
                    .toString());
        } catch (JSONException e) {
            OutsideHosts.reply(exchange, 500, e.getMessage());
        }
    }

    /** The newest firmware of a product type, null for a model the vendor does not make. */
    private static String newest(String type) {
        for (String[] f : FIRMWARE) {
            if (f[0].equals(type)) {
                return f[1];
            }
        }
        return null;
    }

    private static String icon(String[] plugin) {
        return "http://r.vendor.example/router/icons/" + plugin[0] + ".png";
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1,
                    MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
