/*
 * Runs the router's commands through the manager singletons against the home router. Before each
 * test OutsideHosts starts and signInAndConnect logs in and connects; after each test unLogin
 * clears that. Ubus calls pass the session id SID. RouterManger calls need a successful
 * authentication with the user's password, and several tests authenticate before plugin or
 * download calls. Each test checks the reply and then reads the router's state back to confirm the
 * change.
 */
package com.priviren.xcloud.services.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.priviren.host.router.RouterHost;
import com.priviren.host.web.OutsideHosts;
import com.priviren.newifijd.R;
import com.priviren.newifijd.widget.activity.HelpActivity;
import com.priviren.newifijd.widget.activity.RouterScreensTest;
import com.priviren.xcloud.Global;
import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.domain.router.aria2.RouterAria2DownloadTask;
import com.priviren.xcloud.domain.router.aria2.RouterAria2ReqDownload;
import com.priviren.xcloud.domain.router.aria2.RouterAria2StartDownload;
import com.priviren.xcloud.domain.router.basic.BlackDeviceResponse;
import com.priviren.xcloud.domain.router.basic.RouterBasicInfo;
import com.priviren.xcloud.domain.router.basic.RouterLatestVersion;
import com.priviren.xcloud.domain.router.basic.RouterConnectDeviceNew;
import com.priviren.xcloud.domain.router.dragoneye.RouterDragonEyeAddResponse;
import com.priviren.xcloud.domain.router.dragoneye.RouterDragonEyeCamera;
import com.priviren.xcloud.domain.router.pluginmanager.RouterPluginManagerPlugin;
import com.priviren.xcloud.domain.router.pluginmanager.RouterPluginManagerPluginNew;
import com.priviren.xcloud.domain.router.pluginmanager.RouterPluginPlatformRequest;
import com.priviren.xcloud.domain.router.pluginmanager.RouterPluginPlatformResponse;
import com.priviren.xcloud.domain.router.pluginmanager.RouterPluginPlatformVersion;
import com.priviren.xcloud.domain.router.ubus.RouterFwDownLoadResponse;
import com.priviren.xcloud.domain.router.ubus.RouterUbusAutoUpGradestate;
import com.priviren.xcloud.domain.router.ubus.RouterUbusSetWiFiInfoResponse;
import com.priviren.xcloud.domain.router.ubus.RouterUbusWiFiInfo;
import com.priviren.xcloud.domain.router.wifiswitch.RouterWifiSwitchTimeInfo;
import com.priviren.xcloud.domain.router.xlremotedownload.RouterXunLeiRemoteConfig;
import com.priviren.xcloud.type.CompareResult;
import com.priviren.xcloud.type.router.RouterPluginResponseType;
import com.priviren.xcloud.type.router.RouterResponseType;
import com.priviren.xcloud.widget.expand.XAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The router's commands through its managers, on the connected router. */
@RunWith(RobolectricTestRunner.class)
public class RouterManagersTest {

    /**
     * Session id passed as the first argument of every ubus call.
     */
    private static final String SID = "00000000000000000000000000000000";
    /**
     * Key of the router signInAndConnect connects to, used for authentication and plugin calls.
     */
    private static final String HOME_ROUTER = "8A3F00C0FFEE0001";
    /**
     * MAC of a device the router lists both as connected and as unknown; the blacklist and admit
     * tests use it.
     */
    private static final String STRANGE_LAPTOP = "A4:5E:60:11:22:04";

    private final Application app = RuntimeEnvironment.getApplication();
    private final RouterUbusManager ubus = RouterUbusManager.getInstance();

    @Before
    public void connect() throws Exception {
        Global.getInstance().setApplicationContext(app);
        OutsideHosts.start();
        RouterScreensTest.signInAndConnect(app);
    }

    @After
    public void disconnect() {
        ConnectionUtil.unLogin(app);
    }

    /**
     * Reads the list via routerXcloudUbusGetWifiInfo(SID, 3) and returns the entry whose type
     * equals band. It returns null when none matches, so callers that dereference the result
     * throw.
     */
    private RouterUbusWiFiInfo wifi(int band) {
        for (RouterUbusWiFiInfo info : ubus.routerXcloudUbusGetWifiInfo(SID, 3).getWifiList()) {
            if (info.getWifiType() == band) {
                return info;
            }
        }
        return null;
    }

