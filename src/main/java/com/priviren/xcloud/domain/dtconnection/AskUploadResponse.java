/*
 * Parses the reply to an upload request. After the base parser fills the success and error fields,
 * a successful reply marks the upload as allowed and copies the optional file id and offset. A
 * nonzero error code then turns permission off again, so isAllowUpload is true only when the parse
 * succeeded and the error code is 0.
 */
package com.priviren.xcloud.domain.dtconnection;

public class AskUploadResponse extends DTConnectionBaseResponse {

    private static final long serialVersionUID = 1L;

    /**
     * 服务器是否允许上传
     */
    private boolean isAllowUpload = false;
    /**
     * 文件大小相对服务器的偏移
     */
    private long offset = 0;

    /**
     * 上传传输Id
     */
    private int transferId = -1;

    /**
     * 获取是否允许上传
     *
     * @return true：允许， false：不允许
     */
    public boolean isAllowUpload() {
        return isAllowUpload;
    }

    /**
     * 获取文件大小相对服务器的偏移
     *
     * @return 文件大小相对服务器的偏移
     */
    public long getOffset() {
        return offset;
    }

    /**
     * 获取上传传输Id
     *
     * @return 上传传输Id
     */
    public int getTransferId() {
        return transferId;
    }

    /**
     * 重新设定是否允许上传
     *
     * @param isAllowUpload true：允许， false：不允许
     */
    public void setAllowUpload(boolean isAllowUpload) {
        this.isAllowUpload = isAllowUpload;
    }

    /**
     * 重新设定文件大小相对服务器的偏移
     *
     * @param offset 文件大小相对服务器的偏移
     */
    public void setOffset(long offset) {
        this.offset = offset;
    }

    /**
     * 重新设定上传传输Id
     *
     * @param transferId 上传传输Id
     */
    public void setTransferId(int transferId) {
        this.transferId = transferId;
    }

    @Override
    public String toString() {
        return "AskUploadResponse [isAllowUpload=" + isAllowUpload
                + ", offset=" + offset + ", transferId=" + transferId
                + ", isSuccess=" + isSuccess + ", errorCode=" + errorCode
                + ", errorMessage=" + errorMessage + ", id=" + id
                + ", createTime=" + createTime + ", lastUpdateTime="
                + lastUpdateTime + "]";
    }

    /**
     * 方法功能：解析返回json构造对象
     *
     * @param inJson 解析成功返回的json
     * @return 请求上传回应实体
     */
    public static AskUploadResponse parse(String inJson) {
        AskUploadResponse askUploadResponse = new AskUploadResponse();
        parseBaseResponse(inJson, askUploadResponse);
        if (askUploadResponse.isSuccess) {
            try {

                org.json.JSONObject json = new org.json.JSONObject(inJson);
                // Permission is granted before the optional keys are read, so a bad FileId or
                // Offset still leaves the upload allowed, with -1 or 0 kept for any value not
                // read.
                askUploadResponse.setAllowUpload(true);
                // Missing keys are skipped and the defaults stay; for example, a reply without
                // Offset reports an offset of 0.
                if (json.has("FileId")) {
                    int transferId = json.getInt("FileId");
                    askUploadResponse.setTransferId(transferId);
                }

                if (json.has("Offset")) {
                    long offset = json.getLong("Offset");
                    askUploadResponse.setOffset(offset);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This check sits outside the success branch, so any error code other than 0 cancels an
        // earlier grant.
        int errorCode = askUploadResponse.getErrorCode();
        if (errorCode != 0) {
            askUploadResponse.setAllowUpload(false);
        }

        return askUploadResponse;
    }


}
