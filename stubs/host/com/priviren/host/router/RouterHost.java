package com.priviren.host.router;

import org.apache.commons.codec.digest.Md5Crypt;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the home routers and their cloud relay, which the app reaches through the native
 * library xcldtcpclt (see ShadowDTConnection): the relay's accounts and the routers bound to them,
 * the sign-in user id to account lookup, LAN discovery, connect / heartbeat / disconnect, the DES
 * of passwords, each router's admin password and account binding. Seeded from
 * stubs/host/router-seed.properties, or from the file the system property router.seed names, anew
 * for each test (each new Application).
 */
public final class RouterHost {

    /** The relay's account: its password is kept as the MD5-crypt the app sends ("$1$xcloud$..."). */
    static final class Account {
        final String user;
        final String crypt;
        final List<String> routers = new ArrayList<String>();

        Account(String user, String crypt) {
            this.user = user;
            this.crypt = crypt;
        }
    }

    /** One router: who it is, where it is, its admin password, binding, command state and disk. */
    public static final class Router {
        final String uuid;
        String name;
        final String ip;
        final String mac;
        final int type;
        final int port;
        final int version;
        String admin;
        String boundUser;
        volatile boolean online;
        boolean lan;
        final RouterState state;
        final RouterDisk disk;
        /** Folders this router shares: {folder, description, "public" or the account shared with}. */
        final List<String[]> shares = new ArrayList<String[]>();

        Router(String uuid, Properties p) throws IOException {
            String k = "router." + uuid + ".";
            this.uuid = uuid;
            name = p.getProperty(k + "name", uuid);
            ip = p.getProperty(k + "ip", "127.0.0.1");
            mac = p.getProperty(k + "mac", "");
            type = Integer.parseInt(p.getProperty(k + "type", "10"));
            port = Integer.parseInt(p.getProperty(k + "port", "4566"));
            version = Integer.parseInt(p.getProperty(k + "version", "520"));
            admin = p.getProperty(k + "admin", "");
            online = Boolean.parseBoolean(p.getProperty(k + "online", "true"));
            lan = uuid.equals(p.getProperty("phone.lan"));
            state = new RouterState(this, p, k);
            disk = new RouterDisk(uuid, p, k);
            for (int i = 1; p.containsKey(k + "share." + i); i++) {
                shares.add(p.getProperty(k + "share." + i).split("\\|"));
            }
        }

        public RouterState getState() {
            return state;
        }

        public RouterDisk getDisk() {
            return disk;
        }
    }

    private static final byte[] DES_KEY = "xcldtcpc".getBytes(StandardCharsets.US_ASCII);
    private static RouterHost instance;
    private static Object owner;
    private static boolean cleanUpAtExit;

    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final Map<String, String> accountByUserId = new LinkedHashMap<String, String>();
    final Map<String, Router> routers = new LinkedHashMap<String, Router>();
    /** The account signed in to the relay, the connected router, and whether the router session is verified. */
    String relayUser;
    Router connected;
    boolean connectedOnLan;
    boolean routerVerified;

    /** The stand-in's state; each test (a new Application) starts again from the seed. */
    public static synchronized RouterHost get() {
        Object app;
        try {
            app = org.robolectric.RuntimeEnvironment.getApplication();
        } catch (RuntimeException e) {
            app = owner; // between tests: keep the state
        }
        if (instance == null || owner != app) {
            reset();
            instance = new RouterHost();
            owner = app;
        }
        return instance;
    }

    /** Drops all state (routers, sessions, disks): the next call starts again from the seed. */
    public static synchronized void reset() {
        if (instance != null) {
            for (Router r : instance.routers.values()) {
                r.disk.delete();
            }
        }
        instance = null;
    }

