/*
 * Models one download task: its GID, file name, rate, sizes, status and a check flag. The
 * completion percent is never set directly. setDownloadTotalFileSize and setDownloadedFileSize
 * each recompute it through calcDownloadPercent, so it matches the latest pair of sizes whichever
 * setter runs last. Status numbers are turned into Aria2DownloadTaskStatus through getTypeByValue.
 */
package com.priviren.xcloud.domain.router.aria2;

import com.priviren.xcloud.domain.Domain;

public class RouterAria2DownloadTask extends Domain {

  private static final long serialVersionUID = 1L;

  public static enum Aria2DownloadTaskStatus {
    STATUS_DOWNLOAD_FINISHED(1), STATUS_DOWNLOADING(2), STATUS_DOWNLOAD_PAUSED(3), STATUS_DOWNLOAD_STOPPED(
        4), STATUS_DOWNLOAD_WAITING(5), STATUS_DOWNLOAD_ERROR(-1), STATUS_TASK_NOT_EXIST(
            -2), STATUS_ERROR_BT_EXIST(-3), STATUS_ERROR_BT_EXIST_AND_FINISH(-4);

    private int value;

    private Aria2DownloadTaskStatus(int value) {
      this.value = value;
    }

    public int getValue() {
      return this.value;
    }

    /**
     * Falls back to STATUS_DOWNLOAD_ERROR instead of null when no constant matches. For example, 0
     * and 6 both give STATUS_DOWNLOAD_ERROR, so an unknown code reads as an error and never as
     * null.
     */
    public static Aria2DownloadTaskStatus getTypeByValue(int value) {
      Aria2DownloadTaskStatus type = STATUS_DOWNLOAD_ERROR;
      for (Aria2DownloadTaskStatus t : values()) {
        if (t.value == value) {
          type = t;
          break;
        }
      }
      return type;
    }
  }

  private String gID = "";

  private String fileName = "";

  private long downloadRate;

  private long downloadTotalFileSize;

  private long downloadedFileSize;

  private Aria2DownloadTaskStatus status;

  /**
   * Derived value only; it has no setter.
   */
  private int downloadPercent;

  private boolean isChecked;

  public String getgID() {
    return gID;
  }

  public void setgID(String gID) {
    this.gID = gID;
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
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
    calcDownloadPercent();
  }

  public Aria2DownloadTaskStatus getStatus() {
    return status;
  }

  public void setStatus(Aria2DownloadTaskStatus status) {
    this.status = status;
  }

  public long getDownloadedFileSize() {
    return downloadedFileSize;
  }

  public void setDownloadedFileSize(long downloadedFileSize) {
    this.downloadedFileSize = downloadedFileSize;
    calcDownloadPercent();
  }

  /**
   * Uses float division and then truncates. For example, 2047 of 2048 bytes gives 99.95, stored as
   * 99, so 100 appears only once the downloaded size reaches the total. Results above 100, when
   * the downloaded size exceeds the total, are clamped to 100, and a total of 0 yields 0 rather
   * than a division by zero.
   */
  private void calcDownloadPercent() {
    if (0 != downloadTotalFileSize) {
      int p = (int) ((float) downloadedFileSize / downloadTotalFileSize * 100);
      if (p > 100) {
        p = 100;
      }
      this.downloadPercent = p;
    } else {
      this.downloadPercent = 0;
    }
  }

  public int getDownloadPercent() {
    return downloadPercent;
  }

  public boolean isChecked() {
    return isChecked;
  }

  public void setChecked(boolean isChecked) {
    this.isChecked = isChecked;
  }

  @Override
  public String toString() {
    return "RouterAria2DownloadTask [gID=" + gID + ", fileName=" + fileName + ", downloadRate="
        + downloadRate + ", downloadTotalFileSize=" + downloadTotalFileSize
        + ", downloadedFileSize=" + downloadedFileSize + ", status=" + status
        + ", downloadPercent=" + downloadPercent + ", isChecked=" + isChecked + "]";
  }

}
