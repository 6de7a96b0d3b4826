/*
 * Carries the request that starts a download and its reply. The request sends the destination file
 * name and the Aria2DownloadType shared with RouterAria2ReqDownload. The reply returns the new
 * task's GID and a file name, kept in resFileName apart from destFileName. Request and response
 * both use the key "FileName", so these two fields keep the sent and the returned names separate.
 */
package com.priviren.xcloud.domain.router.aria2;

import com.priviren.xcloud.domain.router.RouterBaseResponse;
import com.priviren.xcloud.domain.router.aria2.RouterAria2ReqDownload.Aria2DownloadType;

public class RouterAria2StartDownload extends RouterBaseResponse {

  private static final long serialVersionUID = 1L;

  /**
   * Empty until the reply supplies one, while destFileName, resFileName and downloadType start as
   * null.
   */
  private String gID = "";

  private String destFileName;

  private String resFileName;

  private Aria2DownloadType downloadType;

  public static final String KEY_REQUEST_DEST_FILE_NAME = "FileName";

  public static final String KEY_REQUEST_TYPE = "Type";

  public static final String KEY_RESPONSE_GID = "Gid";

  public static final String KEY_RESPONSE_FILE_NAME = "FileName";

  public String getDestFileName() {
    return destFileName;
  }

  public void setDestFileName(String destFileName) {
    this.destFileName = destFileName;
  }

  public Aria2DownloadType getDownloadType() {
    return downloadType;
  }

  public void setDownloadType(Aria2DownloadType downloadType) {
    this.downloadType = downloadType;
  }

  public String getgID() {
    return gID;
  }

  public void setgID(String gID) {
    this.gID = gID;
  }

  public String getResFileName() {
    return resFileName;
  }

  public void setResFileName(String resFileName) {
    this.resFileName = resFileName;
  }

  @Override
  public String toString() {
    return "RouterAria2StartDownload [destFileName=" + destFileName + ", downloadType="
        + downloadType + ", gID=" + gID + ", resFileName=" + resFileName + ", isSuccess="
        + isSuccess + ", responseType=" + responseType + ", errorMsg=" + errorMsg + "]";
  }

}
