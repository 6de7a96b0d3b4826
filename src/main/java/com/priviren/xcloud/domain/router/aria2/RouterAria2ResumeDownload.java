/*
 * Carries a request to resume one download, identified by its GID, together with the router's
 * success, type and error fields inherited from RouterBaseResponse.
 */
package com.priviren.xcloud.domain.router.aria2;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

public class RouterAria2ResumeDownload extends RouterBaseResponse {

  private static final long serialVersionUID = 1L;

  /**
   * Empty string by default, not null.
   */
  private String gID = "";

  public static final String KEY_REQUEST_GID = "Gid";

  public String getgID() {
    return gID;
  }

  public void setgID(String gID) {
    this.gID = gID;
  }

  @Override
  public String toString() {
    return "RouterAria2ResumeDownload [gID=" + gID + ", isSuccess=" + isSuccess + ", responseType="
        + responseType + ", errorMsg=" + errorMsg + "]";
  }

}
