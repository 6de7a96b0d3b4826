package com.priviren.host.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the outside HTTP(S) servers the code names: one small JDK HttpServer (port 80, and
 * port 443 for https) on a loopback address of this machine, dispatching each request by its Host
 * header and path to the handler registered for them.
 * <p>
 * The setting that points the code's named hosts at it without changing a URL: surefire's argLine
 * sets jdk.net.hosts.file to target/outside-hosts, which this class writes, mapping every registered
 * host to the server's address. A host nobody registered does not resolve at all, so no run reaches
 * an outside address. https: the build makes a throw-away key (keytool, pom.xml, one SAN per https
 * host: add yours there) at target/outside-hosts.p12, which argLine also names as the JVM's
 * trustStore; no key is committed.
 * <p>
 * Use: {@link #start()} (idempotent; tests call it in @Before, StartApp calls it) brings the server up
 * once per JVM and registers the standard handlers anew, with fresh state. Other areas add a handler
 * with {@link #handle(String, String, HttpHandler)} (a path ending in "/" serves everything below it)
 * and add their standard ones to {@link #start()}. The server and its handler table live in the
 * JVM's system properties, so every Robolectric sandbox shares the one server.
 * Ports below 1024 need root (or net.ipv4.ip_unprivileged_port_start); the build runs as root.
 */
public final class OutsideHosts {

    private static final String TABLE = "outside.hosts.table";
    private static final String ADDRESS = "outside.hosts.address";

    private OutsideHosts() {
    }

    /** Brings the server up (once per JVM) and registers the standard handlers with fresh state. */
    public static synchronized void start() {
        table();
        VendorLogin.register(SignInServer.register());
        LicenceAndStats.register();
        XunleiCloud.register();
        AppUpdateServer.register();
        HeadPortraits.register();
        NativeLibUpdate.register();
        RouterVendorServer.register();
        SohuServer.register();
        com.priviren.host.router.SohuPushPoll.register();
    }

    /** Serves http(s)://host/path (and below it, when path ends in "/") with handler. */
    public static synchronized void handle(String host, String path, HttpHandler handler) {
        Map<String, HttpHandler> table = table();
        table.put(host.toLowerCase() + path, handler);
        writeHostsFile(table);
    }

    /** The address all registered hosts resolve to. */
    public static String address() {
        table();
        return System.getProperty(ADDRESS);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, HttpHandler> table() {
        Object t = System.getProperties().get(TABLE);
        if (t == null) {
            Map<String, HttpHandler> table = new ConcurrentHashMap<String, HttpHandler>();
            bind(table);
            System.getProperties().put(TABLE, table);
            t = table;
        }
        return (Map<String, HttpHandler>) t;
    }

    /** Takes ports 80 and 443 on the first loopback address where both are free (127.0.0.1 first). */
    private static void bind(final Map<String, HttpHandler> table) {
        HttpHandler dispatcher = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(table, exchange);
            }
        };
        SSLContext ssl = sslContext();
        for (int n = 1; n < 255; n++) {
            String address = "127.0.0." + n;
            HttpServer http = null;
            try {
                http = HttpServer.create(new InetSocketAddress(address, 80), 16);
                if (ssl != null) {
                    HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 16);
                    https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                    serve(https, dispatcher);
                }
            } catch (BindException e) {
                if (http != null) {
                    http.stop(0);
                }
                continue;
            } catch (IOException e) {
                throw new IllegalStateException("outside hosts: cannot listen on " + address, e);
            }
            serve(http, dispatcher);
            System.setProperty(ADDRESS, address);
            return;
        }
        throw new IllegalStateException(
                "outside hosts: no loopback address with ports 80 and 443 free (below 1024 they need root)");
    }

    private static void serve(HttpServer server, HttpHandler dispatcher) {
        server.createContext("/", dispatcher);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "outside-hosts");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** The key the build made (the trustStore file), or null when there is none (no https). */
    private static SSLContext sslContext() {
        String file = System.getProperty("javax.net.ssl.trustStore");
        if (file == null || !Files.exists(Paths.get(file))) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            return ssl;
        } catch (Exception e) {
            throw new IllegalStateException("outside hosts: cannot read the key " + file, e);
        }
    }

    private static void dispatch(Map<String, HttpHandler> table, HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).toLowerCase();
        if (host.indexOf(':') > 0) {
            host = host.substring(0, host.indexOf(':'));
        }
        String path = exchange.getRequestURI().getPath();
        HttpHandler handler = table.get(host + path);
        String best = null;
        for (String key : table.keySet()) {
            if (handler == null && key.endsWith("/") && (host + path).startsWith(key)
                    && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        if (handler == null && best != null) {
            handler = table.get(best);
        }
        try {
            if (handler == null) {
                reply(exchange, 404, "no such page: " + host + path);
            } else {
                handler.handle(exchange);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private static void writeHostsFile(Map<String, HttpHandler> table) {
        String file = System.getProperty("jdk.net.hosts.file");
        if (file == null) {
            return;
        }
        TreeSet<String> hosts = new TreeSet<String>();
        for (String key : table.keySet()) {
            hosts.add(key.substring(0, key.indexOf('/')));
        }
        StringBuilder out = new StringBuilder("127.0.0.1 localhost\n");
        for (String host : hosts) {
            out.append(System.getProperty(ADDRESS)).append(' ').append(host).append('\n');
        }
        try {
            Files.write(Paths.get(file), out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("outside hosts: cannot write " + file, e);
        }
    }

    // ---- small helpers for handlers ----

    /** The request body. */
    public static byte[] body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The query's and a form body's parameters (URL-decoded, UTF-8). */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        String form = "POST".equals(exchange.getRequestMethod())
                ? new String(body(exchange), StandardCharsets.UTF_8) : null;
        for (String part : (query + "&" + form).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** Sends status and text (UTF-8). */
    public static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
