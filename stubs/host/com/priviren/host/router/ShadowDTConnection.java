/*
 * A Robolectric shadow: each @Implementation method replaces the matching native method and finds
 * its router through the RouterHost.get() singleton. Disk calls go through onDisk and onDiskInt.
 * When no router is connected, those helpers answer with NET_ERROR, a failed reply with code -1,
 * or with -1. The Share* calls do not use the connected router. They pick another router's disk by
 * its key and the path through RouterShares and give -3, null, false or a fixed status when it is
 * not found. Ubus and XR commands reply -3 when no router is connected, and XRExcuteCmdRemote also
 * replies -3 when routerUuid names a router other than the current one.
 */
package com.priviren.host.router;

import static com.priviren.host.router.RouterHost.put;
import static com.priviren.host.router.RouterHost.reply;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native library xcldtcpclt behind DTConnection, i.e. for the home router and
 * its cloud relay: registered in robolectric.properties (shadows=), which also makes the class's
 * System.loadLibrary a no-op. Each native goes to the stand-in's state: RouterHost (relay, accounts,
 * connection, binding), RouterDisk (the disk and transfers), RouterCommands / RouterCameras (XR and
 * plugin commands) and RouterUbus (ubus commands) of the connected router.
 * (Named by className so that it builds while DTConnection is still out of the build.)
 */
@Implements(className = "com.priviren.xcloud.correspondence.DTConnection")
public class ShadowDTConnection {

    private static RouterHost host() {
        return RouterHost.get();
    }

    /** The connected router's disk, or null when no router is connected. */
    private static RouterDisk disk() {
        RouterHost.Router r = host().current();
        return r == null ? null : r.disk;
    }

    private static final String NET_ERROR = reply(false, -1).toString();

    /** The operation on the connected router's disk; a network error when none is connected. */
    private static String onDisk(java.util.function.Function<RouterDisk, String> op) {
        RouterDisk d = disk();
        return d == null ? NET_ERROR : op.apply(d);
    }

    private static int onDiskInt(java.util.function.ToIntFunction<RouterDisk> op) {
        RouterDisk d = disk();
        return d == null ? -1 : op.applyAsInt(d);
    }

    // ---- library, relay and connection ----

    @Implementation
    protected boolean InitLibLocal(boolean release) {
        return true;
    }

    @Implementation
    protected void ReleaseLocal() {
        host().disconnect();
    }

    @Implementation
    protected String ConnectServerRemote(String user, String password, String serNum, String phoneName, int version,
            int osType, int other) {
        return host().connectServer(user, password);
    }

    @Implementation
    protected String ConnectServerGetAccountRemote(String userId) {
        return host().accountOf(userId);
    }

    @Implementation
    protected String GetPayInfoRemote(String user) {
        return host().payInfo(user);
    }

    @Implementation
    protected String HuntLanDevsRemote(boolean all, String user, String password, String a, String b, String c,
            short s, String d, String e) {
        return host().huntLan(all, user);
    }

    @Implementation
    protected String SelectDestLanDevRemote(String key, int port, String user, String password) {
        return host().selectLan(key, user, password);
    }

    @Implementation
    protected int LanConnectAffrim(int code, String key) {
        return -1;
    }

    @Implementation
    protected int SelectWanDeviceRemote(String key, int type) {
        return host().selectWan(key);
    }

    @Implementation
    protected int HeartBeatRemote(String serNum) {
        return host().heartBeat();
    }

    @Implementation
    protected void DisConnectRemote(String key) {
        host().disconnect();
    }

    /** 0: the net type (0 LAN, 1 internet); else the link type (0 TCP); -1 when not connected. */
    @Implementation
    public int ConnectInfoLocal(int what) {
        RouterHost h = host();
        synchronized (h) {
            if (h.current() == null) {
                return -1;
            }
            return what == 0 && !h.connectedOnLan ? 1 : 0;
        }
    }

    /** 8: the disk: 1 usable, 0 none, -1 no connection. */
    @Implementation
    protected int ConnectInfoRemote(int what) {
        RouterDisk disk = disk();
        return disk == null ? -1 : disk.isMounted() ? 1 : 0;
    }

    @Implementation
    protected String DesEncrptLocal(String plain) {
        return plain == null ? null : RouterHost.desEncrypt(plain);
    }

    @Implementation
    protected int VertifyRouterAccountRemote(String user, String desPassword, String ip) {
        return host().verifyAdmin(user, desPassword, ip);
    }

    @Implementation
    protected int QueryAcountRemote(String user, String ip, int timeout) {
        return host().queryBinding(user, ip);
    }