    @Test
    public void wifiNameAndPasswordAreSetPerBandAndABadPasswordIsRefused() {
        // Band 2's SSID is kept to show that setting band 0 leaves it unchanged.
        String ssid5 = wifi(2).getWifiSsid();
        // Second constructor argument 0 selects the band; the SSID and key set here are read back
        // right after.
        RouterUbusWiFiInfo band24 = new RouterUbusWiFiInfo("home-2g", 0, "1", "psk+psk2", "newpass123", "auto", "100", "");
        assertTrue(ubus.routerXcloudUbusSetWifiInfo(SID, band24).isSetSuccess());
        assertEquals("home-2g", wifi(0).getWifiSsid());
        assertEquals("newpass123", wifi(0).getWifiKey());
        assertEquals(ssid5, wifi(2).getWifiSsid());

        // A five-character key is refused with SET_WIFI_KEY_ERROR, and the stored key stays
        // "newpass123".
        band24.setWifiKey("short");
        RouterUbusSetWiFiInfoResponse refused = ubus.routerXcloudUbusSetWifiInfo(SID, band24);
        assertFalse(refused.isSetSuccess());
        assertEquals(RouterUbusSetWiFiInfoResponse.StatusErrorType.SET_WIFI_KEY_ERROR, refused.getStatusType());
        assertEquals("newpass123", wifi(0).getWifiKey());
    }

    /**
     * Collects the MAC of each device the router currently reports as connected.
     */
    private List<String> connectedMacs() {
        List<String> macs = new ArrayList<String>();
        for (RouterConnectDeviceNew device : ubus.RouterXcloudUbusGetConnectedDeviceList(SID).getConnectedDeviceList()) {
            macs.add(device.getMac());
        }
        return macs;
    }

    @Test
    public void aBlacklistedDeviceLeavesTheConnectedListUntilItIsLetBackIn() {
        // Count taken first so blacklisting can be shown to lower it by exactly one.
        int before = ubus.GetCountOfCurrentDevice(SID).getCountOfDev();
        assertTrue(connectedMacs().contains(STRANGE_LAPTOP));

        // "reject" with "1" puts the MAC on the filter; the same call with "0" takes it off again.
        assertTrue(ubus.routerXcloudUbusSetMacAddressFilter(SID, STRANGE_LAPTOP, "reject", "1").isSetMacAddressSuccess());
        List<BlackDeviceResponse> blacklist = ubus.routerXcloudUbusGetMacAddressListFilter(SID).getDisableDeviceList();
        assertEquals(1, blacklist.size());
        // The blacklist entry carries the router's name for the device, not its MAC.
        assertEquals("unknown-laptop", blacklist.get(0).getDeviceName());
        assertFalse(connectedMacs().contains(STRANGE_LAPTOP));
        assertEquals(before - 1, ubus.GetCountOfCurrentDevice(SID).getCountOfDev());

        assertTrue(ubus.routerXcloudUbusSetMacAddressFilter(SID, STRANGE_LAPTOP, "reject", "0").isSetMacAddressSuccess());
        assertTrue(ubus.routerXcloudUbusGetMacAddressListFilter(SID).getDisableDeviceList().isEmpty());
        assertTrue(connectedMacs().contains(STRANGE_LAPTOP));
    }

    @Test
    public void anUnknownDeviceIsReportedUntilItIsAdmitted() {
        // The laptop is first among unknown devices; admitting takes MACs each followed by ";" and
        // empties the list.
        assertEquals(STRANGE_LAPTOP, ubus.GetUnknownDevice(SID, 0).getM_res().get(0).getM_strMAC());
        assertTrue(ubus.setRouterXcloudUbusAdmitStrangeDev(SID, STRANGE_LAPTOP + ";").isChanged());
        assertTrue(ubus.GetUnknownDevice(SID, 0).getM_res().isEmpty());
    }

    @Test
    public void newFirmwareIsDownloadedThenFlashedAndIsThenTheLatest() throws Exception {
        // Download runs in the background: state is polled up to 100 times at 100 ms intervals,
        // about 10 s, while it reports UPGRADE_ONGOING.
        assertTrue(ubus.routerFwAutoDownLoad(SID).isFwDownLoadSuccess());
        RouterUbusAutoUpGradestate state = ubus.getRouterFwAutoUpgrageState(SID);
        for (int i = 0; i < 100 && state.getErrorType() == RouterUbusAutoUpGradestate.AutoUpGradestateErrorType.UPGRADE_ONGOING; i++) {
            Thread.sleep(100);
            state = ubus.getRouterFwAutoUpgrageState(SID);
        }
        assertEquals(RouterUbusAutoUpGradestate.AutoUpGradestateErrorType.UPGRADE_SUCCESS, state.getErrorType());
        assertEquals("100", state.getDownloadProgress());
        assertTrue(ubus.routerFwDownLoadAndUpGrade(SID).isDLAndUGSuccess());
        // After flashing, a new auto-download finds nothing newer and reports VERSION_LATEST.
        assertEquals(RouterFwDownLoadResponse.AutoDownLoadErrorType.VERSION_LATEST, ubus.routerFwAutoDownLoad(SID).getErrorType());
    }

