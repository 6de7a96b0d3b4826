/*
 * Parses a JSON-RPC request whose params array carries the object name at index 1, the method at
 * index 2 and an optional argument object at index 3, and turns a request it cannot parse into
 * code 1. The whole dispatch then runs while holding the router's RouterState monitor, so each
 * handler reads or changes that state as one step. The firmware upgrade is a small state machine
 * on upgradeStage: 0 idle, 1 downloading, 2 downloaded, 3 stopped. Every upgrade handler first
 * calls progress(), which moves stage 1 to 2 once 3000 ms have passed since upgradeStarted.
 */
package com.priviren.host.router;

import static com.priviren.host.router.RouterHost.put;
import static com.priviren.host.router.RouterHost.reply;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * Stands in for the router's ubus JSON-RPC objects xapi.basic and xapi.system, reached through the
 * native ExcuteUbusCmdRemote: Wi-Fi of both bands, connected and past devices, the MAC blacklist,
 * devices not yet admitted, WAN rate, storage and USB state, LAN address, speed-up, reboot, firmware
 * auto-upgrade and the remote-download plugin's key. Every reply echoes "result":[code, {...}]
 * (code 0 ok, 1 invalid command, 2 invalid argument, 3 no such method) under a BasicResponseHeader.
 */
final class RouterUbus {

    private RouterUbus() {
    }

    static String call(RouterHost.Router r, String request) {
        JSONObject q;
        String object;
        String method;
        JSONObject args;
        try {
            q = new JSONObject(request);
            JSONArray params = q.getJSONArray("params");
            object = params.getString(1);
            method = params.getString(2);
            args = params.optJSONObject(3) == null ? new JSONObject() : params.getJSONObject(3);
        } catch (Exception e) {
            return result(1, new JSONObject());
        }
        RouterState s = r.state;
        synchronized (s) {
            if (object.equals("xapi.system")) {
                if (method.equals("reboot")) {
                    s.reboot();
                    return result(0, new JSONObject());
                }
                return result(3, new JSONObject());
            }
            if (!object.equals("xapi.basic")) {
                return result(3, new JSONObject());
            }
            switch (method) {
                case "get_version":
                    return result(0, put(new JSONObject(), "status", 0, "distrib_id", "newifi", "distrib_release",
                            version(s.firmware), "distrib_platform", "ramips", "distrib_codename", "xcloud"));
                case "get_wifi_info":
                    return getWifi(s, args.optInt("type", 3));
                case "set_wifi":
                    return result(0, put(new JSONObject(), "status", setWifi(s, args)));
                case "set_macfilter":
                    return result(0, put(new JSONObject(), "status", macFilter(s, args)));
                case "get_macfilter_info":
                    return blacklist(s);
                case "get_device_info":
                    return devices(s);
                case "get_past_info":
                    return past(s);
                case "get_wan_rate":
                    return result(0, put(new JSONObject(), "status", 0, "down_rate", s.downRate(), "up_rate",
                            s.downRate() / 4));
                case "get_count_of_current_device":
                    return result(0, put(new JSONObject(), "count", s.online().size()));
                case "get_state_of_storage_device":
                    return storage(r);
                case "get_usb_info":
                    return usb(r);
                case "get_info_of_strange_device":
                    return strange(s, args.optLong("time", 0));
                case "get_lan_ip":
                    return result(0, put(new JSONObject(), "ipaddr", r.ip, "netmask", "255.255.255.0", "macaddr",
                            r.mac, "EncryptMacaddr", md5(r.mac)));
                case "admit_strange_device":
                    return result(0, put(new JSONObject(), "status", admit(s, args.optString("mac_list", ""))));
                case "one_key_speedup":
                    return speedUp(s, args.optString("ipaddr", ""));
                case "auto_upgrade_info":
                    return upgradeInfo(s);
                case "auto_upgrade_download":
                    return result(0, put(new JSONObject(), "status", upgradeDownload(s)));
                case "auto_upgrade_action":
                    return result(0, put(new JSONObject(), "status", upgradeAction(s)));
                case "auto_upgrade_stop":
                    return result(0, put(new JSONObject(), "status", upgradeStop(s)));
                case "auto_upgrade_stat":
                    return upgradeStat(s);
                case "get_xunlei_info":
                    return result(0, put(new JSONObject(), "errorcode", 0, "active_key", s.xunleiActCode,
                            "bind_ok", s.xunleiBound ? "1" : "0", "disk_ok", r.disk.isMounted() ? "1" : "0"));
                default:
                    return result(3, new JSONObject());
            }
        }
    }

