/*
 * Parses the server's reply to a download request. The inherited base parser fills the success and
 * error fields first; on success, the file id, offset, checksum and size are read from the same
 * JSON. Until a successful parse, the defaults describe a refused download: not allowed, offset 0,
 * transfer id -1, empty md5 and size 0.
 */
package com.priviren.xcloud.domain.dtconnection;

public class AskDownloadResponse extends DTConnectionBaseResponse {

    private static final long serialVersionUID = 1L;

    /**
     * 服务器是否允许下载
     */
    private boolean isAllowDownload = false;
    /**
     * 请求下载文件大小相对服务器的偏移
     */
    private long offset = 0;

    /**
     * 下载传输Id
     */
    private int transferId = -1;

    /**
     * 服务端文件的md5值
     */
    private String md5 = "";

    /**
     * 下载文件大小
     */
    private long fileSize = 0;

    /**
     * 获取下载文件大小相对服务器的偏移
     *
     * @return 请求下载文件大小相对服务器的偏移
     */
    public long getOffset() {
        return offset;
    }

    /**
     * 获取下载传输Id
     *
     * @return 下载传输Id
     */
    public int getTransferId() {
        return transferId;
    }

    /**
     * 获取服务端文件的md5值
     *
     * @return 服务端文件的md5值
     */
    public String getMd5() {
        return md5;
    }

    /**
     * 重新设定服务端文件的md5值
     *
     * @param md5 服务端文件的md5值
     */
    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * 获取下载文件大小
     *
     * @return 下载文件大小
     */
    public long getFileSize() {
        return fileSize;
    }

    /**
     * 重新设定下载文件大小
     *
     * @param fileSize 下载文件大小
     */
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * 服务器是否允许下载
     *
     * @return true：允许， false：不允许
     */
    public boolean isAllowDownload() {
        return isAllowDownload;
    }

    /**
     * 重新设置服务器是否允许下载
     *
     * @param isAllowDownload true：允许， false：不允许
     */
    public void setAllowDownload(boolean isAllowDownload) {
        this.isAllowDownload = isAllowDownload;
    }

    /**
     * 重新设置请求下载文件大小相对服务器的偏移
     *
     * @param offset 请求下载文件大小相对服务器的偏移
     */
    public void setOffset(long offset) {
        this.offset = offset;
    }

    /**
     * 重新设置下载传输Id
     *
     * @param transferId 下载传输Id
     */
    public void setTransferId(int transferId) {
        this.transferId = transferId;
    }

    @Override
    public String toString() {
        return "AskDownloadResponse [isAllowDownload=" + isAllowDownload
                + ", offset=" + offset + ", transferId=" + transferId
                + ", md5=" + md5 + ", fileSize=" + fileSize + ", isSuccess="
                + isSuccess + ", errorCode=" + errorCode + ", errorMessage="
                + errorMessage + ", id=" + id + ", createTime=" + createTime
                + ", lastUpdateTime=" + lastUpdateTime + "]";
    }

    /**
     * 方法功能：解析返回json构造对象
     *
     * @param inJson 解析成功返回的json
     * @return 请求下载回应实体
     */
    public static AskDownloadResponse parse(String inJson) {
        AskDownloadResponse askDownloadResponse = new AskDownloadResponse();
        // parseBaseResponse sets isSuccess and errorCode; the download fields below are read only
        // when it reports success.
        parseBaseResponse(inJson, askDownloadResponse);
        if (askDownloadResponse.isSuccess) {
            try {
                org.json.JSONObject json = new org.json.JSONObject(inJson);
                // All four keys are required. A missing or non-numeric value throws before any
                // setter runs, so the reply keeps isSuccess true but isAllowDownload false. The
                // md5 comes from the "Crc" key.
                int transferId = json.getInt("FileId");
                long offset = json.getLong("Offset");
                String md5 = json.getString("Crc");
                long fileSize = json.getLong("FileSize");

                // Permission is granted only after every value has been read, so isAllowDownload
                // is true only for a complete reply.
                askDownloadResponse.setAllowDownload(true);
                askDownloadResponse.setOffset(offset);
                askDownloadResponse.setTransferId(transferId);
                askDownloadResponse.setMd5(md5);
                askDownloadResponse.setFileSize(fileSize);
                // A complete parse forces the error code to 0, whatever the base parser stored.
                askDownloadResponse.setErrorCode(0);

            } catch (Exception e) {
                // Parse errors are only printed; the caller still gets an object and must check
                // isAllowDownload.
                e.printStackTrace();
            }
        }

        return askDownloadResponse;
    }
}