    @Test
    public void theRouterTakesTheAccountsPasswordAndRefusesAnother() {
        RouterManger manager = RouterManger.getInstance(app);
        // After a wrong password the LED call also fails with FAILED_AUTHENTICATION, so the call
        // depends on a successful authentication.
        assertEquals(RouterResponseType.FAILED_AUTHENTICATION, manager.authentication(HOME_ROUTER, "demo", "wrong"));
        assertEquals(RouterResponseType.FAILED_AUTHENTICATION, manager.setRouterLedInfo(false).getResponseType());
        // The signed-in user's password from Global authenticates under user name "demo".
        assertEquals(RouterResponseType.SUCCESS,
                manager.authentication(HOME_ROUTER, "demo", Global.getInstance().getUser().getPassword()));
        assertTrue(manager.setRouterLedInfo(false).isSuccess());
        assertFalse(manager.getRouterLedInfo().isEnabled());
        // Identity values the home router reports after authentication.
        RouterBasicInfo basic = manager.getRouterBasicInfo();
        assertEquals("newifi-home", basic.getSsid());
        assertEquals("20:76:93:3A:00:01", basic.getMac());
        assertEquals("1.0.520", basic.getRomVersion());
    }

    /** The verify's result, or null while its password dialog asks. */
    private static RouterResponseType verify(Activity screen) throws Exception {
        RouterResponseType[] result = new RouterResponseType[1];
        // Layout and field ids the password dialog is built from.
        RouterVerifyServiceImpl.getInstance().startVerifyRouterUser(screen, type -> result[0] = type,
                R.layout.self_login_activity, R.id.loginJDUserNameEdt, R.id.loginJDPassworEdt);
        RouterScreensTest.waitFor(() -> result[0] != null || ShadowDialog.getLatestDialog() instanceof XAlertDialog);
        return result[0];
    }

    @Test
    public void withNothingStoredTheDefaultAdminPasswordIsTriedAndAChangedOneBringsTheTipAndTheDialog() throws Exception {
        // friend's account is not the home router's: the verify falls back to root and the default password
        ConnectionUtil.login(app, "friend", "friend123", null, null, false, false, false);
        RouterScreensTest.waitFor(() -> !Global.getInstance().isLogining());
        Activity screen = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // On the home router the default admin password is accepted, so no dialog appears.
        assertEquals(RouterResponseType.SUCCESS, verify(screen));

        ConnectionUtil.disConnect(app);
        // Connected with root and "12345678", the same admin password the binding test accepts for
        // this router.
        RouterHost.get().joinLan("8A3F00C0FFEE0003"); // its admin password is not the default
        ConnectionUtil.connectLanDevice(app, ConnectionUtil.findLanDeviceByBrodcastRemote(app, null, null, true).get(0),
                "root", ConnectionUtil.getDesEncrypt("12345678"));
        // The default password now fails: the dialog asks, and the toast shows the default-error
        // tip.
        assertNull(verify(screen));
        assertEquals(app.getString(R.string.router_manager_authentication_default_error_tip), RouterScreensTest.toast());
    }

    @Test
    public void theVendorOffersTheNewestFirmwareOfTheRoutersModel() {
        RouterManger manager = RouterManger.getInstance(app);
        manager.authentication(HOME_ROUTER, "demo", Global.getInstance().getUser().getPassword());
        // Cached after authentication, so it supplies the ROM version and product type without
        // another router call.
        RouterBasicInfo basic = manager.getCacheRouterBasicInfo();
        // From 1.0.520 the server offers 1.0.530 with status 1 and a URL. Asking with 1.0.530
        // gives status 0 and an empty URL. An unknown model fails outright.
        RouterLatestVersion latest = manager.getRouterLatestVersionFromServer(basic.getRomVersion(), basic.getProductType());
        assertEquals("1.0.530", latest.getVersionCode());
        assertEquals(1, latest.getStatus());
        assertEquals("http://updates.example/firmware/newifi-1.0.530.bin", latest.getUrl());
        latest = manager.getRouterLatestVersionFromServer("1.0.530", basic.getProductType());
        assertEquals(0, latest.getStatus());
        assertEquals("", latest.getUrl());
        assertFalse(manager.getRouterLatestVersionFromServer("1.0.520", "no-such-model").isSuccess());
    }