    @Implementation
    protected int InformAcountRemote(String user, String password, String ip, int timeout) {
        return host().bind(user, password, ip);
    }

    @Implementation
    protected String QueryRouterLoginedAcountRemote(String ip) {
        return host().loggedAccount(ip);
    }

    @Implementation
    protected String QueryRouterConnRemote(String ip) {
        RouterHost.Router r = host().findRouter(ip);
        if (r == null) {
            return NET_ERROR;
        }
        return RouterCommands.xr(r, true, "XR_QUERY_ROUTER_CONN_TIME", null);
    }

    /** The relay's lookup of a router by its id for a partner's sign-in (bduss); the sign is not checked. */
    @Implementation
    protected String QueryDeviceIdRemote(String deviceId, String bduss, String sign) {
        if (deviceId == null || bduss == null) {
            return reply(false, -5).toString();
        }
        if (bduss.isEmpty()) {
            return reply(false, -2).toString();
        }
        RouterHost.Router r = host().router(deviceId);
        if (r == null) {
            return reply(false, -3).toString();
        }
        return put(reply(true, 0), "List", new JSONArray().put(put(new JSONObject(), "WorkName", r.name, "IP", r.ip,
                "PubPort", r.port, "OsType", r.type, "Uuid", r.uuid))).toString();
    }

    @Implementation
    protected String QueryDeviceIdRemoteForBDTest(String deviceId, String bduss, String sign, String url) {
        return QueryDeviceIdRemote(deviceId, bduss, sign);
    }

    /** The wired devices of the connected router, which could be woken over the LAN. */
    @Implementation
    protected String GetWakeupAvailbleDevsRemote(String key) {
        RouterHost.Router r = host().current();
        if (r == null) {
            return NET_ERROR;
        }
        JSONArray list = new JSONArray();
        synchronized (r.state) {
            for (RouterState.Device d : r.state.devices.values()) {
                if (d.link.equals("lan")) {
                    list.put(put(new JSONObject(), "DestName", d.name, "DestPubIp", d.ip, "DevType", 1, "DestMac", d.mac));
                }
            }
        }
        return put(reply(true, 0), "List", list).toString();
    }

    // ---- the router session and its commands ----

    @Implementation
    protected String XRInitializeLocal(int version, String serNum, int sysType, String sessionId, String phoneName,
            String user, String desPassword) {
        return host().initRouter(user, desPassword);
    }

    @Implementation
    protected String XRVerityAccountRemote() {
        return host().verifyRouterSession();
    }

    @Implementation
    protected String XRExcuteCmdRemote(String routerUuid, String cmd, String params) {
        RouterHost h = host();
        RouterHost.Router r = h.current();
        if (r == null || (routerUuid != null && !routerUuid.equals(r.uuid))) {
            return reply(false, -3).toString();
        }
        return RouterCommands.xr(r, h.isRouterVerified(), cmd, params);
    }

    @Implementation
    protected String ExcuteCommonCmdRemote(String request) {
        RouterHost.Router r = host().current();
        return r == null ? reply(false, -3).toString() : RouterCommands.common(r, request);
    }

    @Implementation
    protected String ExcuteUbusCmdRemote(String request) {
        RouterHost.Router r = host().current();
        return r == null ? reply(false, -3).toString() : RouterUbus.call(r, request);
    }

    // ---- the disk ----

    @Implementation
    protected String GetDevDiskSpaceRemote() {
        return onDisk(d -> d.space());
    }

    @Implementation
    protected String GetCustomDirListRemote() {
        return onDisk(d -> d.customDirs());
    }

    @Implementation
    protected String GetDirRemote(String path) {
        return onDisk(d -> d.dir(path));
    }

    @Implementation
    public String GetDefaultFileListsCountRemote(int type) {
        return onDisk(d -> d.defaultCount(type));
    }

    @Implementation
    public String GetDefaultFileListsRemote(int type, int start, int count, int a, int b) {
        return onDisk(d -> d.defaultList(type, start, count));
    }

    @Implementation
    protected String GetConfigDirRemote() {
        return onDisk(d -> d.configDir());
    }

    /** The disk's change list since a time stamp (given plain or as {"TimeStamp":...}). */
    @Implementation
    protected String GetFileStatus(String request) {
        String stamp;
        try {
            stamp = new JSONObject(request).optString("TimeStamp", "0");
        } catch (Exception e) {
            stamp = request;
        }
        String since = stamp;
        return onDisk(d -> d.changes(since));
    }

    @Implementation
    protected String FindFileRemote(String request) {
        return onDisk(d -> d.find(request));
    }

