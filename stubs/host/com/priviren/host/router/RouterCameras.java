package com.priviren.host.router;

import static com.priviren.host.router.RouterHost.put;
import static com.priviren.host.router.RouterHost.reply;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stands in for the router's camera plugin (plugin id "10", reached through the native
 * ExcuteCommonCmdRemote): the camera list, adding / deleting / renaming cameras, pairing, live and
 * recorded video sessions with stream control, the profile and record settings, manual recording
 * and the recordings found by month or day. Replies carry "Param" with a "status" (0 is success).
 */
final class RouterCameras {

    private RouterCameras() {
    }

    private static String param(Object... keyValues) {
        return put(reply(true, 0), "Param", put(new JSONObject(), keyValues)).toString();
    }

    private static RouterState.Camera find(RouterState s, String mac) {
        return mac == null ? null : s.cameras.get(mac.toUpperCase(Locale.US));
    }

    static String call(RouterHost.Router r, RouterState s, String cmd, JSONObject q) {
        JSONObject p = q.optJSONObject("Param") == null ? new JSONObject() : q.optJSONObject("Param");
        RouterState.Camera cam = find(s, q.optString("mac", q.optString("ipc_id", null)));
        switch (cmd) {
            case "GetCameraList": {
                JSONArray list = new JSONArray();
                for (RouterState.Camera c : s.cameras.values()) {
                    list.put(put(new JSONObject(), "name", c.name, "ip", c.ip, "mac", c.mac, "vendor", c.vendor,
                            "model", c.model, "active", c.active));
                }
                return param("status", "0", "sum", String.valueOf(s.cameras.size()), "maxLimit",
                        String.valueOf(s.maxCameras), "cam", list);
            }
            case "AddCam": {
                String mac = q.optString("mac").toUpperCase(Locale.US);
                int status = !RouterUbus.isMac(mac) ? 5 : s.cameras.size() >= s.maxCameras ? 1
                        : s.cameras.containsKey(mac) ? 2 : 0;
                for (RouterState.Camera c : s.cameras.values()) {
                    if (status == 0 && c.name.equals(q.optString("name"))) {
                        status = 3;
                    } else if (status == 0 && c.ip.equals(q.optString("ip"))) {
                        status = 4;
                    }
                }
                if (status == 0) {
                    s.cameras.put(mac, new RouterState.Camera(q.optString("name"), q.optString("ip"), mac,
                            q.optString("vendor"), q.optString("model")));
                }
                return param("status", status);
            }
            case "DelCam":
                if (cam == null) {
                    return param("status", 2);
                }
                s.cameras.remove(cam.mac);
                return param("status", 0);
            case "SetCamInfo":
                if (cam == null) {
                    return param("status", "1");
                }
                cam.name = p.optString("new_name", cam.name);
                cam.ip = p.optString("new_ip", cam.ip);
                cam.model = p.optString("model", cam.model);
                cam.vendor = p.optString("vendor", cam.vendor);
                return param("status", "0");
            case "Pairing": {
                String task = s.newId();
                s.pairings.put(task, System.currentTimeMillis());
                return param("status", "0", "taskId", task);
            }
            case "QueryPairing": {
                Long started = s.pairings.get(q.optString("taskId"));
                return param("status", started == null || started < 0 ? 2
                        : System.currentTimeMillis() - started < 1000 ? 1 : 0);
            }
            case "CancelPairing":
                for (java.util.Map.Entry<String, Long> e : s.pairings.entrySet()) {
                    e.setValue(-1L);
                }
                return param("status", cam == null ? "1" : "0");
            case "OpenVideo": {
                String session = q.optString("session_id");
                int status = cam == null ? 1 : cam.active != 1 ? 2
                        : session.isEmpty() || q.optString("rtp_ip").isEmpty() ? 3 : 0;
                if (status == 0) {
                    s.videoSessions.put(session, cam.mac);
                }
                return param("status", status);
            }
            case "CloseVideo":
                return param("status", s.videoSessions.remove(q.optString("session_id")) == null ? 2 : 0);
            case "StreamControl":
                return param("status", !s.videoSessions.containsKey(q.optString("session_id")) ? 1
                        : p.optInt("control") == 3 && p.optLong("time", -1) < 0 ? 2 : 0);
            case "GetProfileInfo":
                if (cam == null) {
                    return param("status", "1");
                }
                return profile(cam);
            case "SetProfileInfo":
                if (cam == null) {
                    return param("status", "1");
                }
                cam.profile = p.toString();
                return param("status", "0");
            case "GetRecordConfig":
                return cam == null ? param("status", "1")
                        : put(reply(true, 0), "Param", put(RouterCommands.json(cam.recordConfig), "status", "0")).toString();
            case "SetRecordConfig":
                if (cam == null) {
                    return param("status", 2);
                }
                cam.recordConfig = p.toString();
                return param("status", 0);
            case "ManualRecord":
                return manual(cam, q.optInt("type", -1));
            case "ManualStatus": {
                JSONArray list = new JSONArray();
                for (RouterState.Camera c : s.cameras.values()) {
                    if (c.manualSince != null) {
                        list.put(put(new JSONObject(), "id", c.mac));
                    }
                }
                return param("status", "0", "num", list.length(), "cam", list);
            }
            case "DateQuery":
                return cam == null ? param("status", "1") : dateQuery(cam, q.optString("date"));
            case "VideoSearch":
                return cam == null ? param("status", "1") : videoSearch(cam, q.optString("date"), q.optInt("type"));
            case "ReqP2pRegist":
                return param("status", 0, "UserName", "cam-" + r.uuid, "Uuid", r.uuid);
            default:
                return reply(false, -8).toString();
        }
    }

