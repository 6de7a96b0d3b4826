package com.priviren.host.router;

import static com.priviren.host.router.RouterHost.put;
import static com.priviren.host.router.RouterHost.reply;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the cloud relay's folder sharing between routers (natives ShareGetDevsRemote and
 * ShareAskDownload / ShareDownLoad / ShareGetTransmitStatus / ShareStopFileTransmission): which
 * routers share folders publicly (type 0) or with the asking account (type 1), and downloads from
 * those folders of the sharing router's disk.
 */
final class RouterShares {

    private RouterShares() {
    }

    private static boolean visible(String[] share, String evidence, short type) {
        String to = share.length > 2 ? share[2] : "public";
        return type == 0 ? to.equals("public") : to.equals(evidence);
    }

    static String devices(RouterHost host, String evidence, short type) {
        if (evidence == null || (type != 0 && type != 1)) {
            return reply(false, -5).toString();
        }
        JSONArray devs = new JSONArray();
        boolean anyOnline = false;
        synchronized (host) {
            for (RouterHost.Router r : host.routers.values()) {
                JSONArray files = new JSONArray();
                for (String[] share : r.shares) {
                    if (visible(share, evidence, type)) {
                        files.put(put(new JSONObject(), "FileDesc", share.length > 1 ? share[1] : "", "FileName",
                                RouterDisk.resolve(share[0])));
                    }
                }
                if (files.length() > 0) {
                    anyOnline |= r.online;
                    devs.put(put(new JSONObject(), "PcUuid", r.uuid, "PcDesc", r.name, "ShareSrcUserName",
                            r.boundUser == null ? "" : r.boundUser, "Status", r.online, "FileList", files));
                }
            }
        }
        if (devs.length() > 0 && !anyOnline) {
            return reply(false, -3).toString();
        }
        return put(reply(true, 0), "DevList", devs).toString();
    }

    /** The disk of an online router whose shared folders hold the path, else null. */
    static RouterDisk disk(RouterHost host, String key, String path) {
        RouterHost.Router r;
        synchronized (host) {
            r = host.routers.get(key);
        }
        String p = RouterDisk.resolve(path);
        if (r == null || !r.online || p == null) {
            return null;
        }
        for (String[] share : r.shares) {
            String folder = RouterDisk.resolve(share[0]);
            if (p.equals(folder) || p.startsWith(folder + "/")) {
                return r.disk;
            }
        }
        return null;
    }
}
