package com.priviren.host.router;

import com.priviren.host.web.OutsideHosts;

import java.net.URLEncoder;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.Set;

/**
 * Stands in for the Sohu push server's poll channel http://push.ott.sohu.com/poll/<key>_jdMsg.b1,
 * where a router's download-finished messages wait for the app (the key is the MD5 of the router's
 * MAC, as ubus get_lan_ip gives it). The messages come from the router stand-in: each aria2 download
 * of that router that has finished is handed out once, on the first poll after it finished, as
 * {"text": URL-encoded {"file":"<path on the router disk>"}, "time": its finish time, RFC 1123 GMT}; several are
 * joined with commas, and a poll with nothing new gets an empty body.
 */
public final class SohuPushPoll {

    private SohuPushPoll() {
    }

    /** Registers the poll channel (OutsideHosts.start() calls it); the delivered set starts empty. */
    public static void register() {
        final Set<String> delivered = new HashSet<String>();
        OutsideHosts.handle("push.ott.sohu.com", "/poll/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String key = path.substring("/poll/".length()).replace("_jdMsg.b1", "");
            StringBuilder out = new StringBuilder();
            for (RouterHost.Router r : RouterHost.get().routers.values()) {
                if (!RouterUbus.md5(r.mac).equalsIgnoreCase(key)) {
                    continue;
                }
                synchronized (r.state) {
                    for (RouterState.Aria2Task t : r.state.aria2.values()) {
                        if (t.done() >= t.total && delivered.add(r.uuid + "/" + t.gid)) {
                            String text = "{\"file\":\"" + RouterDisk.ROOT + "/download/" + t.fileName + "\"}";
                            String time = DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(t.finished).atOffset(ZoneOffset.UTC));
                            out.append(out.length() == 0 ? "" : ",").append("{\"text\":\"")
                                    .append(URLEncoder.encode(text, "UTF-8")).append("\",\"time\":\"").append(time)
                                    .append("\"}");
                        }
                    }
                }
            }
            OutsideHosts.reply(exchange, 200, out.toString());
        });
    }
}