    private static String profile(RouterState.Camera cam) {
        JSONObject set = RouterCommands.json(cam.profile);
        JSONObject info = set.optJSONObject("profile_info") == null ? new JSONObject() : set.optJSONObject("profile_info");
        JSONObject first = info.optJSONArray("profile_list") == null ? new JSONObject()
                : info.optJSONArray("profile_list").optJSONObject(0);
        JSONObject sensors = set.optJSONObject("sensors_info") == null ? new JSONObject() : set.optJSONObject("sensors_info");
        JSONObject profileInfo = put(new JSONObject(), "cur_profile", info.optString("cur_profile", "1"), "profile_list",
                new JSONArray().put(put(new JSONObject(), "profile", 1)),
                "resolution", put(new JSONObject(), "cur_resolution", first.optString("resolution", "1280x720"),
                        "support_resolution", new JSONArray().put("640x360").put("1280x720")),
                "format", put(new JSONObject(), "cur_format", first.optString("format", "H264"), "support_format",
                        new JSONArray().put("H264")),
                "frame", put(new JSONObject(), "cur_frame", first.optInt("frame", 25), "support_frame",
                        new JSONArray().put(15).put(25)),
                "quality", put(new JSONObject(), "cur_quality", first.optInt("quality", 3), "support_quality",
                        new JSONArray().put(1).put(2).put(3)));
        JSONObject sensorsInfo = put(new JSONObject(), "support_auto_reg", 1, "auto_reg", sensors.optInt("auto_reg", 1),
                "brightness", sensors.optInt("brightness", 50), "support_brightness", range(),
                "contrast", sensors.optInt("contrast", 50), "support_contrast", range(),
                "saturation", sensors.optInt("saturation", 50), "support_saturation", range());
        return param("status", "0", "audio", String.valueOf(set.optInt("audio", 1)), "profile_info", profileInfo,
                "sensors_info", sensorsInfo);
    }

    private static JSONObject range() {
        return put(new JSONObject(), "max", 100, "min", 0);
    }

    /** type 1 starts, 0 stops a manual recording; a stopped one is kept as a recording of type 2. */
    private static String manual(RouterState.Camera cam, int type) {
        if (cam == null || (type != 0 && type != 1)) {
            return param("status", 2);
        }
        long now = System.currentTimeMillis() / 1000;
        if (type == 1) {
            if (cam.manualSince != null) {
                return param("status", 3);
            }
            cam.manualSince = now;
        } else {
            if (cam.manualSince == null) {
                return param("status", 2);
            }
            cam.recordings.add(new long[] {2, cam.manualSince, Math.max(now, cam.manualSince + 1)});
            cam.manualSince = null;
        }
        return param("status", 0);
    }

    private static Calendar day(long seconds) {
        Calendar c = Calendar.getInstance(TimeZone.getDefault(), Locale.US);
        c.setTimeInMillis(seconds * 1000);
        return c;
    }

    /** The days of a month ("yyyyMM") with recordings, as 31 characters of '0' / '1'. */
    private static String dateQuery(RouterState.Camera cam, String month) {
        char[] days = "0000000000000000000000000000000".toCharArray();
        SimpleDateFormat f = new SimpleDateFormat("yyyyMM", Locale.US);
        for (long[] rec : cam.recordings) {
            if (f.format(day(rec[1]).getTime()).equals(month)) {
                days[day(rec[1]).get(Calendar.DAY_OF_MONTH) - 1] = '1';
            }
        }
        return param("status", "0", "date", new String(days));
    }

    /** The recordings of a day ("yyyyMMdd" or seconds) of a type (0 all, 1 plan, 2 manual, 3 alarm). */
    private static String videoSearch(RouterState.Camera cam, String date, int type) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String wanted = date.matches("\\d{8}") ? date : date.matches("\\d+") ? f.format(day(Long.parseLong(date)).getTime()) : "";
        JSONArray files = new JSONArray();
        JSONArray events = new JSONArray();
        for (long[] rec : cam.recordings) {
            if (f.format(day(rec[1]).getTime()).equals(wanted) && (type == 0 || type == rec[0])) {
                (rec[0] == 3 ? events : files).put(put(new JSONObject(), "t", (int) rec[0], "s", rec[1], "e", rec[2]));
            }
        }
        return param("status", "0", "file", files, "event", events);
    }
}
