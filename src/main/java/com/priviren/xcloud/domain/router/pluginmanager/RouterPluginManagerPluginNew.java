/*
 * Holds one plugin's catalog entry as a mutable bean, filled either through the 15-argument
 * constructor or through setters, and carries three nested enums that translate integer codes into
 * install progress, install source and online state. Each enum's getTypeByValue scans its
 * constants for a matching code and returns a fixed default when none matches, so a lookup never
 * returns null. The online status is not a constructor argument, so it must be set separately
 * before it is read.
 */
package com.priviren.xcloud.domain.router.pluginmanager;

public class RouterPluginManagerPluginNew
{
    
    private int pluginId;

    private int    seqId;              // 排序号
    
    private int downloadCount;    // 下载次数 --

    private String pluginVersionCode;

    private String pluginName;

    private String pluginIconPath;

    private String pluginDesc;

    private boolean isTop = false; // 是否为置顶应用

    private int     pluginSize;  // 插件大小  --
    
    private String pluginMD5;     // MD5校验码
    
    private String pluginUploadDateTime; // upload 上传时间 --

    private String pluginAuthor;  // 插件作者 --

    private String pluginIntroduction; // 详细介绍 --
    
    private String pluginChangeLog;  // 更新日志 --

    private PluginOnlineStatus pluginOnlineStatus; // 状态 --
    
    private boolean isOfficial;             // 是否为官方插件 --
    
    
    
    /**
     * Integer codes for each stage of downloading, installing and uninstalling a plugin, with -1
     * kept for a state that cannot be recognised; each constant can also carry download progress
     * as a downloaded size and a total size.
     */
    public enum PluginInstallStatus
    {

        STATUS_UNKNOW(-1), STATUS_DOWNLOADING(1), STATUS_FAILED_DOWNLOAD(2), STATUS_INSTALLING(3), STATUS_SUCCESS_INSTALL(
                4), STATUS_FAILED_INSTALL(5), STATUS_UNINSTALLING(6), STATUS_SUCCESS_UNINSTALL(
                7), STATUS_FAILED_UNINSTALL(8), STATUS_FAILED_DISK_NOT_MOUNT(
                9), STATUS_FAILED_DOWNLOAD_NET_ERROR(10), STATUS_FAILED_NOT_ENOUGH_SPACE(11);

       private int value;
       
       /**
        * Each enum constant is a single shared instance, so downloadedSize and totalSize are
        * stored once per constant: a value set through one reference is seen by every other use of
        * that same constant.
        */
       private int downloadedSize;
       
       private int totalSize;
       
       PluginInstallStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
        
        public int getDownloadedSize(){
            return downloadedSize;
        }
        
        public void setDownloadedSize(int downloadedSize){
            this.downloadedSize = downloadedSize; 
        }

        public int getTotalSize(){
            return totalSize;
        }
        
        public void setTotalSize(int totalSize){
            this.totalSize = totalSize; 
        }

        /**
         * Scans every constant for a matching code and falls back to STATUS_UNKNOW, e.g. 4 gives
         * STATUS_SUCCESS_INSTALL while 0 or 12 gives STATUS_UNKNOW, since no constant carries
         * those codes.
         */
        public static PluginInstallStatus getTypeByValue(int value) {
            PluginInstallStatus[] entities = PluginInstallStatus.values();
            for (PluginInstallStatus type : entities) {
                if (type.value == value) {
                    return type;
                }
            }
            return PluginInstallStatus.STATUS_UNKNOW;
    }


    }
    
    /**
     * Where an installed plugin came from, coded 1 for system and 0 for external.
     */
    public enum PluginInstallType
    { 

       INSTALL_FROM_SYSTEM(1), INSTALL_FROM_EXTERNAL(0);
       
       private int value;

       
       PluginInstallType(int value)
       {
       
           this.value = value;
       }
       
       public int getValue() {
            return value;
        }
       
       /**
        * Any code other than 1 resolves to INSTALL_FROM_EXTERNAL, so after lookup 0 and an unknown
        * code such as 2 cannot be told apart.
        */
       public static PluginInstallType getTypeByValue(int value) {
            PluginInstallType[] entities = PluginInstallType.values();
            for (PluginInstallType type : entities) {
                if (type.value == value) {
                    return type;
                }
            }
            return PluginInstallType.INSTALL_FROM_EXTERNAL;
        }

       
    }
    
    public enum PluginOnlineStatus
    {
       
       STATUS_TO_BE_ONLINE(0), STATUS_ONLINE(1);
       
       private int value;

       
       PluginOnlineStatus(int value)
       {
       
           this.value = value;
       }
       
       public int getValue() {
            return value;
        }
       
