/*
 * Carries a request to suspend one download by its GID, using the same "Gid" key as the resume and
 * stop requests, with the reply's success, type and error fields coming from RouterBaseResponse.
 */
package com.priviren.xcloud.domain.router.aria2;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

public class RouterAria2SuspendDownload extends RouterBaseResponse {

  private static final long serialVersionUID = 1L;

  public static final String KEY_REQUEST_GID = "Gid";

  /**
   * Empty string by default, not null.
   */
  private String gID = "";

  public String getgID() {
    return gID;
  }

  public void setgID(String gID) {
    this.gID = gID;
  }

  @Override
  public String toString() {
    return "RouterAria2SuspendDownload [gID=" + gID + ", isSuccess=" + isSuccess
        + ", responseType=" + responseType + ", errorMsg=" + errorMsg + "]";
  }

}