    @Test
    public void aPluginIsInstalledOnceAndStarted() {
        RouterManger.getInstance(app).authentication(HOME_ROUTER, "demo", Global.getInstance().getUser().getPassword());
        RouterAppManager apps = RouterAppManager.getInstance();
        // Count taken first to show one install adds exactly one plugin.
        int installed = apps.getRouterInstalledPluginList(HOME_ROUTER).getPluginList().size();
        assertTrue(apps.installRouterPlugin(HOME_ROUTER, new Integer[] {2}).isSuccess());
        // A second install of the same id is refused with FAILED_PLUGIN_MANAGER_PLUGIN_EXISTS
        // rather than repeated.
        assertEquals(RouterResponseType.FAILED_PLUGIN_MANAGER_PLUGIN_EXISTS,
                apps.installRouterPlugin(HOME_ROUTER, new Integer[] {2}).getResponseType());
        assertEquals(installed + 1, apps.getRouterInstalledPluginList(HOME_ROUTER).getPluginList().size());
        assertEquals(RouterPluginResponseType.SUCCESS, apps.startPlugin(2).getRouterPluginResponseType());
        assertTrue(apps.getPluginRunStatus(2).isPluginRun());
    }

    @Test
    public void thePluginCenterOffersThePluginsOfTheRoutersModel() {
        RouterManger manager = RouterManger.getInstance(app);
        manager.authentication(HOME_ROUTER, "demo", Global.getInstance().getUser().getPassword());
        String model = manager.getCacheRouterBasicInfo().getProductType();
        RouterAppManager apps = RouterAppManager.getInstance();
        List<Integer> ids = new ArrayList<Integer>();
        // The center lists plugin ids in the order 2, 10, 11, 12 for this model.
        for (RouterPluginManagerPlugin plugin : apps.getRouterAllPluginFromCenterServer(model).getPluginList()) {
            ids.add(plugin.getPluginID());
        }
        assertEquals(Arrays.asList(2, 10, 11, 12), ids);
        List<RouterPluginManagerPluginNew> list = apps.getRouterPluginAllAppList(model).getPluginListNew();
        assertEquals(4, list.size());
        // Details are fetched by the id of the first entry in the new-style list.
        RouterPluginManagerPluginNew aria2 = apps.getRouterPluginAppInfo(list.get(0).getPluginId())
                .getRouterPluginManagerPluginNew();
        assertEquals("aria2", aria2.getPluginName());
        assertEquals("1.19", aria2.getPluginVersionCode());
        assertFalse(apps.getRouterAllPluginFromCenterServer("no-such-model").isSuccess());
        assertFalse(apps.getRouterPluginAllAppList("no-such-model").isSuccess());
        // Details for unknown id 99 come back as FAILED_CANT_CONNECT.
        assertEquals(RouterResponseType.FAILED_CANT_CONNECT, apps.getRouterPluginAppInfo(99).getResponseType());

        // Results come back in request order. Plugin 2 at 1.18 is below the 1.19 reported above
        // (LESS_THAN), 10 and 12 give EQUALS and MORE_THAN, and unknown id 99 gives NONE.
        RouterPluginPlatformVersion asked = new RouterPluginPlatformVersion();
        asked.setPlatform(RouterPluginPlatformVersion.ANDROID_PLATFORM_CODE);
        asked.setRouterPluginPlatformRequestList(Arrays.asList(new RouterPluginPlatformRequest(2, "1.18"),
                new RouterPluginPlatformRequest(10, "1.2"), new RouterPluginPlatformRequest(12, "2.2"),
                new RouterPluginPlatformRequest(99, "1.0")));
        List<CompareResult> compared = new ArrayList<CompareResult>();
        for (RouterPluginPlatformResponse plugin : apps.getPlatformVersionCompareResultFromServer(asked)
                .getRouterPluginPlatformResponseList()) {
            compared.add(plugin.getCompareResult());
        }
        assertEquals(Arrays.asList(CompareResult.LESS_THAN, CompareResult.EQUALS, CompareResult.MORE_THAN,
                CompareResult.NONE), compared);
    }

