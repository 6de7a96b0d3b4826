/*
 * Represents a check made before starting a download. The request names the destination file and
 * the Aria2DownloadType, and the reply says whether the download is allowed and whether the file
 * already exists. RouterAria2StartDownload reuses the same enum for the start request, and the two
 * booleans stay false until set.
 */
package com.priviren.xcloud.domain.router.aria2;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

public class RouterAria2ReqDownload extends RouterBaseResponse {

  public static enum Aria2DownloadType {
    LOCAL_BT_TASK(1), REMOTE_BT_TASK(2), LINK(3);

    private int value;

    private Aria2DownloadType(int value) {
      this.value = value;
    }

    public int getValue() {
      return this.value;
    }

    /**
     * Returns the constant whose number matches, or null for anything else. For example, 3 gives
     * LINK while 0 gives null, unlike the task status enum, which falls back to an error value.
     */
    public static Aria2DownloadType getTypeByValue(int value) {
      Aria2DownloadType type = null;
      for (Aria2DownloadType t : values()) {
        if (t.value == value) {
          type = t;
          break;
        }
      }
      return type;
    }

  }

  private static final long serialVersionUID = 1L;

  public static final String KEY_REQUEST_DEST_FILE_NAME = "FileName";

  public static final String KEY_REQUEST_TYPE = "Type";

  public static final String KEY_RESPONSE_ALLOW = "Allow";

  public static final String KEY_RESPONSE_EXIST = "Exist";

  private String destFileName;

  /**
   * Null until set, in which case toString prints "null".
   */
  private Aria2DownloadType downloadType;

  private boolean allow;

  private boolean exist;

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

  public boolean isAllow() {
    return allow;
  }

  public void setAllow(boolean allow) {
    this.allow = allow;
  }

  public boolean isExist() {
    return exist;
  }

  public void setExist(boolean exist) {
    this.exist = exist;
  }

  @Override
  public String toString() {
    return "RouterAria2ReqDownload [destFileName=" + destFileName + ", downloadType=" + downloadType
        + ", allow=" + allow + ", exist=" + exist + ", isSuccess=" + isSuccess + ", responseType="
        + responseType + ", errorMsg=" + errorMsg + "]";
  }

}
