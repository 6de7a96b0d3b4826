package com.priviren.host.router;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stands in for the settings and live state of one home router, which the app reads and changes
 * through the native library's XR, ubus and plugin commands (RouterCommands, RouterUbus): Wi-Fi of
 * both bands, the devices on it with their traffic, the MAC blacklist and the devices not yet
 * admitted, WAN, LED, firmware and its upgrade, plugins, cameras, aria2 tasks, the Wi-Fi timer and
 * the remote-download plugin's settings. Devices and Wi-Fi are seeded from the router's lines in
 * router-seed.properties.
 */
public final class RouterState {

    /** A device seen by the router. Traffic grows with its own rate while it is connected. */
    static final class Device {
        String link;
        String name;
        final String mac;
        final String ip;
        final String brand;
        final String type;
        String nick = "";
        long since = System.currentTimeMillis();
        final long firstSeen;
        final int rateKBs;
        boolean strange;
        boolean disabledNet;
        boolean disabledConnect;
        int bandMin = -1;
        int bandMax = -1;

        Device(String[] f, long firstSeen) {
            link = f[0];
            name = f[1];
            mac = f[2].toUpperCase(java.util.Locale.US);
            ip = f[3];
            brand = f.length > 4 ? f[4] : "";
            type = f.length > 5 ? f[5] : "";
            strange = f.length > 6 && f[6].equals("new");
            this.firstSeen = firstSeen;
            rateKBs = 20 + Math.abs(mac.hashCode() % 480);
        }

        long seconds() {
            return (System.currentTimeMillis() - since) / 1000;
        }

        long downBytes() {
            return seconds() * rateKBs * 1024L;
        }

        long upBytes() {
            return downBytes() / 4;
        }

        int rate() {
            return disabledNet ? 0 : bandMax > 0 ? Math.min(rateKBs, bandMax) : rateKBs;
        }

        /** 0 2.4G, 1 5G, 2 wired (RouterConnectDeviceNew.FrequencyType). */
        int frequency() {
            return link.equals("lan") ? 2 : link.equals("rai0") ? 1 : 0;
        }
    }

    /** One band: 0 is 2.4G, 2 is 5G in the ubus commands. */
    static final class Wifi {
        String ssid;
        String enable = "1";
        String encryption = "psk2";
        String key;
        String channel;
        String txpower = "100";
        String hidessid = "0";

        Wifi(String ssid, String key, String channel) {
            this.ssid = ssid;
            this.key = key;
            this.channel = channel;
        }
    }

    /** A router plugin: installed or not, running or not. */
    static final class Plugin {
        final int id;
        final String name;
        final String desc;
        final int size;
        String version;
        boolean installed;
        boolean running;
        boolean system;
        long installedAt;

        Plugin(int id, String name, String desc, int size, String version, boolean installed, boolean system) {
            this.id = id;
            this.name = name;
            this.desc = desc;
            this.size = size;
            this.version = version;
            this.installed = installed;
            this.system = system;
            installedAt = installed ? System.currentTimeMillis() : 0;
        }
    }

    /** A camera of the camera plugin, with its settings and recordings ({type, start, end} in seconds). */
    static final class Camera {
        String name;
        String ip;
        final String mac;
        String vendor;
        String model;
        int active = 1;
        String profile = "{}";
        String recordConfig = "{}";
        Long manualSince;
        final List<long[]> recordings = new ArrayList<long[]>();

        Camera(String name, String ip, String mac, String vendor, String model) {
            this.name = name;
            this.ip = ip;
            this.mac = mac;
            this.vendor = vendor;
            this.model = model;
        }
    }

    /** An aria2 download: its bytes grow at its rate while it runs. */
    static final class Aria2Task {
        final String gid;
        final String fileName;
        final long total;
        long done;
        long resumed = System.currentTimeMillis();
        /** When it finished (ms), once done. */
        long finished;
        int status = 2;
        final int rate = 512 * 1024;

        Aria2Task(String gid, String fileName, long total) {
            this.gid = gid;
            this.fileName = fileName;
            this.total = total;
        }

        long done() {
            if (status == 2) {
                long left = total - done;
                done = Math.min(total, done + (System.currentTimeMillis() - resumed) * rate / 1000);
                if (done >= total) {
                    status = 1;
                    finished = resumed + left * 1000 / rate;
                }
                resumed = System.currentTimeMillis();
            }
            return done;
        }
    }

