/*
 * Describes a request for the router's download list, filtered by a ReqDownloadListType, and holds
 * the returned tasks as RouterAria2DownloadTask objects. The KEY_ constants hold the field names:
 * one for the request's type, and the rest for the list and each entry's GID, name, rate, sizes
 * and status. The filter starts as LIST_ALL, so a request built without calling its setter asks
 * for every download.
 */
package com.priviren.xcloud.domain.router.aria2;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

import java.util.List;

public class RouterAria2DownloadList extends RouterBaseResponse {

  private static final long serialVersionUID = 1L;

  public static final String KEY_REQUEST_TYPE = "Type";

  public static final String KEY_RESPONSE_LIST = "List";

  public static final String KEY_RESPONSE_GID = "Gid";

  public static final String KEY_RESPONSE_FILE_NAME = "FileName";

  public static final String KEY_RESPONSE_DOWNLOAD_RATE = "DownloadRate";

  public static final String KEY_RESPONSE_DOWNLOAD_TOTAL_FILE_SIZE = "DownloadTotalFileSize";

  public static final String KEY_RESPONSE_DOWNLOADED_FILE_SIZE = "DownloadFileSize";

  public static final String KEY_RESPONSE_DOWNLOAD_STATUS = "Status";

  public static enum ReqDownloadListType {
    LIST_ALL(0), LIST_DOWNLOADING(1), LIST_FINISHED(2), LIST_PAUSED(3);

    private int value;

    private ReqDownloadListType(int value) {
      this.value = value;
    }

    public int getValue() {
      return this.value;
    }
    
    /**
     * Scans values() for the constant whose number matches and returns null when none does. For
     * example, 3 gives LIST_PAUSED but 4 gives null, so callers must check the result before using
     * it.
     */
    public static ReqDownloadListType getTypeByValue(int value) {
      ReqDownloadListType type = null;
      for (ReqDownloadListType t : values()) {
        if (t.value == value) {
          type = t;
          break;
        }
      }
      return type;
    }
  }

  private ReqDownloadListType reqDownloadListType = ReqDownloadListType.LIST_ALL;

  /**
   * Stays null until setDownloadList is called.
   */
  private List<RouterAria2DownloadTask> downloadList;

  public ReqDownloadListType getReqDownloadListType() {
    return reqDownloadListType;
  }

  public void setReqDownloadListType(ReqDownloadListType reqDownloadListType) {
    this.reqDownloadListType = reqDownloadListType;
  }

  public List<RouterAria2DownloadTask> getDownloadList() {
    return downloadList;
  }

  public void setDownloadList(List<RouterAria2DownloadTask> downloadList) {
    this.downloadList = downloadList;
  }

  @Override
  public String toString() {
    return "RouterAria2DownloadList [reqDownloadListType=" + reqDownloadListType + ", downloadList="
        + downloadList + ", isSuccess=" + isSuccess + ", responseType=" + responseType
        + ", errorMsg=" + errorMsg + "]";
  }

}