    private RouterHost() {
        if (!cleanUpAtExit) {
            cleanUpAtExit = true;
            Runtime.getRuntime().addShutdownHook(new Thread(RouterHost::reset));
        }
        Properties p = new Properties();
        File seed = new File(System.getProperty("router.seed", "stubs/host/router-seed.properties"));
        try (InputStream in = new FileInputStream(seed)) {
            p.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
            for (String key : p.stringPropertyNames()) {
                if (key.startsWith("router.") && key.endsWith(".name")) {
                    String uuid = key.substring(7, key.length() - 5);
                    routers.put(uuid, new Router(uuid, p));
                }
            }
            for (String key : p.stringPropertyNames()) {
                String[] parts = key.split("\\.");
                if (parts.length == 2 && parts[0].equals("account")) {
                    Account a = new Account(parts[1], crypt(p.getProperty(key)));
                    accounts.put(a.user, a);
                    String userId = p.getProperty(key + ".userid");
                    if (userId != null) {
                        accountByUserId.put(userId, a.user);
                    }
                    for (String uuid : p.getProperty(key + ".routers", "").split(",")) {
                        Router r = routers.get(uuid.trim());
                        if (r != null) {
                            a.routers.add(r.uuid);
                            r.boundUser = a.user;
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("router stand-in: cannot read seed " + seed.getAbsolutePath(), e);
        }
    }

    // ---- replies ----

    static JSONObject reply(boolean success, int errorCode) {
        JSONObject o = new JSONObject();
        JSONObject h = new JSONObject();
        try {
            h.put("Success", success);
            h.put("ErrorCode", errorCode);
            h.put("ErrorMessage", success ? "" : "error " + errorCode);
            o.put("BasicResponseHeader", h);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    static JSONObject put(JSONObject o, Object... keyValues) {
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                o.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    // ---- passwords ----

    /** The MD5-crypt form the app signs in with; a password already in that form stays as it is. */
    static String crypt(String password) {
        if (password == null || password.startsWith("$1$xcloud$")) {
            return password;
        }
        return Md5Crypt.md5Crypt(password.getBytes(StandardCharsets.UTF_8), "$1$xcloud");
    }

    public static String desEncrypt(String plain) {
        try {
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(DES_KEY, "DES"));
            byte[] out = c.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : out) {
                sb.append(String.format(Locale.US, "%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Null when the text is no DES of this library. */
    static String desDecrypt(String hex) {
        try {
            byte[] in = new byte[hex.length() / 2];
            for (int i = 0; i < in.length; i++) {
                in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DES_KEY, "DES"));
            return new String(c.doFinal(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private boolean accountPasswordOk(String user, String password) {
        Account a = user == null ? null : accounts.get(user);
        return a != null && password != null && a.crypt.equals(crypt(password));
    }

    /** The router's admin (root) with the DES of its admin password, or its bound account with the DES of that account's password. */
    private static boolean routerCredentialsOk(RouterHost host, Router r, String user, String desPwd) {
        String pwd = desPwd == null ? null : desDecrypt(desPwd);
        if (pwd == null || user == null) {
            return false;
        }
        if (user.equals("root") || user.equals("admin")) {
            return pwd.equals(r.admin);
        }
        return user.equals(r.boundUser) && host.accountPasswordOk(user, pwd);
    }

    Router findRouter(String keyOrIp) {
        if (keyOrIp == null) {
            return null;
        }
        Router r = routers.get(keyOrIp);
        if (r != null) {
            return r;
        }
        for (Router each : routers.values()) {
            if (each.ip.equals(keyOrIp)) {
                return each;
            }
        }
        return null;
    }

    private Router lanRouter(String ip) {
        Router r = findRouter(ip);
        return r != null && r.lan && r.online ? r : null;
    }

    // ---- cloud relay ----

    /** Signs the account in to the relay and lists its routers that are online. */
    synchronized String connectServer(String user, String password) {
        if (user == null || password == null || user.isEmpty()) {
            return reply(false, -2).toString();
        }
        if (!accountPasswordOk(user, password)) {
            return reply(false, -2).toString();
        }
        relayUser = user;
        JSONArray list = new JSONArray();
        for (String uuid : accounts.get(user).routers) {
            Router r = routers.get(uuid);
            if (r.online) {
                list.put(put(new JSONObject(), "WorkName", r.name, "IP", r.ip, "PubPort", r.port,
                        "OsType", r.type, "Uuid", r.uuid, "Mac", r.mac));
            }
        }
        if (list.length() == 0) {
            return reply(false, -3).toString();
        }
        return put(reply(true, 0), "List", list).toString();
    }

    /** The relay account of a sign-in user id; the relay makes one the first time it sees the id. */
    synchronized String accountOf(String userId) {
        if (userId == null || userId.isEmpty()) {
            return reply(false, -5).toString();
        }
        String user = accountByUserId.get(userId);
        if (user == null) {
            user = "xc" + userId;
            String crypt = crypt(Long.toHexString(Double.doubleToLongBits(Math.random())));
            accounts.put(user, new Account(user, crypt));
            accountByUserId.put(userId, user);
        }
        return put(reply(true, 0), "Info",
                put(new JSONObject(), "xc_uid", user, "xc_pwd", accounts.get(user).crypt)).toString();
    }

    synchronized String payInfo(String user) {
        if (user == null || !accounts.containsKey(user)) {
            return reply(false, -2).toString();
        }
        JSONArray list = new JSONArray();
        for (String uuid : accounts.get(user).routers) {
            list.put(put(new JSONObject(), "OSType", routers.get(uuid).type, "VIPScore", 0, "VIPLeftHour",
                    24 * 365, "VIPLevel", 1));
        }
        return put(reply(true, 0), "List", list).toString();
    }

    /** The routers that answer the LAN broadcast: all of them, or only those bound to the user. */
    synchronized String huntLan(boolean all, String user) {
        JSONArray list = new JSONArray();
        for (Router r : routers.values()) {
            if (r.lan && r.online && (all || (user != null && user.equals(r.boundUser)))) {
                list.put(put(new JSONObject(), "ACNetWorkName", r.name, "ULInnerIP", r.ip, "USInnerPort",
                        r.port, "PCtype", r.type, "ACUUID", r.uuid, "ACMac", r.mac, "PCVersion", r.version));
            }
        }
        return put(reply(true, 0), "List", list).toString();
    }

    /** Connects to a router on the LAN: its bound account, its admin, or the account signed in to the relay. */
    synchronized String selectLan(String keyOrIp, String user, String password) {
        Router r = lanRouter(keyOrIp);
        if (r == null) {
            return reply(false, keyOrIp == null ? -5 : -1).toString();
        }
        boolean ok = (user != null && user.equals(r.boundUser) && accountPasswordOk(user, password))
                || routerCredentialsOk(this, r, user, password)
                || (user == null && relayUser != null && relayUser.equals(r.boundUser));
        if (!ok) {
            return reply(false, -2).toString();
        }
        connect(r, true);
        return put(reply(true, 0), "PcName", r.name, "PCtype", r.type, "PcUuid", r.uuid).toString();
    }

    /** Connects through the relay to a router of the signed-in account. */
    synchronized int selectWan(String key) {
        Router r = routers.get(key);
        if (r == null || relayUser == null || !relayUser.equals(r.boundUser)) {
            return -1;
        }
        if (!r.online) {
            return -3;
        }
        connect(r, false);
        return 0;
    }

    private void connect(Router r, boolean lan) {
        if (lan) {
            synchronized (r.state) {
                r.state.join(android.os.Build.MODEL, phoneMac(), phoneIp());
            }
        }
        connected = r;
        connectedOnLan = lan;
        routerVerified = false;
    }

    /** The phone's address as the router sees it: this machine's first non-loopback IPv4 address. */
    private static String phoneIp() {
        try {
            for (java.net.NetworkInterface n : java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
                for (java.net.InetAddress a : java.util.Collections.list(n.getInetAddresses())) {
                    if (!a.isLoopbackAddress() && a instanceof java.net.Inet4Address) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interface: the router's DHCP address below
        }
        return "192.168.99.100";
    }

    /** The phone's Wi-Fi MAC; its Wi-Fi service reports it too, as a phone before Android 6 does. */
    private static String phoneMac() {
        String mac = "02:1A:11:F0:00:01";
        try {
            android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) org.robolectric.RuntimeEnvironment
                    .getApplication().getSystemService(android.content.Context.WIFI_SERVICE);
            android.net.wifi.WifiInfo info = wifi.getConnectionInfo();
            org.robolectric.Shadows.shadowOf(info).setMacAddress(mac);
            org.robolectric.Shadows.shadowOf(wifi).setConnectionInfo(info);
        } catch (Exception e) {
            // no Wi-Fi service: the router still lists the phone under this MAC
        }
        return mac;
    }

    synchronized void disconnect() {
        connected = null;
        routerVerified = false;
    }

    /** 0 online, 8 the connection is cut (never connected, disconnected or the router went away). */
    synchronized int heartBeat() {
        return connected != null && connected.online && (!connectedOnLan || connected.lan) ? 0 : 8;
    }

    /** The connected router, or null once the connection is cut. */
    public synchronized Router current() {
        return heartBeat() == 0 ? connected : null;
    }

    /** Puts the phone on the LAN of this router (null: on none), e.g. to bind a new router. */
    public synchronized void joinLan(String uuid) {
        for (Router r : routers.values()) {
            r.lan = r.uuid.equals(uuid);
        }
    }

    /** Takes a router off the relay and the LAN (or brings it back): the link to it breaks. */
    public synchronized void setOnline(String uuid, boolean online) {
        routers.get(uuid).online = online;
    }

    /**
     * The remote-download cloud binds the router whose plugin shows this activation code (for the
     * stand-in of that cloud); returns that router's MAC, null when no router shows it.
     */
    public synchronized String bindXunlei(String actCode, boolean bound) {
        for (Router r : routers.values()) {
            synchronized (r.state) {
                if (r.state.xunleiActCode.equals(actCode)) {
                    r.state.xunleiBound = bound;
                    return r.mac;
                }
            }
        }
        return null;
    }

    public synchronized Router router(String uuid) {
        return routers.get(uuid);
    }

    /** Whether the phone is on a router's LAN (the seed's phone.lan, or joinLan). */
    public synchronized boolean phoneOnLan() {
        return routers.values().stream().anyMatch(r -> r.lan);
    }

    // ---- the router's own account checks (by broadcast on the LAN) ----

    synchronized int verifyAdmin(String user, String desPwd, String ip) {
        if (user == null || desPwd == null || ip == null) {
            return -5;
        }
        Router r = lanRouter(ip);
        if (r == null) {
            return -1;
        }
        return routerCredentialsOk(this, r, user, desPwd) ? 0 : 1;
    }

    /** 0 no account bound, 1 bound to another account, 2 bound to this one. */
    synchronized int queryBinding(String user, String ip) {
        if (ip == null) {
            return 3;
        }
        Router r = lanRouter(ip);
        if (r == null) {
            return -1;
        }
        if (r.boundUser == null) {
            return 0;
        }
        return r.boundUser.equals(user) ? 2 : 1;
    }

    /** Binds the account to the router: 0 done, 1 bound to another, 2 already bound to this one. */
    synchronized int bind(String user, String password, String ip) {
        if (user == null || password == null || ip == null) {
            return 3;
        }
        Router r = lanRouter(ip);
        if (r == null) {
            return -1;
        }
        if (!accountPasswordOk(user, password)) {
            return 3;
        }
        if (r.boundUser != null) {
            return r.boundUser.equals(user) ? 2 : 1;
        }
        r.boundUser = user;
        accounts.get(user).routers.add(r.uuid);
        return 0;
    }

    synchronized String loggedAccount(String ip) {
        Router r = lanRouter(ip);
        if (r == null) {
            return put(reply(true, 0), "Respond", 1).toString();
        }
        if (r.boundUser == null) {
            return put(reply(true, 0), "Respond", 2).toString();
        }
        return put(reply(true, 0), "Respond", 0, "Username", r.boundUser, "Userpwd",
                accounts.get(r.boundUser).crypt).toString();
    }

    // ---- the router session behind the XR commands ----

    synchronized String initRouter(String user, String desPwd) {
        Router r = current();
        if (r == null) {
            return reply(false, -3).toString();
        }
        routerVerified = routerCredentialsOk(this, r, user, desPwd);
        return reply(routerVerified, routerVerified ? 0 : -7).toString();
    }

    synchronized String verifyRouterSession() {
        if (current() == null) {
            return reply(false, -3).toString();
        }
        return reply(routerVerified, routerVerified ? 0 : -7).toString();
    }

    synchronized boolean isRouterVerified() {
        return routerVerified;
    }
}