    /** Finishes the aria2 download of that file as if it had finished at the given time (ms). */
    public synchronized void finishAria2(String fileName, long at) {
        for (Aria2Task t : aria2.values()) {
            if (t.fileName.equals(fileName)) {
                t.done = t.total;
                t.status = 1;
                t.finished = at;
            }
        }
    }

    final RouterHost.Router router;
    final Map<String, Device> devices = new LinkedHashMap<String, Device>();
    final List<String> blacklist = new ArrayList<String>();
    final Wifi[] wifi = new Wifi[3];
    final Wifi[] factoryWifi = new Wifi[3];
    boolean led = true;
    int wanType = 1;
    String wanUser = "";
    String wanPassword = "";
    long wanSince = System.currentTimeMillis();
    long bootTime = System.currentTimeMillis();
    int firmware;
    final int latestFirmware;
    /** Firmware upgrade: 0 idle, 1 downloading, 2 downloaded, 3 stopped. */
    int upgradeStage;
    long upgradeStarted;
    final Map<Integer, Plugin> plugins = new LinkedHashMap<Integer, Plugin>();
    final Map<String, Camera> cameras = new LinkedHashMap<String, Camera>();
    final Map<String, String> videoSessions = new LinkedHashMap<String, String>();
    final Map<String, Long> pairings = new LinkedHashMap<String, Long>();
    int maxCameras = 4;
    final Map<String, Aria2Task> aria2 = new LinkedHashMap<String, Aria2Task>();
    boolean aria2Stats;
    String wifiOnStart = "00:00";
    String wifiOnEnd = "23:59";
    String xunleiActCode;
    boolean xunleiBound;
    int xunleiTaskLimit = 5;
    long xunleiUpRate;
    long xunleiDownRate;
    int nextId = 1;

    RouterState(RouterHost.Router router, Properties p, String k) {
        this.router = router;
        long now = System.currentTimeMillis();
        for (int i = 1; p.containsKey(k + "device." + i); i++) {
            Device d = new Device(p.getProperty(k + "device." + i).split("\\|"), now / 1000 - 60L * i);
            d.since = now - 60_000L * i;
            devices.put(d.mac, d);
        }
        String[] w24 = p.getProperty(k + "wifi24", router.name + "|12345678").split("\\|");
        String[] w5 = p.getProperty(k + "wifi5", router.name + "-5G|12345678").split("\\|");
        wifi[0] = new Wifi(w24[0], w24[1], "auto");
        wifi[2] = new Wifi(w5[0], w5[1], "149");
        factoryWifi[0] = new Wifi(w24[0], w24[1], "auto");
        factoryWifi[2] = new Wifi(w5[0], w5[1], "149");
        firmware = router.version;
        latestFirmware = Integer.parseInt(p.getProperty(k + "latest", String.valueOf(router.version)));
        xunleiActCode = Integer.toHexString(router.uuid.hashCode()).toUpperCase(java.util.Locale.US);
        plugin(new Plugin(2, "aria2", "BT and link downloads", 2048, "1.18", false, false));
        plugin(new Plugin(10, "DragonEye", "Home cameras", 4096, "1.2", true, true));
        plugin(new Plugin(11, "WifiSwitch", "Wi-Fi on a timer", 128, "1.0", true, false));
        plugin(new Plugin(12, "XunleiRemote", "Remote downloads", 3072, "2.1", true, false));
        plugins.get(10).running = true;
        plugins.get(12).running = true;
    }

    private void plugin(Plugin pl) {
        plugins.put(pl.id, pl);
    }

    /** Devices connected now: those not on the blacklist. */
    List<Device> online() {
        List<Device> list = new ArrayList<Device>();
        for (Device d : devices.values()) {
            if (!blacklist.contains(d.mac) && !d.disabledConnect) {
                list.add(d);
            }
        }
        return list;
    }

    long downRate() {
        long sum = 0;
        for (Device d : online()) {
            sum += d.rate();
        }
        return sum * 1024;
    }

    String newId() {
        return Long.toHexString(System.nanoTime()) + (nextId++);
    }

    /** The phone joins the router's Wi-Fi (2.4G) when it connects over the LAN; it is no stranger. */
    void join(String name, String mac, String ip) {
        if (!devices.containsKey(mac)) {
            devices.put(mac, new Device(new String[] {"ra0", name, mac, ip, "", "Phone"},
                    System.currentTimeMillis() / 1000));
        }
    }

    void reboot() {
        bootTime = System.currentTimeMillis();
        wanSince = bootTime;
        for (Device d : devices.values()) {
            d.since = bootTime;
        }
    }
}
