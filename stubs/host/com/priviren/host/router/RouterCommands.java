package com.priviren.host.router;

import static com.priviren.host.router.RouterHost.put;
import static com.priviren.host.router.RouterHost.reply;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the router's XR commands (native XRExcuteCmdRemote: status, Wi-Fi, devices, LED,
 * WAN, USB, firmware update, plugins, aria2 tasks) and its plugin commands (native
 * ExcuteCommonCmdRemote: speed check, plugin start/stop, the Wi-Fi timer, the remote-download
 * plugin and the camera plugin "10"), working on the router's RouterState. Header error codes are
 * RouterResponseType's: -3 cannot connect, -7 authentication, -8 parameters, -11 disk not mounted,
 * -12..-16 aria2, -30..-32 plugins.
 */
final class RouterCommands {

    private RouterCommands() {
    }

    private static String ok(Object... keyValues) {
        return put(reply(true, 0), keyValues).toString();
    }

    private static String fail(int code) {
        return reply(false, code).toString();
    }

    static JSONObject json(String text) {
        try {
            return text == null || text.isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    private static List<Integer> ids(JSONObject q, String key) {
        List<Integer> ids = new ArrayList<Integer>();
        JSONArray a = q.optJSONArray(key);
        if (a == null) {
            if (q.has(key)) {
                ids.add(q.optInt(key));
            }
            return ids;
        }
        for (int i = 0; i < a.length(); i++) {
            ids.add(a.optInt(i));
        }
        return ids;
    }

    private static List<String> gids(JSONObject q) {
        List<String> gids = new ArrayList<String>();
        JSONArray a = q.optJSONArray("Gid");
        for (int i = 0; a != null && i < a.length(); i++) {
            gids.add(a.optString(i));
        }
        return gids;
    }

    // ---- XR ----

    static String xr(RouterHost.Router r, boolean verified, String cmd, String params) {
        JSONObject q = json(params);
        if (q == null || cmd == null) {
            return fail(-8);
        }
        RouterState s = r.state;
        if (!verified && !"XR_GET_ROUTER_BASIC_INFO".equals(cmd)) {
            return fail(-7);
        }
        synchronized (s) {
            switch (cmd) {
                case "XR_GET_ROUTER_BASIC_INFO":
                    return ok("SSID", s.wifi[0].ssid, "System", "OpenWrt", "SystemVersion", "15.05", "ROMVersion",
                            RouterUbus.version(s.firmware), "xCloudCoreVersion", String.valueOf(r.version), "MAC", r.mac,
                            "IP", r.ip, "Port", r.port, "UploadRate", (int) (s.downRate() / 4096), "DownloadRate",
                            (int) (s.downRate() / 1024), "ProductType", "newifi");
                case "XR_GET_ROUTER_CONNECTION_STATUS":
                    return ok("ConnectionStatus", 1, "Type", s.wanType == 0 ? 1 : 2, "Username", s.wanUser, "Password",
                            s.wanPassword);
                case "XR_SET_ROUTER_CONNECTION_TYPE":
                case "XR_SET_RECONNECT_WAN":
                    return wan(s, cmd, q);
                case "XR_QUERY_ROUTER_CONN_TIME":
                    return ok("WAN_ConnectTime", (int) ((System.currentTimeMillis() - s.wanSince) / 1000), "WAN_IP",
                            "100.64.0." + (1 + Math.abs(r.uuid.hashCode() % 250)), "WAN_LINE", 1, "WAN_NET", 1, "WAN_MAC",
                            r.mac, "WAN_Type", s.wanType);
                case "XR_GET_TRANSMISSION_RATE": {
                    int type = q.optInt("Type", 2);
                    long down = type == 1 ? s.downRate() * 2 : s.downRate();
                    return ok("UploadRate", (int) (down / 4096), "DownloadRate", (int) (down / 1024));
                }
                case "XR_GET_WIFI_INFO": {
                    RouterState.Wifi w = s.wifi[0];
                    return ok("EncryptionType", w.encryption.equals("none") ? 0 : w.encryption.equals("wep") ? 1 : 2,
                            "SSID", w.ssid, "SSIDHidden", w.hidessid.equals("1"), "Password", w.key);
                }
                case "XR_SET_WIFI_INFO":
                    return setWifi(s, q);
                case "XR_SET_WIFI_INFOX":
                    return setWifiX(s, q);
                case "XR_GET_CONNECTED_DEVICE_LIST": {
                    JSONArray list = new JSONArray();
                    for (RouterState.Device d : s.devices.values()) {
                        list.put(put(new JSONObject(), "DeviceName", d.name, "System", d.type, "SystemVersion", "",
                                "MAC", d.mac, "IP", d.ip, "UploadRate", d.rate() / 4, "DownloadRate", d.rate(),
                                "Disabled", s.blacklist.contains(d.mac) || d.disabledNet));
                    }
                    return ok("List", list);
                }
                case "XR_SET_DISABLED_DEVICE":
                case "XR_SET_DEVICE_INFO":
                case "XR_SET_DEVICE_NICK_NAME":
                    return setDevice(s, cmd, q);
                case "XR_GET_DEV_INFO":
                    return devInfo(s);
                case "XR_GET_UPDATE_STATUS": {
                    JSONObject stat = json(RouterUbus.call(r, ubus("auto_upgrade_stat")))
                            .optJSONArray("result").optJSONObject(1);
                    int st = stat.optInt("status");
                    return ok("Stage", st == 1 ? 1 : 0, "Status", st == 1 ? 1 : st == 0 ? 0 : 0);
                }
                case "XR_SET_ROUTER_UPDATE": {
                    JSONObject res = json(RouterUbus.call(r, ubus("auto_upgrade_download")))
                            .optJSONArray("result").optJSONObject(1);
                    return res.optInt("status") == 0 ? ok() : fail(0);
                }
                case "XR_GET_ROUTER_LED_INFO":
                    return ok("Enabled", s.led);
                case "XR_SET_ROUTER_LED_INFO":
                    if (!q.has("Enabled")) {
                        return fail(-8);
                    }
                    s.led = q.optBoolean("Enabled");
                    return ok();
                case "XR_SET_ROUTER_RESET":
                    s.wifi[0] = s.factoryWifi[0];
                    s.wifi[2] = s.factoryWifi[2];
                    s.factoryWifi[0] = new RouterState.Wifi(s.wifi[0].ssid, s.wifi[0].key, s.wifi[0].channel);
                    s.factoryWifi[2] = new RouterState.Wifi(s.wifi[2].ssid, s.wifi[2].key, s.wifi[2].channel);
                    s.blacklist.clear();
                    s.led = true;
                    s.reboot();
                    return ok();
                case "XR_GET_MOUNT_USB_LIST": {
                    JSONArray list = new JSONArray();
                    if (r.disk.isMounted()) {
                        list.put(put(new JSONObject(), "AliasName", "sda1", "Index", 1, "DevName", RouterDisk.ROOT,
                                "CodeType", 0));
                    }
                    if (r.disk.card != null) {
                        list.put(put(new JSONObject(), "AliasName", r.disk.card[0].replaceAll(".*/", ""), "Index", 2,
                                "DevName", r.disk.card[1], "CodeType", 0));
                    }
                    return ok("List", list);
                }
                case "XR_SET_UMOUNT_USB": {
                    String name = q.optString("UsbName");
                    if (!r.disk.isMounted() || !(name.equals("sda1") || name.equals(RouterDisk.ROOT))) {
                        return fail(-11);
                    }
                    r.disk.setMounted(false);
                    return ok();
                }
                case "XR_GET_APP_INSTALL_LIST":
                case "XR_GET_APP_INFO":
                case "XR_GET_APP_STATUS":
                case "XR_REQ_APP_INSTALL":
                case "XR_REQ_APP_UPDATE":
                case "XR_REQ_APP_UNINSTALL":
                    return plugins(s, cmd, q);
                default:
                    if (cmd != null && cmd.contains("ARIA")) {
                        return aria2(r, s, cmd, q);
                    }
                    return fail(-8);
            }
        }
    }

    private static String ubus(String method) {
        return put(new JSONObject(), "params", new JSONArray().put("").put("xapi.basic").put(method)
                .put(new JSONObject())).toString();
    }

    private static String wan(RouterState s, String cmd, JSONObject q) {
        if (cmd.equals("XR_SET_ROUTER_CONNECTION_TYPE")) {
            int type = q.optInt("Type", -1);
            if (type != 1 && type != 2) {
                return fail(-8);
            }
            if (type == 1 && q.optString("Username").isEmpty()) {
                return fail(-8);
            }
            s.wanType = type == 1 ? 0 : 1;
            s.wanUser = q.optString("Username");
            s.wanPassword = q.optString("Password");
        }
        s.wanSince = System.currentTimeMillis();
        return ok();
    }

    private static String setWifi(RouterState s, JSONObject q) {
        String enc = q.optString("EncryptionType");
        String encryption = enc.equals("WPA2/PSK") ? "psk2" : enc.equals("WEP") ? "wep" : enc.isEmpty() ? "none" : null;
        String ssid = q.optString("SSID");
        String key = q.optString("Password");
        if (encryption == null || ssid.isEmpty() || ssid.length() > 32
                || (!encryption.equals("none") && (key.length() < 8 || key.length() > 64))) {
            return fail(-8);
        }
        RouterState.Wifi w = s.wifi[0];
        w.encryption = encryption;
        w.ssid = ssid;
        w.key = key;
        w.hidessid = q.optBoolean("SSIDHidden") ? "1" : "0";
        return ok();
    }

    /** Frequency 0 2.4G / 1 5G; Type 1 SSID, 3 signal power, 4 channel, 5 password; no Type: on / off. */
    private static String setWifiX(RouterState s, JSONObject q) {
        int f = q.optInt("Frequency", -1);
        if (f != 0 && f != 1) {
            return fail(-8);
        }
        RouterState.Wifi w = s.wifi[f == 0 ? 0 : 2];
        int type = q.optInt("Type", 0);
        switch (type) {
            case 0:
                w.enable = q.optInt("StatusWifi", 1) == 1 ? "1" : "0";
                return ok();
            case 1:
                String ssid = q.optString("Ssid");
                if (ssid.isEmpty() || ssid.length() > 32) {
                    return fail(-8);
                }
                w.ssid = ssid;
                return ok();
            case 3:
                int power = q.optInt("SignalPower", -1);
                if (power < 0 || power > 100) {
                    return fail(-8);
                }
                w.txpower = String.valueOf(power);
                return ok();
            case 4:
                int channel = q.optInt("Channel", -1);
                if (f == 0 ? channel < 0 || channel > 13 : channel != 0 && (channel < 36 || channel > 165)) {
                    return fail(-8);
                }
                w.channel = channel == 0 ? "auto" : String.valueOf(channel);
                return ok();
            case 5:
                boolean encrypt = q.optInt("EncryptType", 1) == 1;
                String key = q.optString("Password");
                if (encrypt && (key.length() < 8 || key.length() > 64)) {
                    return fail(-8);
                }
                w.encryption = encrypt ? "psk2" : "none";
                w.key = encrypt ? key : "";
                return ok();
            default:
                return fail(-8);
        }
    }

    private static String setDevice(RouterState s, String cmd, JSONObject q) {
        String mac = q.optString(cmd.equals("XR_SET_DEVICE_NICK_NAME") ? "mac" : cmd.equals("XR_SET_DISABLED_DEVICE")
                ? "MAC" : "Mac").toUpperCase(Locale.US);
        RouterState.Device d = s.devices.get(mac);
        if (d == null) {
            return fail(RouterUbus.isMac(mac) ? -14 : -8);
        }
        if (cmd.equals("XR_SET_DEVICE_NICK_NAME")) {
            d.nick = q.optString("nickName");
        } else if (cmd.equals("XR_SET_DISABLED_DEVICE")) {
            d.disabledNet = q.optBoolean("Disabled");
        } else {
            switch (q.optInt("Type")) {
                case 1:
                    d.disabledNet = q.optInt("DisabledNet") == 1;
                    break;
                case 2:
                    d.disabledConnect = q.optInt("DisableConnRouter") == 1;
                    break;
                case 3:
                    boolean limit = q.optBoolean("DisabledBandLimit");
                    int min = q.optInt("BandWidthMin", -1);
                    int max = q.optInt("BandWidthMax", -1);
                    if (limit && (min < 0 || max < min)) {
                        return fail(-8);
                    }
                    d.bandMin = limit ? min : -1;
                    d.bandMax = limit ? max : -1;
                    break;
                default:
                    return fail(-8);
            }
        }
        return ok();
    }

    private static JSONObject brief(RouterState.Device d) {
        return put(new JSONObject(), "ConnectionType", d.frequency(), "DeviceBrand", d.brand, "DeviceType", d.type,
                "HostName", d.name, "MAC", d.mac, "NickName", d.nick);
    }

    private static String devInfo(RouterState s) {
        JSONArray online = new JSONArray();
        JSONArray noNet = new JSONArray();
        JSONArray no24 = new JSONArray();
        JSONArray no5 = new JSONArray();
        for (RouterState.Device d : s.devices.values()) {
            if (d.disabledConnect) {
                (d.frequency() == 1 ? no5 : no24).put(brief(d));
                continue;
            }
            if (d.disabledNet) {
                noNet.put(brief(d));
            }
            if (s.online().contains(d)) {
                int rate = d.rate();
                online.put(put(brief(d), "AverageDownloadRate", rate, "AverageUploadRate", rate / 4, "BandWidthLimitMax",
                        d.bandMax, "BandWidthLimitMin", d.bandMin, "ConnectionTimeLength", d.seconds(),
                        "CurrentDownloadRate", rate, "CurrentUploadRate", rate / 4, "IP", d.ip, "PeakDownloadRate",
                        rate * 2, "PeakUploadRate", rate / 2, "TotalDownloadBytes", d.downBytes(), "TotalUploadBytes",
                        d.upBytes()));
            }
        }
        return ok("Device", put(new JSONObject(), "OnlineList", online, "ForbiddenNetList", noNet,
                "ForbiddenRouterList_24", no24, "ForbiddenRouterList_5", no5));
    }

    private static JSONObject pluginJson(RouterState.Plugin p) {
        return put(new JSONObject(), "AppId", p.id, "AppSize", p.size, "VersionName", p.version, "VersionCode",
                p.version.replace(".", ""), "AppName", p.name, "IconPath", "/www/plugins/" + p.id + ".png", "AppDesc",
                p.desc, "AppAuthor", "newifi", "InstallData", RouterDisk.date(p.installedAt), "AppType",
                p.system ? 1 : 0);
    }

    private static String plugins(RouterState s, String cmd, JSONObject q) {
        if (cmd.equals("XR_GET_APP_INSTALL_LIST")) {
            JSONArray list = new JSONArray();
            for (RouterState.Plugin p : s.plugins.values()) {
                if (p.installed) {
                    list.put(pluginJson(p));
                }
            }
            return ok("List", list);
        }
        List<Integer> ids = ids(q, "AppId");
        if (ids.isEmpty()) {
            return fail(-8);
        }
        if (cmd.equals("XR_GET_APP_STATUS")) {
            JSONArray list = new JSONArray();
            for (int id : ids) {
                RouterState.Plugin p = s.plugins.get(id);
                list.put(put(new JSONObject(), "ID", id, "DownLoadSize", p != null && p.installed ? p.size : 0,
                        "TotalSize", p == null ? 0 : p.size, "Status", p == null ? -1 : p.installed ? 4 : 7));
            }
            return ok("List", list);
        }
        for (int id : ids) {
            RouterState.Plugin p = s.plugins.get(id);
            if (p == null) {
                return fail(-8);
            }
            boolean install = cmd.equals("XR_REQ_APP_INSTALL");
            if (install == p.installed) {
                return fail(install ? -31 : -30);
            }
        }
        if (cmd.equals("XR_GET_APP_INFO")) {
            JSONObject info = pluginJson(s.plugins.get(ids.get(0)));
            JSONObject out = reply(true, 0);
            for (java.util.Iterator<String> keys = info.keys(); keys.hasNext(); ) {
                String key = keys.next();
                put(out, key, info.opt(key));
            }
            return out.toString();
        }
        for (int id : ids) {
            RouterState.Plugin p = s.plugins.get(id);
            if (cmd.equals("XR_REQ_APP_UPDATE")) {
                p.version = p.version + ".1";
            } else {
                p.installed = cmd.equals("XR_REQ_APP_INSTALL");
                p.running = false;
            }
            p.installedAt = System.currentTimeMillis();
        }
        return ok();
    }

    // ---- aria2 ----

    private static boolean validLink(RouterHost.Router r, String name, int type) {
        if (type == 3) {
            return name.matches("(?i)(https?|ftp)://\\S+|magnet:\\?\\S+");
        }
        File torrent = r.disk.local(name);
        return name.toLowerCase(Locale.US).endsWith(".torrent") && (type == 2 || torrent != null && torrent.isFile());
    }

    private static String aria2(RouterHost.Router r, RouterState s, String cmd, JSONObject q) {
        RouterState.Plugin aria = s.plugins.get(2);
        if (!aria.installed) {
            return fail(-12);
        }
        if (!r.disk.isMounted()) {
            return fail(-11);
        }
        switch (cmd) {
            case "XR_START_GET_ARIA_STATS_THREAD":
                s.aria2Stats = true;
                aria.running = true;
                return ok();
            case "XR_STOP_GET_ARIA_STATS_THREAD":
                s.aria2Stats = false;
                return ok();
            case "XR_REQ_ARIA_DOWNLOAD":
            case "XR_START_ARIA_DOWNLOAD": {
                String name = q.optString("FileName");
                int type = q.optInt("Type", 3);
                boolean valid = validLink(r, name, type);
                boolean exists = false;
                String base = name.replaceAll(".*[/=]", "");
                for (RouterState.Aria2Task t : s.aria2.values()) {
                    exists |= t.fileName.equals(base);
                }
                if (cmd.equals("XR_REQ_ARIA_DOWNLOAD")) {
                    return ok("Allow", valid && !exists, "Exist", exists);
                }
                if (!aria.running) {
                    return fail(-16);
                }
                if (!valid) {
                    return fail(-13);
                }
                RouterState.Aria2Task t = new RouterState.Aria2Task(s.newId(), base.isEmpty() ? "download" : base,
                        4L * 1024 * 1024 + Math.abs(name.hashCode() % (16 * 1024 * 1024)));
                s.aria2.put(t.gid, t);
                return ok("Gid", t.gid, "FileName", t.fileName);
            }
            default:
                break;
        }
        if (!s.aria2Stats) {
            return fail(-15);
        }
        if (cmd.equals("XR_GET_ARIA_DOWNLOAD_LIST")) {
            int type = q.optInt("Type", 0);
            JSONArray list = new JSONArray();
            for (RouterState.Aria2Task t : s.aria2.values()) {
                t.done();
                if (type == 0 || (type == 1 && t.status == 2) || (type == 2 && t.status == 1)
                        || (type == 3 && t.status == 3)) {
                    list.put(taskJson(t));
                }
            }
            return ok("List", list);
        }
        List<String> gids = gids(q);
        if (gids.isEmpty()) {
            return fail(-8);
        }
        JSONArray list = new JSONArray();
        for (String gid : gids) {
            RouterState.Aria2Task t = s.aria2.get(gid);
            if (t == null) {
                if (!cmd.equals("XR_GET_ARIA_DOWNLOAD_STATUS")) {
                    return fail(-14);
                }
                list.put(put(new JSONObject(), "Gid", gid, "FileName", "", "DownloadRate", 0, "Status", -2));
                continue;
            }
            t.done();
            if (cmd.equals("XR_SUSPEND_ARIA_DOWNLOAD") && t.status == 2) {
                t.status = 3;
            } else if (cmd.equals("XR_RESUME_ARIA_DOWNLOAD") && t.status == 3) {
                t.status = 2;
                t.resumed = System.currentTimeMillis();
            } else if (cmd.equals("XR_DELETE_ARIA_DOWNLOAD")) {
                s.aria2.remove(gid);
            }
            list.put(taskJson(t));
        }
        return cmd.equals("XR_GET_ARIA_DOWNLOAD_STATUS") ? ok("List", list) : ok();
    }

    private static JSONObject taskJson(RouterState.Aria2Task t) {
        return put(new JSONObject(), "Gid", t.gid, "FileName", t.fileName, "DownloadRate", t.status == 2 ? t.rate : 0,
                "DownloadTotalFileSize", String.valueOf(t.total), "DownloadFileSize", String.valueOf(t.done),
                "Status", t.status);
    }

    // ---- plugin commands ----

    static String common(RouterHost.Router r, String request) {
        JSONObject q = json(request);
        if (q == null || !q.has("cmd")) {
            return fail(-8);
        }
        String id = q.optString("id");
        String cmd = q.optString("cmd");
        JSONObject param = q.optJSONObject("param") != null ? q.optJSONObject("param")
                : q.optJSONObject("Param") != null ? q.optJSONObject("Param") : new JSONObject();
        RouterState s = r.state;
        synchronized (s) {
            if (id.equals("new wifi") && cmd.equals("XR_CHECK_SPEED")) {
                int type = param.optInt("CheckType", -1);
                if (type < 0 || type > 2) {
                    return fail(-8);
                }
                long t = System.currentTimeMillis();
                int value = type == 0 ? 5 + (int) (t % 20) : (int) (s.downRate() / 1024 / (type == 1 ? 1 : 4)) + 100;
                return ok("Value", value);
            }
            RouterState.Plugin p;
            try {
                p = s.plugins.get(Integer.parseInt(id));
            } catch (NumberFormatException e) {
                p = null;
            }
            if (p == null || !p.installed) {
                return fail(-30);
            }
            if (cmd.equals("Start") || cmd.equals("Stop") || cmd.equals("GetRunStatus")) {
                if (!cmd.equals("GetRunStatus")) {
                    p.running = cmd.equals("Start");
                }
                return ok("param", put(new JSONObject(), "errorCode", 1, "runStatus", p.running ? 1 : 0));
            }
            if (p.id == 10) {
                return RouterCameras.call(r, s, cmd, q);
            }
            if (!p.running && p.id == 12) {
                return fail(-32);
            }
            return plugin(s, cmd, param);
        }
    }

    /** The Wi-Fi timer and remote-download plugins answer in "param" with errorCode 1 ok, -1 failed. */
    private static String plugin(RouterState s, String cmd, JSONObject param) {
        JSONObject out = new JSONObject();
        int code = 1;
        switch (cmd) {
            case "SetWifiOnTime": {
                String start = param.optString("startTm");
                String end = param.optString("endTm");
                String hhmm = "([01]\\d|2[0-3]):[0-5]\\d";
                if (start.matches(hhmm) && end.matches(hhmm)) {
                    s.wifiOnStart = start;
                    s.wifiOnEnd = end;
                } else {
                    code = -1;
                }
                break;
            }
            case "GetWifiOnTime":
                put(out, "startTm", s.wifiOnStart, "endTm", s.wifiOnEnd);
                break;
            case "GetActCode":
                put(out, "actCode", s.xunleiActCode);
                break;
            case "GetBindStatus":
                put(out, "bindStatus", s.xunleiBound ? 1 : 0);
                break;
            case "GetTaskLimit":
                put(out, "taskLimit", s.xunleiTaskLimit);
                break;
            case "GetSpeedLimit":
                put(out, "upRate", s.xunleiUpRate, "downRate", s.xunleiDownRate);
                break;
            case "SetConfig":
                if (param.has("taskLimit")) {
                    int limit = param.optInt("taskLimit", -1);
                    if (limit < 1 || limit > 10) {
                        code = -1;
                        break;
                    }
                    s.xunleiTaskLimit = limit;
                }
                if (param.has("upRate")) {
                    if (param.optLong("upRate", -1) < 0 || param.optLong("downRate", -1) < 0) {
                        code = -1;
                        break;
                    }
                    s.xunleiUpRate = param.optLong("upRate");
                    s.xunleiDownRate = param.optLong("downRate");
                }
                break;
            case "SetUnbind":
                code = s.xunleiBound ? 1 : -1;
                s.xunleiBound = false;
                break;
            default:
                return fail(-8);
        }
        return ok("param", put(out, "errorCode", code));
    }
}
