/*
 * Holds a status query for a single download, keyed by its GID, and the router's answer: current
 * rate, total and downloaded sizes, and task status. The status reuses RouterAria2DownloadTask's
 * Aria2DownloadTaskStatus, so codes decoded there, including the fallback to
 * STATUS_DOWNLOAD_ERROR, apply here too. Unlike RouterAria2DownloadTask, this class derives no
 * completion percent from the two sizes.
 */
package com.priviren.xcloud.domain.router.aria2;

import com.priviren.xcloud.domain.router.RouterBaseResponse;
import com.priviren.xcloud.domain.router.aria2.RouterAria2DownloadTask.Aria2DownloadTaskStatus;

public class RouterAria2DownloadStatus extends RouterBaseResponse {

  private static final long serialVersionUID = 1L;

  public static final String KEY_REQUEST_GID = "Gid";

  public static final String KEY_RESPONSE_DOWNLOAD_RATE = "DownloadRate";

  public static final String KEY_RESPONSE_DOWNLOAD_TOTAL_FILE_SIZE = "DownloadTotalFileSize";

  public static final String KEY_RESPONSE_DOWNLOADED_FILE_SIZE = "DownloadFileSize";

  public static final String KEY_RESPONSE_STATUS = "Status";

  /**
   * Starts as an empty string rather than null, so toString and callers see "" before setgID is
   * called.
   */
  private String gID = "";

  private long downloadRate;

  private long downloadTotalFileSize;

  private long downloadedFileSize;

  /**
   * Null until setStatus is called, while the three long fields default to 0.
   */
  private Aria2DownloadTaskStatus status;

  public String getgID() {
    return gID;
  }

  public void setgID(String gID) {
    this.gID = gID;
  }

  public long getDownloadRate() {
    return downloadRate;
  }

  public void setDownloadRate(long downloadRate) {
    this.downloadRate = downloadRate;
  }

  public long getDownloadTotalFileSize() {
    return downloadTotalFileSize;
  }

  public void setDownloadTotalFileSize(long downloadTotalFileSize) {
    this.downloadTotalFileSize = downloadTotalFileSize;
  }

  public long getDownloadedFileSize() {
    return downloadedFileSize;
  }

  public void setDownloadedFileSize(long downloadedFileSize) {
    this.downloadedFileSize = downloadedFileSize;
  }

  public Aria2DownloadTaskStatus getStatus() {
    return status;
  }

  public void setStatus(Aria2DownloadTaskStatus status) {
    this.status = status;
  }

  @Override
  public String toString() {
    // Includes the inherited isSuccess, responseType and errorMsg, so the printed form shows both
    // the query and the reply.
    return "RouterAria2DownloadStatus [gID=" + gID + ", downloadRate=" + downloadRate
        + ", downloadTotalFileSize=" + downloadTotalFileSize + ", downloadedFileSize="
        + downloadedFileSize + ", status=" + status + ", isSuccess=" + isSuccess
        + ", responseType=" + responseType + ", errorMsg=" + errorMsg + "]";
  }
  
  

}
