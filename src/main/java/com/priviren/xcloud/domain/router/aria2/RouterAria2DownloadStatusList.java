/*
 * Batches a status query for several GIDs and keeps the per-task results as a list of
 * RouterAria2DownloadTask. The request key and the key of each returned entry are the same string
 * "Gid", and the other response keys match those in RouterAria2DownloadList.
 */
package com.priviren.xcloud.domain.router.aria2;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

import java.util.Arrays;
import java.util.List;

public class RouterAria2DownloadStatusList extends RouterBaseResponse {

  private static final long serialVersionUID = 1L;
  
  public static final String KEY_REQUEST_GIDS = "Gid";

  public static final String KEY_RESPONSE_LIST = "List";

  public static final String KEY_RESPONSE_GID = "Gid";

  public static final String KEY_RESPONSE_FILE_NAME = "FileName";

  public static final String KEY_RESPONSE_DOWNLOAD_RATE = "DownloadRate";

  public static final String KEY_RESPONSE_DOWNLOAD_TOTAL_FILE_SIZE = "DownloadTotalFileSize";

  public static final String KEY_RESPONSE_DOWNLOADED_FILE_SIZE = "DownloadFileSize";

  public static final String KEY_RESPONSE_DOWNLOAD_STATUS = "Status";

  
  /**
   * The array and the list are stored and returned as given, without copying, and both stay null
   * until set.
   */
  private String[] gIDs;
  private List<RouterAria2DownloadTask> routerAria2DownloadTaskList;

  public List<RouterAria2DownloadTask> getRouterAria2DownloadTaskList() {
    return routerAria2DownloadTaskList;
  }

  public void setRouterAria2DownloadTaskList(
      List<RouterAria2DownloadTask> routerAria2DownloadTaskList) {
    this.routerAria2DownloadTaskList = routerAria2DownloadTaskList;
  }

  public String[] getgIDs() {
    return gIDs;
  }

  public void setgIDs(String[] gIDs) {
    this.gIDs = gIDs;
  }

  @Override
  public String toString() {
    // Prints only this class's two fields and leaves out the inherited isSuccess, responseType and
    // errorMsg; Arrays.toString prints "null" for an unset array.
    return "RouterAria2DownloadStatusList [gIDs=" + Arrays.toString(gIDs)
        + ", routerAria2DownloadTaskList=" + routerAria2DownloadTaskList + "]";
  }

}
