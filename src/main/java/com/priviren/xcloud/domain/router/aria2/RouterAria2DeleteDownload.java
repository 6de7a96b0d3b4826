/*
 * Carries a request to delete one or more downloads by their GID strings, along with the router's
 * reply, whose success, type and error fields come from RouterBaseResponse.
 */
package com.priviren.xcloud.domain.router.aria2;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

import java.util.Arrays;

public class RouterAria2DeleteDownload extends RouterBaseResponse {

  private static final long serialVersionUID = 1L;

  /**
   * Stored and returned as the same array without copying, so a caller's later changes to it show
   * up here; toString prints "null" while it is unset.
   */
  private String[] deleteGIDArray;

  public static final String KEY_REQUEST_GID_ARRAY = "Gid";

  public String[] getDeleteGIDArray() {
    return deleteGIDArray;
  }

  public void setDeleteGIDArray(String[] deleteGIDArray) {
    this.deleteGIDArray = deleteGIDArray;
  }

  @Override
  public String toString() {
    return "RouterAria2DeleteDownload [deleteGIDArray=" + Arrays.toString(deleteGIDArray)
        + ", isSuccess=" + isSuccess + ", responseType=" + responseType + ", errorMsg=" + errorMsg
        + "]";
  }

}
