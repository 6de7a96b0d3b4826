/*
 * Describes one router plugin: its id, size, version name and code, display texts, author, and its
 * install type, install status, install time and online status. Three nested enums map numeric
 * codes to constants through getTypeByValue, each falling back to a default when a code is not
 * listed, so an unknown code never yields null. The full constructor sets ten fields and leaves
 * pluginInstallTime and pluginOnlineStatus null; the no-argument constructor leaves every field at
 * its default, to be filled through the setters.
 */
package com.priviren.xcloud.domain.router.pluginmanager;

import com.priviren.xcloud.domain.Domain;

public class RouterPluginManagerPlugin extends Domain {

    private static final long        serialVersionUID = 1L;

    private int                      pluginID;
    /**
     * Size is a long while PluginInstallStatus tracks download progress in int fields, so a size
     * above 2147483647 fits here but not there.
     */
    private long                     pluginSize;
    private String                   pluginVersionName;
    /**
     * Held as a String although its name says code; any numeric comparison needs parsing first.
     */
    private String                   pluginVersionCode;
    private String                   pluginName;
    private String                   pluginIconPath;
    private String                   pluginDesc;
    private String                   pluginAuthor;
    private PluginInstallType        pluginInstallType;
    private PluginInstallStatus      pluginInstallStatus;
    private String                   pluginInstallTime;
    private PluginOnlineStatus       pluginOnlineStatus;

    /**
     * Takes every field except install time and online status, which stay null until their setters
     * run.
     */
    public RouterPluginManagerPlugin(int pluginID, long pluginSize,
                                     String pluginVersionName, String pluginVersionCode,
                                     String pluginName, String pluginIconPath, String pluginDesc,
                                     String pluginAuthor, PluginInstallType pluginInstallType,
                                     PluginInstallStatus pluginInstallStatus) {
        super();
        this.pluginID = pluginID;
        this.pluginSize = pluginSize;
        this.pluginVersionName = pluginVersionName;
        this.pluginVersionCode = pluginVersionCode;
        this.pluginName = pluginName;
        this.pluginIconPath = pluginIconPath;
        this.pluginDesc = pluginDesc;
        this.pluginAuthor = pluginAuthor;
        this.pluginInstallType = pluginInstallType;
        this.pluginInstallStatus = pluginInstallStatus;
    }

    public RouterPluginManagerPlugin() {
        super();
    }

    public int getPluginID() {
        return pluginID;
    }

    public void setPluginID(int pluginID) {
        this.pluginID = pluginID;
    }

    public long getPluginSize() {
        return pluginSize;
    }

    public void setPluginSize(long pluginSize) {
        this.pluginSize = pluginSize;
    }

    public String getPluginVersionName() {
        return pluginVersionName;
    }

    public void setPluginVersionName(String pluginVersionName) {
        this.pluginVersionName = pluginVersionName;
    }

    public String getPluginVersionCode() {
        return pluginVersionCode;
    }