    private static String result(int code, JSONObject body) {
        return put(reply(true, 0), "jsonrpc", "2.0", "id", 1, "result", new JSONArray().put(code).put(body)).toString();
    }

    static String version(int firmware) {
        return "1.0." + firmware;
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject wifiJson(RouterState.Wifi w, int type) {
        return put(new JSONObject(), "ssid", w.ssid, "type", type, "enable", w.enable, "encryption", w.encryption,
                "key", w.key, "channel", w.channel, "txpower", w.txpower, "hidessid", w.hidessid);
    }

    /** type 0 the 2.4G band, 2 the 5G band, 3 both. */
    private static String getWifi(RouterState s, int type) {
        if (type != 0 && type != 2 && type != 3) {
            return result(2, new JSONObject());
        }
        JSONArray data = new JSONArray();
        for (int band : new int[] {0, 2}) {
            if (type == 3 || type == band) {
                data.put(wifiJson(s.wifi[band], band));
            }
        }
        return result(0, put(new JSONObject(), "data", data));
    }

    /** 0 done; 11 type, 13 channel, 15 tx power, 16 enable, 20 SSID length, 21 hidden flag, 22 encryption, 23 key. */
    private static int setWifi(RouterState s, JSONObject a) {
        int type = a.optInt("type", -1);
        if (type != 0 && type != 2) {
            return 11;
        }
        String ssid = a.optString("ssid", "");
        String encryption = a.optString("encryption", "psk2");
        String key = a.optString("key", "");
        String channel = a.optString("channel", "auto");
        String txpower = a.optString("txpower", "100");
        String enable = a.optString("enable", "1");
        String hidessid = a.optString("hidessid", "");
        int ssidBytes = ssid.getBytes(java.nio.charset.StandardCharsets.UTF_8).length;
        if (ssidBytes < 1 || ssidBytes > 32) {
            return 20;
        }
        if (!enable.equals("0") && !enable.equals("1")) {
            return 16;
        }
        if (!hidessid.isEmpty() && !hidessid.equals("0") && !hidessid.equals("1")) {
            return 21;
        }
        if (!encryption.matches("none|psk|psk2|psk\\+psk2|psk-mixed|wep")) {
            return 22;
        }
        if (!encryption.equals("none") && (key.length() < 8 || key.length() > 64 || !key.matches("\\p{ASCII}+"))) {
            return 23;
        }
        if (!channel.equals("auto")) {
            try {
                int c = Integer.parseInt(channel);
                if (type == 0 ? c < 1 || c > 13 : c < 36 || c > 165) {
                    return 12;
                }
            } catch (NumberFormatException e) {
                return 13;
            }
        }
        try {
            int t = Integer.parseInt(txpower);
            if (t < 0 || t > 100) {
                return 14;
            }
        } catch (NumberFormatException e) {
            return 15;
        }
        RouterState.Wifi w = s.wifi[type];
        w.ssid = ssid;
        w.encryption = encryption;
        w.key = key;
        w.channel = channel;
        w.txpower = txpower;
        w.enable = enable;
        w.hidessid = hidessid.isEmpty() ? "0" : hidessid;
        return 0;
    }

    static boolean isMac(String mac) {
        return mac != null && mac.matches("([0-9A-Fa-f]{2}[:-]){5}[0-9A-Fa-f]{2}");
    }

    /** reject + mod "1" puts the MAC on the blacklist, mod "0" takes it off: 0 done, 11 policy, 12 bad MAC. */
    private static int macFilter(RouterState s, JSONObject a) {
        String policy = a.optString("macpolicy", "");
        String mac = a.optString("macaddr", "").toUpperCase(Locale.US).replace('-', ':');
        String mod = a.optString("mod", "");
        if (!policy.equals("reject") || !(mod.equals("0") || mod.equals("1"))) {
            return 11;
        }
        if (!isMac(mac)) {
            return 12;
        }
        s.blacklist.remove(mac);
        if (mod.equals("1")) {
            s.blacklist.add(mac);
        } else if (s.devices.containsKey(mac)) {
            s.devices.get(mac).since = System.currentTimeMillis();
        }
        return 0;
    }

    private static String blacklist(RouterState s) {
        JSONArray info = new JSONArray();
        int number = 1;
        for (String mac : s.blacklist) {
            RouterState.Device d = s.devices.get(mac);
            info.put(put(new JSONObject(), "name", d == null ? mac : d.name, "mac", mac, "number", number++));
        }
        return result(0, put(new JSONObject(), "info", info));
    }

    private static String devices(RouterState s) {
        JSONArray info = new JSONArray();
        for (RouterState.Device d : s.online()) {
            info.put(put(new JSONObject(), "connect_type", d.link, "device_name", d.name, "downstream", d.downBytes(),
                    "ip", d.ip, "mac", d.mac, "max_speed", d.bandMax, "min_speed", d.bandMin, "newmac",
                    d.strange ? 1 : 0, "time", d.seconds(), "upstream", d.upBytes()));
        }
        return result(0, put(new JSONObject(), "info", info));
    }

    private static String past(RouterState s) {
        JSONArray data = new JSONArray();
        for (RouterState.Device d : s.devices.values()) {
            if (!s.online().contains(d)) {
                data.put(put(new JSONObject(), "name", d.name, "mac", d.mac, "time", String.valueOf(d.since / 1000),
                        "type", d.link.equals("lan") ? "0" : "1"));
            }
        }
        return result(0, put(new JSONObject(), "data", data, "status", 0));
    }

    /** Devices not yet admitted that were first seen at or after the time (seconds). */
    private static String strange(RouterState s, long since) {
        JSONArray info = new JSONArray();
        int id = 1;
        for (RouterState.Device d : s.online()) {
            if (d.strange && d.firstSeen >= since) {
                info.put(put(new JSONObject(), "ID", String.valueOf(id++), "MAC", d.mac, "IP", d.ip, "NEWEST", "1",
                        "STRANGE", "1", "TIME", String.valueOf(d.firstSeen), "TYPE", d.link.equals("lan") ? "0" : "1",
                        "NAME", d.name));
            }
        }
        return result(0, put(new JSONObject(), "info", info));
    }

    /** Admits the devices of "m1;m2;...": 0 when any changed, 1 when none did. */
    private static int admit(RouterState s, String macList) {
        int changed = 0;
        for (String mac : macList.split(";")) {
            RouterState.Device d = s.devices.get(mac.trim().toUpperCase(Locale.US));
            if (d != null && d.strange) {
                d.strange = false;
                changed++;
            }
        }
        return changed > 0 ? 0 : 1;
    }

    private static String speedUp(RouterState s, String ip) {
        for (RouterState.Device d : s.online()) {
            if (d.ip.equals(ip)) {
                d.bandMin = d.rateKBs;
                return result(0, new JSONObject());
            }
        }
        return result(2, new JSONObject());
    }

    private static String storage(RouterHost.Router r) {
        RouterDisk disk = r.disk;
        boolean mounted = disk.isMounted();
        long used = mounted ? disk.used() : 0;
        long now = System.currentTimeMillis() / 1000;
        JSONObject sda = put(new JSONObject(), "UUID", disk.volumeId, "NAME", "/dev/sda1", "STATE",
                mounted ? 1 : 2, "USED_STATE", used >= disk.capacity() ? 4 : 1, "TIME", r.state.bootTime / 1000,
                "S_CHANGE_TIME", now, "FREE", Math.max(0, disk.capacity() - used), "SIZE", disk.capacity());
        JSONArray all = new JSONArray().put(sda);
        if (disk.card != null) {
            long cardUsed = disk.cardUsed();
            all.put(put(new JSONObject(), "UUID", disk.card[2], "NAME", disk.card[0], "STATE", 1, "USED_STATE",
                    cardUsed >= disk.capacity() ? 4 : 1, "TIME", r.state.bootTime / 1000, "S_CHANGE_TIME", now,
                    "FREE", Math.max(0, disk.capacity() - cardUsed), "SIZE", disk.capacity()));
        }
        return result(0, put(new JSONObject(), "all_state", all));
    }

    private static String usb(RouterHost.Router r) {
        RouterDisk disk = r.disk;
        if (!disk.isMounted()) {
            return result(0, put(new JSONObject(), "status", 2));
        }
        JSONObject part = put(new JSONObject(), "lable", "sda1", "mount_dir", RouterDisk.ROOT, "mount_rw_flag", "rw",
                "partition_total_size", String.valueOf(disk.capacity()), "partition_used_size",
                String.valueOf(disk.used()), "partname_need_transfer", "0", "xcloud_used_partition", "1");
        return result(0, put(new JSONObject(), "status", 0, "usb",
                new JSONArray().put(put(new JSONObject(), "partition", new JSONArray().put(part)))));
    }

    /** The newest firmware the router can get; "upgrade" 1 when it is newer than the running one. */
    private static String upgradeInfo(RouterState s) {
        int offered = Math.max(s.latestFirmware, s.firmware);
        return result(0, put(new JSONObject(), "status", 0, "distrib_condename", "xcloud", "distrib_log",
                "Firmware " + version(offered), "distrib_id", "newifi", "distrib_platform", "ramips",
                "distrib_size", 8 * 1024 * 1024, "distrib_release", version(offered), "distrib_md5",
                md5(version(offered)), "upgrade", offered > s.firmware ? 1 : 0));
    }

    /** Downloading takes three seconds. */
    private static int progress(RouterState s) {
        if (s.upgradeStage == 1) {
            int p = (int) Math.min(100, (System.currentTimeMillis() - s.upgradeStarted) / 30);
            if (p >= 100) {
                s.upgradeStage = 2;
            }
            return p;
        }
        return s.upgradeStage == 2 ? 100 : 0;
    }

    /** 0 started (or already under way / done), 2 the running firmware is the latest. */
    private static int upgradeDownload(RouterState s) {
        progress(s);
        if (s.latestFirmware <= s.firmware) {
            return 2;
        }
        if (s.upgradeStage != 1 && s.upgradeStage != 2) {
            s.upgradeStage = 1;
            s.upgradeStarted = System.currentTimeMillis();
        }
        return 0;
    }

    /** Flashes a downloaded firmware: 0 done (the router restarts), 2 nothing downloaded to check. */
    private static int upgradeAction(RouterState s) {
        progress(s);
        if (s.upgradeStage != 2) {
            return 2;
        }
        s.firmware = s.latestFirmware;
        s.upgradeStage = 0;
        s.reboot();
        return 0;
    }

    private static int upgradeStop(RouterState s) {
        progress(s);
        if (s.upgradeStage != 1) {
            return 1;
        }
        s.upgradeStage = 3;
        return 0;
    }

    /** 0 downloaded, 1 downloading, 2 failed (nothing to download), 3 stopped. */
    private static String upgradeStat(RouterState s) {
        int p = progress(s);
        int status = s.upgradeStage == 2 ? 0 : s.upgradeStage == 1 ? 1 : s.upgradeStage == 3 ? 3 : 2;
        return result(0, put(new JSONObject(), "status", status, "download_progress", String.valueOf(p)));
    }
}
