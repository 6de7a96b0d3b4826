package com.priviren.host.web;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Stands in for the vendor's update service of the connection library (libxcldtcpclt.so):
 * GET http://www.vendor.example/app/update-ansup.html answers {isEnable, md5, fileSize, version,
 * downloadUrl} of the library it publishes (version 3, enabled; {@link #publish} changes it), and
 * the downloadUrl serves its bytes. The bytes are a placeholder, not a loadable library.
 */
public final class NativeLibUpdate {

    private static final String HOST = "www.vendor.example";
    private static final String LIB_PATH = "/app/libxcldtcpclt.so";
    private static NativeLibUpdate current;

    private boolean enabled = true;
    private int version;
    private byte[] library;

    private NativeLibUpdate() {
        publish(3, true);
    }

    static void register() {
        current = new NativeLibUpdate();
        OutsideHosts.handle(HOST, "/app/update-ansup.html", current::check);
        OutsideHosts.handle(HOST, LIB_PATH, current::download);
    }

    /** The server start() registered last. */
    public static NativeLibUpdate current() {
        return current;
    }

    /** Publishes library version (its bytes name the version), offered only when enabled. */
    public synchronized void publish(int version, boolean enabled) {
        this.version = version;
        this.enabled = enabled;
        this.library = ("stand-in connection library, version " + version + "\n").getBytes(StandardCharsets.UTF_8);
    }

    /** The lowercase hex MD5 of the published library. */
    public synchronized String md5() {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(library)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized void check(HttpExchange exchange) throws IOException {
        JSONObject info = new JSONObject(Map.of("isEnable", enabled ? 1 : 0, "md5", md5(), "fileSize", library.length,
                "version", version, "downloadUrl", "http://" + HOST + LIB_PATH));
        OutsideHosts.reply(exchange, 200, info.toString());
    }

    private synchronized void download(HttpExchange exchange) throws IOException {
        exchange.sendResponseHeaders(200, library.length);
        OutputStream out = exchange.getResponseBody();
        out.write(library);
        out.close();
    }
}
