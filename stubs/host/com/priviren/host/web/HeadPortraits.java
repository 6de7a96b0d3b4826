package com.priviren.host.web;

import com.sun.net.httpserver.HttpExchange;

import org.apache.commons.codec.digest.Md5Crypt;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stands in for the head portrait server, http://avatar.portrait.example/avatar/: set.php
 * action=check (username, password: the relay accounts of the router stand-in's seed, the password
 * plain or as the app's MD5-crypt, with or without its "$1$xcloud$" prefix) answers status 1 and a
 * one-time upload code, or -1; set.php?action=upload&amp;para=code takes the multipart image (-2 for
 * an unknown code, -4 for what is not an image) and answers status 2 and the portrait's URL;
 * get.php action=get_avatar (username) answers status 3 and that URL, or -3. The URLs serve the
 * uploaded bytes.
 */
final class HeadPortraits {

    private static final String HOST = "avatar.portrait.example";

    private final Properties seed = new Properties();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, String> portraitOf = new HashMap<String, String>();
    private final Map<String, byte[]> images = new HashMap<String, byte[]>();

    private HeadPortraits() {
        File file = new File(System.getProperty("router.seed", "stubs/host/router-seed.properties"));
        try (InputStream in = new FileInputStream(file)) {
            seed.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("head portraits: cannot read seed " + file.getAbsolutePath(), e);
        }
    }

    static void register() {
        HeadPortraits server = new HeadPortraits();
        OutsideHosts.handle(HOST, "/avatar/set.php", server::set);
        OutsideHosts.handle(HOST, "/avatar/get.php", server::get);
        OutsideHosts.handle(HOST, "/avatar/img/", server::image);
    }

    private boolean passwordOk(String user, String password) {
        String plain = user == null ? null : seed.getProperty("account." + user);
        if (plain == null || password == null) {
            return false;
        }
        String crypt = Md5Crypt.md5Crypt(plain.getBytes(StandardCharsets.UTF_8), "$1$xcloud");
        return password.equals(plain) || password.equals(crypt) || ("$1$xcloud$" + password).equals(crypt);
    }

    private synchronized void set(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getRawQuery() != null && exchange.getRequestURI().getRawQuery().contains("action=upload")) {
            upload(exchange);
            return;
        }
        Map<String, String> params = OutsideHosts.params(exchange);
        String user = params.get("username");
        if (!"check".equals(params.get("action")) || !passwordOk(user, params.get("password"))) {
            answer(exchange, -1, "user name or password error", "");
            return;
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, user);
        answer(exchange, 1, "check ok", code);
    }

    private void upload(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String code = query.substring(query.indexOf("para=") + 5).split("&")[0];
        byte[] image = filePart(exchange);
        String user = codes.remove(code);
        if (user == null) {
            answer(exchange, -2, "upload code error", "");
        } else if (image == null || ImageIO.read(new ByteArrayInputStream(image)) == null) {
            answer(exchange, -4, "image format error", "");
        } else {
            String url = "http://" + HOST + "/avatar/img/" + user + "_" + images.size() + ".png";
            images.put(url.substring(url.indexOf("/avatar/")), image);
            portraitOf.put(user, url);
            answer(exchange, 2, "upload ok", url);
        }
    }

    private synchronized void get(HttpExchange exchange) throws IOException {
        Map<String, String> params = OutsideHosts.params(exchange);
        String url = portraitOf.get(params.get("username"));
        if (!"get_avatar".equals(params.get("action")) || url == null) {
            answer(exchange, -3, "user portrait does not exist", "");
        } else {
            answer(exchange, 3, "ok", url);
        }
    }

    private synchronized void image(HttpExchange exchange) throws IOException {
        byte[] image = images.get(exchange.getRequestURI().getPath());
        if (image == null) {
            OutsideHosts.reply(exchange, 404, "no such portrait");
            return;
        }
        exchange.sendResponseHeaders(200, image.length);
        OutputStream out = exchange.getResponseBody();
        out.write(image);
        out.close();
    }

    /** The bytes of the first file part of a multipart/form-data body, or null. */
    private static byte[] filePart(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (!type.contains("boundary=")) {
            return null;
        }
        byte[] body = OutsideHosts.body(exchange);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        int start = text.indexOf("\r\n\r\n", text.indexOf(boundary));
        int end = text.indexOf("\r\n" + boundary, start);
        if (start < 0 || end < 0) {
            return null;
        }
        return text.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    private static void answer(HttpExchange exchange, int status, String desc, String para) throws IOException {
        OutsideHosts.reply(exchange, 200, new JSONObject(Map.of("status", status, "desc", desc, "para", para)).toString());
    }
}