       /**
        * Only code 1 maps to STATUS_ONLINE; every other code, including unknown ones such as 5,
        * maps to STATUS_TO_BE_ONLINE.
        */
       public static PluginOnlineStatus getTypeByValue(int value) {
            PluginOnlineStatus[] entities = PluginOnlineStatus.values();
            for(PluginOnlineStatus type : entities) {
                if (type.value == value) {
                    return type;
                }
            }
           
            return PluginOnlineStatus.STATUS_TO_BE_ONLINE;
        }

    }

    private static final long serialVersionUID = 1L;


    public RouterPluginManagerPluginNew() {
        super();
    }
    
    /**
     * Assigns every field except pluginOnlineStatus, which stays null until setPluginOnlineStatus
     * is called; the downLoadCount argument is stored in downloadCount.
     */
    public RouterPluginManagerPluginNew(int pluginId, int seqId, int downLoadCount,
            String pluginVersionCode, String pluginName, String pluginIconPath, String pluginDesc,
            boolean isTop, int pluginSize, String pluginMD5, String pluginUploadDateTime, String pluginAuthor,
            String pluginIntroduction, String pluginChangeLog,boolean isOfficial) {
        super();
        this.pluginId = pluginId;
        this.pluginVersionCode = pluginVersionCode;
        this.pluginName = pluginName;
        this.pluginIconPath = pluginIconPath;
        this.pluginDesc = pluginDesc;
        this.isTop = isTop;
        this.seqId = seqId;
        this.downloadCount = downLoadCount;
        this.isOfficial = isOfficial;
        this.pluginAuthor = pluginAuthor;
        this.pluginChangeLog = pluginChangeLog;
        this.pluginMD5 = pluginMD5;
        this.pluginSize = pluginSize;
        this.pluginIntroduction = pluginIntroduction;
        this.pluginUploadDateTime = pluginUploadDateTime;
    }

    
    public int getPluginId() {
        return pluginId;
    }

    public void setPluginId(int pluginId) {
        this.pluginId = pluginId;
    }

    public int getSeqId() {
        return seqId;
    }

    public void setSeqId(int seqId) {
        this.seqId = seqId;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    /**
     * Returns the stored MD5 string, which is null unless it was passed to the constructor or set.
     */
    public String isPluginMD5() {
        return pluginMD5;
    }

    public void setPluginMD5(String pluginMD5) {
        this.pluginMD5 = pluginMD5;
    }

    public int getPluginSize() {
        return pluginSize;
    }

    public void setPluginSize(int pluginSize) {
        this.pluginSize = pluginSize;
    }

    public String getPluginUploadDateTime() {
        return pluginUploadDateTime;
    }

    public void setPluginUploadDateTime(String pluginUploadDateTime) {
        this.pluginUploadDateTime = pluginUploadDateTime;
    }

    public String getPluginAuthor() {
        return pluginAuthor;
    }

    public void setPluginAuthor(String pluginAuthor) {
        this.pluginAuthor = pluginAuthor;
    }

    public String getPluginIntroduction() {
        return pluginIntroduction;
    }

    public void setPluginIntroduction(String pluginIntroduction) {
        this.pluginIntroduction = pluginIntroduction;
    }

    public String getPluginChangeLog() {
        return pluginChangeLog;
    }

    public void setPluginChangeLog(String pluginChangeLog) {
        this.pluginChangeLog = pluginChangeLog;
    }

    public boolean isOfficial() {
        return isOfficial;
    }

    public void setOfficial(boolean isOfficial) {
        this.isOfficial = isOfficial;
    }

    /**
     * getPluginID and setPluginID read and write the same pluginId field as getPluginId and
     * setPluginId, so either pair gives the same result.
     */
    public int getPluginID()
    {
        return pluginId;
    }

    public void setPluginID(int pluginID)
    {
        this.pluginId = pluginID;
    }

    public String getPluginVersionCode()
    {
        return pluginVersionCode;
    }

    public void setPluginVersionCode(String pluginVersionCode)
    {
        this.pluginVersionCode = pluginVersionCode;
    }

    public String getPluginName()
    {
        return pluginName;
    }

    public void setPluginName(String pluginName)
    {
        this.pluginName = pluginName;
    }

    public String getPluginIconPath()
    {
        return pluginIconPath;
    }

    public void setPluginIconPath(String pluginIconPath)
    {
        this.pluginIconPath = pluginIconPath;
    }

    public String getPluginDesc()
    {
        return pluginDesc;
    }

    public void setPluginDesc(String pluginDesc)
    {
        this.pluginDesc = pluginDesc;
    }

    public PluginOnlineStatus getPluginOnlineStatus()
    {
        return pluginOnlineStatus;
    }

    public void setPluginOnlineStatus(PluginOnlineStatus pluginOnlineStatus)
    {
        this.pluginOnlineStatus = pluginOnlineStatus;
    }
    
    

}