    @Implementation
    protected int CreateFolderRemote(String path) {
        return onDiskInt(d -> d.createFolder(path));
    }

    @Implementation
    protected int DelDirOrFileRemote(String path) {
        return onDiskInt(d -> d.delete(path));
    }

    @Implementation
    protected int RenameDirOrFileRemote(String from, String to) {
        return onDiskInt(d -> d.rename(from, to));
    }

    @Implementation
    protected int MoveDirOrFileRemote(String from, String to) {
        return onDiskInt(d -> d.move(from, to));
    }

    @Implementation
    protected int CopyDirOrFileRemote(String from, String to) {
        return onDiskInt(d -> d.copy(from, to));
    }

    @Implementation
    protected String CreateAsynFileOperateRemote(String request) {
        return onDisk(d -> d.createAsync(request));
    }

    @Implementation
    protected String GetAsynFileOperateStatusRemote(String request) {
        return onDisk(d -> d.asyncStatus(request));
    }

    @Implementation
    protected String CancelAsynFileOperateRemote(String request) {
        return onDisk(d -> d.cancelAsync(request));
    }

    @Implementation
    protected String GetFileDimension(String path) {
        return onDisk(d -> d.dimension(path));
    }

    @Implementation
    protected String GetFileMd5Remote(String path) {
        RouterDisk d = disk();
        return d == null ? "" : d.md5(path);
    }

    @Implementation
    protected Object[] GetThumbnailRemote(String path, int width, int height) {
        RouterDisk d = disk();
        return d == null ? null : d.thumbnail(path, width, height);
    }

    @Implementation
    protected String GetXRPicVedioCount(String path) {
        return onDisk(d -> d.mediaCount(path));
    }

    @Implementation
    protected String GetXRPicVedioList(String request) {
        return onDisk(d -> d.mediaList(request));
    }

    @Implementation
    protected String GetSohuTv(String request) {
        return onDisk(d -> d.tvFolders());
    }

    @Implementation
    protected String GetSohuTvList(String tvPath) {
        return onDisk(d -> d.tvVideos(tvPath));
    }

    // ---- transfers ----

    @Implementation
    protected String AskUploadRemote(boolean resume, String md5, String remotePath, long size) {
        return onDisk(d -> d.askUpload(resume, md5, remotePath, size));
    }

    @Implementation
    protected int UploadRemote(String remotePath, byte[] data, int length, int transferId) {
        return onDiskInt(d -> d.upload(remotePath, data, length, transferId));
    }

    @Implementation
    protected String AskDownloadRemote(boolean partial, String md5, long offset, String path, long maxLength) {
        return onDisk(d -> d.askDownload(partial, md5, offset, path, maxLength));
    }

    @Implementation
    protected Object[] DownloadRemote(String path, int transferId) {
        RouterDisk d = disk();
        return d == null ? null : d.download(path, transferId);
    }

    @Implementation
    protected String GetTransmitStatusLocal(int kind, String path, int transferId) {
        RouterDisk d = disk();
        return d == null ? (kind == 5 ? "8" : "0") : d.transferStatus(kind, path, transferId);
    }

    @Implementation
    protected boolean StopFileTransmissionLocal(String path, int transferId) {
        RouterDisk d = disk();
        return d != null && d.stop(path, transferId);
    }

    // ---- folders shared by other routers (their disks are reached through the relay) ----

    @Implementation
    protected String ShareGetDevsRemote(String evidence, short type) {
        return RouterShares.devices(host(), evidence, type);
    }

    @Implementation
    protected String ShareAskDownloadRemote(String key, boolean partial, String md5, long offset, String path,
            long maxLength, short type) {
        RouterDisk d = RouterShares.disk(host(), key, path);
        return d == null ? reply(false, -3).toString() : d.askDownload(partial, md5, offset, path, maxLength);
    }

    @Implementation
    protected Object[] ShareDownLoadRemote(String key, String path, int transferId) {
        RouterDisk d = RouterShares.disk(host(), key, path);
        return d == null ? null : d.download(path, transferId);
    }

    @Implementation
    protected String ShareGetTransmitStatusLocal(String key, String path, int kind, int transferId) {
        RouterDisk d = RouterShares.disk(host(), key, path);
        return d == null ? (kind == 5 ? "100" : "0") : d.transferStatus(kind, path, transferId);
    }

    @Implementation
    protected boolean ShareStopFileTransmissionLocal(String key, String path, int transferId) {
        RouterDisk d = RouterShares.disk(host(), key, path);
        return d != null && d.stop(path, transferId);
    }
}
