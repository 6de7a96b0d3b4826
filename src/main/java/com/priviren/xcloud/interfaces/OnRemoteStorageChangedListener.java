/*
 * Two overloads report storage changes as old and current values: one uses DeviceDiskInfo, the
 * other uses lists of TF card response structures.
 */
package com.priviren.xcloud.interfaces;

import com.priviren.xcloud.domain.DeviceDiskInfo;
import com.priviren.xcloud.domain.router.ubus.RouterTFCardResponse;

import java.util.List;

public interface OnRemoteStorageChangedListener {

    void onRemoteStorageChanged(DeviceDiskInfo oldDiskInfo, DeviceDiskInfo currDiskInfo);

    void onRemoteStorageChanged(List<RouterTFCardResponse.TFResponseStruct> oldDiskInfo, List<RouterTFCardResponse.TFResponseStruct> currDiskInfo);
}
