/*
 * Reports whether a Cling device's type name is "MediaRenderer", ignoring case; a null device
 * gives false.
 */
package com.priviren.xcloud.thirdparty.dlna.util;

import org.teleal.cling.model.meta.Device;

public class DLNAUtil {

    private static final String MEDIARENDER = "MediaRenderer";

    public static boolean isMediaRenderDevice(Device device){
        if(device != null){
            return MEDIARENDER.equalsIgnoreCase(device.getType().getType());
        }
        return false;
    }

}
