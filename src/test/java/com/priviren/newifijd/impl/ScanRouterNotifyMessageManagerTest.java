/*
 * Drives the notice scanner against a signed-in router session and checks what one polling round
 * delivers. poll stops any running poll, starts a new one with a listener that collects each
 * delivered map, waits until a map arrives and returns the first. The test polls twice: the first
 * round must report strangers, storage and device count, and the second must report the device
 * count but not storage or strangers again. The tear-down stops polling and signs out so neither
 * the thread nor the session carries into the next test.
 */
package com.priviren.newifijd.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.priviren.newifijd.constant.CommonType.NotifyMessageType;
import com.priviren.newifijd.constant.CommonType.TFCardStateCode;
import com.priviren.newifijd.constant.GlobalForJD;
import com.priviren.newifijd.constant.NewWifiJdConstant;
import com.priviren.newifijd.domain.NotifyMessageModel;
import com.priviren.newifijd.interfaces.OnNotifyMessageListerner;
import com.priviren.newifijd.widget.activity.RouterScreensTest;
import com.priviren.xcloud.correspondence.ConnectionUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The router's notices for the home feed: strangers, storage, device count; a storage notice comes once. */
@RunWith(RobolectricTestRunner.class)
public class ScanRouterNotifyMessageManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The scanner under test; stop() halts its polling thread after each test so it does not keep
     * delivering notices afterwards.
     */
    private final ScanRouterNotifyMessageManager scan = ScanRouterNotifyMessageManager.getInstance();

    @After
    public void stop() {
        scan.stopNotifyMsgPollingThread();
        ConnectionUtil.unLogin(app);
    }

    private Map<NotifyMessageType, NotifyMessageModel> poll() throws Exception {
        final List<Map<NotifyMessageType, NotifyMessageModel>> got = new ArrayList<>();
        // Stops any earlier poll so the map returned comes from a round started here.
        scan.stopNotifyMsgPollingThread();
        // The start call sits inside the condition, so it runs whenever waitFor checks the
        // condition; the condition is met once the listener has stored at least one map, and only
        // that first map is returned.
        RouterScreensTest.waitFor(() -> {
            scan.startNotifyMsgPollingThread(new OnNotifyMessageListerner() {
                @Override
                public void OnSendNotifyMsg(Map<NotifyMessageType, NotifyMessageModel> notices) {
                    got.add(notices);
                }
            }, NewWifiJdConstant.ROUTER_SESSIONID);
            return !got.isEmpty();
        });
        return got.get(0);
    }

    @Test
    public void noticesOfStrangersStorageAndDeviceCountAndTheStorageNoticeOnlyOnce() throws Exception {
        RouterScreensTest.signInAndConnect(app);
        // Clears the stored storage list and message timestamp in GlobalForJD so the first poll
        // starts from empty state and reports the inserted card and the strangers as new.
        GlobalForJD.getInstance().setExistTFLst(null);
        GlobalForJD.getInstance().setGetMessageTimestamp(0);

        Map<NotifyMessageType, NotifyMessageModel> first = poll();
        NotifyMessageModel strangers = first.get(NotifyMessageType.UNFAMILIAR_DEVICE);
        assertEquals("1", strangers.getName());
        assertEquals("unknown-laptop", strangers.getDeviceLst().get(0).getName());
        assertEquals(5, first.get(NotifyMessageType.CONNECTED_DEVICE_Count).getConnectedDevCount());
        assertEquals(TFCardStateCode.Insert, first.get(NotifyMessageType.EXTEND_STORAGE_DEVICE_STATE).getTfCardState());

        // The second round repeats the device count but leaves out the storage and stranger
        // notices the first round already sent.
        Map<NotifyMessageType, NotifyMessageModel> second = poll();
        assertTrue(second.containsKey(NotifyMessageType.CONNECTED_DEVICE_Count));
        assertFalse(second.containsKey(NotifyMessageType.EXTEND_STORAGE_DEVICE_STATE));
        assertFalse(second.containsKey(NotifyMessageType.UNFAMILIAR_DEVICE));
    }
}
