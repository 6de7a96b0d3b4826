/*
 * Parses the reply to cancelling an asynchronous file task. The base parser fills the success and
 * error fields, the resulting error code is mapped to an AsynFileOperateRemoteResultType, and on
 * success the task id is copied when present.
 */
package com.priviren.xcloud.domain.dtconnection;

import com.priviren.xcloud.type.AsynFileOperateRemoteResultType;

public class CancelAsynFileOperateResponse extends DTConnectionBaseResponse {

    private static final long serialVersionUID = 1L;

    /**
     * 异步任务ID
     */
    private int taskId = -1;

    /**
     * 取消任务序列化结果
     */
    private AsynFileOperateRemoteResultType errorType = AsynFileOperateRemoteResultType.getObject(errorCode);

    /**
     * 创建结果对象
     */
    public CancelAsynFileOperateResponse() {
    }

    /**
     * 获取任务ID
     *
     * @return 任务ID
     */
    public int getTaskId() {
        return taskId;
    }

    /**
     * 取得异步操作远程错误码类型
     *
     * @return 异步操作远程错误码类型
     */
    public AsynFileOperateRemoteResultType getErrorType() {
        return errorType;
    }

    /**
     * 方法功能：解析返回json构造对象
     *
     * @param inJson 解析成功返回的json
     * @return 异步文件操作返回值
     */
    public static CancelAsynFileOperateResponse parse(String inJson) {
        CancelAsynFileOperateResponse result = new CancelAsynFileOperateResponse();

        parseBaseResponse(inJson, result);

        // The mapping is redone after the base parse because the field initializer could only map
        // the error code the object had at construction.
        result.errorType = AsynFileOperateRemoteResultType.getObject(result.errorCode);

        if (result.isSuccess) {
            try {
                org.json.JSONObject json = new org.json.JSONObject(inJson);

                // taskId stays -1 when the key is absent, when the JSON cannot be read, or when
                // the reply did not succeed.
                if (json.has("TaskId")) {
                    int taskId = json.getInt("TaskId");
                    result.taskId = taskId;
                }

            } catch (Exception e) {
                // Errors are only printed, so the returned object keeps whatever was set before
                // the failure.
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    public String toString() {
        return "CancelAsynFileOperateResponse [taskId=" + taskId
                + ", errorType=" + errorType + ", isSuccess=" + isSuccess
                + ", errorCode=" + errorCode + ", errorMessage="
                + errorMessage + "]";
    }

}
