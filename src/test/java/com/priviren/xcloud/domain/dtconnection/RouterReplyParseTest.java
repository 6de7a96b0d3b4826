/*
 * Feeds JSON replies of the router into the static parse methods of three response classes and
 * checks the models they build. Every reply carries a BasicResponseHeader whose Success and
 * ErrorCode fields give isSuccess and getErrorCode. OK is that header for a successful call and is
 * spliced into each body.
 */
package com.priviren.xcloud.domain.dtconnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.priviren.xcloud.constant.ConnectionConstant;
import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.domain.SoHuVideoModel;
import com.priviren.xcloud.domain.UserPayInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Router replies parsed into the model the file, video and pay jobs read. */
@RunWith(RobolectricTestRunner.class)
public class RouterReplyParseTest {

    private static final String OK = "\"BasicResponseHeader\":{\"Success\":true,\"ErrorCode\":0,\"ErrorMessage\":\"\"}";

    @Test
    public void videoListReplyGivesDisplayModelsOrTheErrorCode() {
        // getFileName is not the raw Name path: "ep3.mp4" comes out as "ep03.mp4". Size 3145728
        // bytes is 3 × 1048576, shown as "3MB".
        SohuVideoResponse ok = SohuVideoResponse.parse("{" + OK + ",\"List\":[{\"Poster\":\"/mnt/sda1/TV/a.jpg\","
                + "\"Name\":\"/mnt/sda1/TV/ep3.mp4\",\"Size\":3145728,\"ModifyTime\":\"2026-01-02\"}]}");
        assertTrue(ok.isSuccess());
        SoHuVideoModel video = ok.getSohuVideoLst().get(0);
        assertEquals("ep03.mp4", video.getFileName());
        assertEquals("/mnt/sda1/TV/a.jpg", video.getCoverPath());
        assertEquals("3MB", video.getSize());

        // A failed header with no List gives error code -11 and a null list, not an empty one.
        SohuVideoResponse failed = SohuVideoResponse.parse(
                "{\"BasicResponseHeader\":{\"Success\":false,\"ErrorCode\":-11,\"ErrorMessage\":\"no disk\"}}");
        assertFalse(failed.isSuccess());
        assertEquals(-11, failed.getErrorCode());
        assertNull(failed.getSohuVideoLst());
    }

    @Test
    public void everyDefaultFolderTheRouterNamesCanBeReplacedInPaths() {
        // Six DEFAULT_* keys each map to a folder name.
        RemoteDirConfigResponse response = RemoteDirConfigResponse.parse("{" + OK + ",\"Config_Dir\":{\"DEFAULT\":\"d\","
                + "\"DEFAULT_DOC\":\"doc\",\"DEFAULT_INSTANT\":\"cam\",\"DEFAULT_MUSIC\":\"music\",\"DEFAULT_PIC\":\"pic\","
                + "\"DEFAULT_VIDEO\":\"video\"}}");
        assertEquals(6, response.getRemoteDirConfigMap().size());
        assertEquals("pic", response.getRemoteDirConfigMap().get(ConnectionConstant.REMOTE_FOLER_DEFAULT_PIC));
        // Every key the router named must be one of REMOTE_FOLER_DEFAULT_ALL, so path replacement
        // knows each of them.
        assertTrue(Arrays.asList(ConnectionConstant.REMOTE_FOLER_DEFAULT_ALL)
                .containsAll(response.getRemoteDirConfigMap().keySet()));
    }

    @Test
    public void payInfoReplyGivesVipTimeLeftInMilliseconds() {
        // VIPLeftHour 1000 becomes 1000 × 3,600,000 ms = 3,600,000,000 ms, and OSType 1 maps
        // through DeviceType.getTypeByValue.
        GetPayInfoResponse response = GetPayInfoResponse.parse("{" + OK + ",\"List\":[{\"OSType\":1,\"VIPScore\":5,"
                + "\"VIPLeftHour\":1000,\"VIPLevel\":2}]}", "alice");
        UserPayInfo info = response.getUserPayInfoList().get(0);
        assertEquals(3600000000L, info.getLeavingTime());
        assertEquals(Device.DeviceType.getTypeByValue(1), info.getDeviceType());
    }
}