    @Test
    public void anAria2LinkIsDownloadedAndPausedAndABadLinkRefused() {
        RouterManger.getInstance(app).authentication(HOME_ROUTER, "demo", Global.getInstance().getUser().getPassword());
        // Plugin 2 is installed first; the result is not checked here.
        RouterAppManager.getInstance().installRouterPlugin(HOME_ROUTER, new Integer[] {2});
        RouterAria2Manager aria2 = RouterAria2Manager.getInstance();
        // The middle service must be started before any task is added.
        assertTrue(aria2.startAria2MiddleService(HOME_ROUTER).isSuccess());

        // Text that is not a link is refused with FAILED_ARIA2_INVALIDATE_BIT_TORRENT_OR_LINK.
        RouterAria2StartDownload bad = new RouterAria2StartDownload();
        bad.setDestFileName("not a link");
        bad.setDownloadType(RouterAria2ReqDownload.Aria2DownloadType.LINK);
        assertEquals(RouterResponseType.FAILED_ARIA2_INVALIDATE_BIT_TORRENT_OR_LINK,
                aria2.addAria2DownloadTask(HOME_ROUTER, bad).getResponseType());

        RouterAria2StartDownload task = new RouterAria2StartDownload();
        task.setDestFileName("http://files.example/movie.mkv");
        task.setDownloadType(RouterAria2ReqDownload.Aria2DownloadType.LINK);
        // The reply's gid is the handle for pause and status. Adding the task also fills
        // resFileName with the link's last path segment, "movie.mkv".
        String gid = aria2.addAria2DownloadTask(HOME_ROUTER, task).getgID();
        assertEquals("movie.mkv", task.getResFileName());
        assertTrue(aria2.pauseAria2DownloadTask(HOME_ROUTER, new String[] {gid}).isSuccess());
        RouterAria2DownloadTask status = aria2.getAria2DownloadTaskStatus(HOME_ROUTER, new String[] {gid})
                .getRouterAria2DownloadTaskList().get(0);
        assertEquals(RouterAria2DownloadTask.Aria2DownloadTaskStatus.STATUS_DOWNLOAD_PAUSED, status.getStatus());
    }

    @Test
    public void aCameraIsAddedOnceByItsMac() {
        RouterDragonEyeManager cameras = RouterDragonEyeManager.getInstance();
        RouterDragonEyeCamera camera = new RouterDragonEyeCamera("door", "192.168.99.150", "00:12:34:56:78:9A", "acme",
                "c1", 1);
        assertTrue(cameras.addCamera(camera).isAddSuccess());
        // Same MAC with a different name and IP is refused with SAMEMACORID, so cameras are keyed
        // by MAC.
        RouterDragonEyeCamera sameMac = new RouterDragonEyeCamera("yard", "192.168.99.151", "00:12:34:56:78:9A",
                "acme", "c1", 1);
        assertEquals(RouterDragonEyeAddResponse.AddCameraErrorType.SAMEMACORID, cameras.addCamera(sameMac).getErrorType());
        // Deleting the camera leaves the router's camera list as it was for later runs.
        assertTrue(cameras.deleteCamera(camera).isDeleteSuccess());
    }

    @Test
    public void theWifiTimerAndTheRemoteDownloadLimitsAreKept() {
        RouterWifiSwitchManager timer = RouterWifiSwitchManager.getInstance();
        // Plugin id 11 takes "HH:mm" times; "7 am" is refused and the stored 07:00 to 23:00 window
        // stays.
        assertEquals(RouterPluginResponseType.SUCCESS, timer.setWiFiOnTime(11, "07:00", "23:00").getRouterPluginResponseType());
        assertEquals(RouterPluginResponseType.FAILED, timer.setWiFiOnTime(11, "7 am", "23:00").getRouterPluginResponseType());
        RouterWifiSwitchTimeInfo on = timer.getWifiOnTime(11);
        assertEquals("07:00", on.getStartTime());
        assertEquals("23:00", on.getEndTime());

        RouterXunLeiRemoteDownloadManager remote = RouterXunLeiRemoteDownloadManager.getInstance();
        RouterXunLeiRemoteConfig config = new RouterXunLeiRemoteConfig();
        // The limit is sent together with setSetTaskLimit(true); reading plugin 12's limit back
        // gives 3.
        config.setTaskLimit(3);
        config.setSetTaskLimit(true);
        assertEquals(RouterPluginResponseType.SUCCESS, remote.setConfig(12, config).getRouterPluginResponseType());
        assertEquals(3, remote.getTaskLimit(12).getTaskLimit());
    }
}