    public void setPluginVersionCode(String pluginVersionCode) {
        this.pluginVersionCode = pluginVersionCode;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getPluginIconPath() {
        return pluginIconPath;
    }

    public void setPluginIconPath(String pluginIconPath) {
        this.pluginIconPath = pluginIconPath;
    }

    public String getPluginDesc() {
        return pluginDesc;
    }

    public void setPluginDesc(String pluginDesc) {
        this.pluginDesc = pluginDesc;
    }

    public String getPluginAuthor() {
        return pluginAuthor;
    }

    public void setPluginAuthor(String pluginAuthor) {
        this.pluginAuthor = pluginAuthor;
    }

    public PluginInstallType getPluginInstallType() {
        return pluginInstallType;
    }

    public void setPluginInstallType(PluginInstallType pluginInstallType) {
        this.pluginInstallType = pluginInstallType;
    }

    public PluginInstallStatus getPluginInstallStatus() {
        return pluginInstallStatus;
    }

    public void setPluginInstallStatus(PluginInstallStatus pluginInstallStatus) {
        this.pluginInstallStatus = pluginInstallStatus;
    }

    public PluginOnlineStatus getPluginOnlineStatus() {
        return pluginOnlineStatus;
    }

    public void setPluginOnlineStatus(PluginOnlineStatus pluginOnlineStatus) {
        this.pluginOnlineStatus = pluginOnlineStatus;
    }

    public String getPluginInstallTime() {
        return pluginInstallTime;
    }

    public void setPluginInstallTime(String pluginInstallTime) {
        this.pluginInstallTime = pluginInstallTime;
    }

    // 插件的安装类型
    public enum PluginInstallType {
        /**
         * The declared order is not the code order: INSTALL_FROM_SYSTEM has ordinal 0 but value 1,
         * so conversions must go through getValue and getTypeByValue, never ordinal().
         */
        INSTALL_FROM_SYSTEM(1), INSTALL_FROM_EXTERNAL(0);
        private int value;

        PluginInstallType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Scans the constants in order and returns the first whose value matches;
         * getTypeByValue(1) gives INSTALL_FROM_SYSTEM, and any other number, such as 0 or 5, gives
         * INSTALL_FROM_EXTERNAL through the fallback.
         */
        public static PluginInstallType getTypeByValue(int pluginInstallTypeValue) {
            for (PluginInstallType type : PluginInstallType.values()) {
                if (type.value == pluginInstallTypeValue) {
                    return type;
                }
            }
            return INSTALL_FROM_EXTERNAL;
        }
    }

    // 插件的安装状态
    public enum PluginInstallStatus {
        /**
         * Codes run from 1 to 11 with -1 for unknown; there is no constant for 0, so a code of 0
         * maps to STATUS_UNKNOW.
         */
        STATUS_UNKNOW(-1), STATUS_DOWNLOADING(1), STATUS_FAILED_DOWNLOAD(2), STATUS_INSTALLING(3), STATUS_SUCCESS_INSTALL(4), STATUS_FAILED_INSTALL(5), STATUS_UNINSTALLING(
                6), STATUS_SUCCESS_UNINSTALL(7), STATUS_FAILED_UNINSTALL(8), STATUS_FAILED_DISK_NOT_MOUNT(9), STATUS_FAILED_DOWNLOAD_NET_ERROR(10), STATUS_FAILED_NOT_ENOUGH_SPACE(
                11);

        private int value;
        /**
         * Progress counters live on the enum constant itself, and each constant is a single shared
         * instance, so setting them on STATUS_DOWNLOADING for one plugin changes what every other
         * holder of STATUS_DOWNLOADING reads.
         */
        private int downloadedSize;
        private int totalSize;

        PluginInstallStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public int getDownloadedSize() {
            return downloadedSize;
        }

        public void setDownloadedSize(int downloadedSize) {
            this.downloadedSize = downloadedSize;
        }

        public int getTotalSize() {
            return totalSize;
        }

        public void setTotalSize(int totalSize) {
            this.totalSize = totalSize;
        }

        /**
         * Linear search with STATUS_UNKNOW as fallback: getTypeByValue(4) gives
         * STATUS_SUCCESS_INSTALL, while 0, 12 or any other unlisted code gives STATUS_UNKNOW, the
         * same constant as -1.
         */
        public static PluginInstallStatus getTypeByValue(int pluginInstallStatusValue) {
            for (PluginInstallStatus status : PluginInstallStatus.values()) {
                if (status.value == pluginInstallStatusValue) {
                    return status;
                }
            }
            return STATUS_UNKNOW;
        }
    }

    // 插件的在线状态
    public enum PluginOnlineStatus {
        STATUS_TO_BE_ONLINE(0), STATUS_ONLINE(1);

        private int value;

        PluginOnlineStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Returns STATUS_ONLINE only for 1; 0 and every unlisted code, such as 2, fall back to
         * STATUS_TO_BE_ONLINE.
         */
        public static PluginOnlineStatus getTypeByValue(int pluginOnlineStatusValue) {
            for (PluginOnlineStatus status : PluginOnlineStatus.values()) {
                if (status.value == pluginOnlineStatusValue) {
                    return status;
                }
            }
            return STATUS_TO_BE_ONLINE;
        }
    }

    /**
     * Lists all twelve fields; the enum values print by constant name, not by numeric code, and
     * the status's progress counters are not included.
     */
    @Override
    public String toString() {
        return "RouterPluginManagerPlugin [pluginID=" + pluginID + ", pluginSize=" + pluginSize
                + ", pluginVersionName=" + pluginVersionName + ", pluginVersionCode="
                + pluginVersionCode + ", pluginName=" + pluginName + ", pluginIconPath="
                + pluginIconPath + ", pluginDesc=" + pluginDesc + ", pluginAuthor=" + pluginAuthor
                + ", pluginInstallType=" + pluginInstallType + ", pluginInstallStatus="
                + pluginInstallStatus + ", pluginInstallTime=" + pluginInstallTime
                + ", pluginOnlineStatus=" + pluginOnlineStatus + "]";
    }
}
