/*
 * Holds the status, description and parameter of a head-portrait service reply and builds one from
 * JSON through the static parse method.
 */
package com.priviren.xcloud.domain.http;

import com.priviren.xcloud.type.http.HeadPortraitResponseStatus;

import org.json.JSONObject;

public class HeadPortraitResponse {
    private static final long serialVersionUID = 1L;
    
    private HeadPortraitResponseStatus status;
    
    private String desc;
    
    private String para;
    
    /**
     * Starts false and becomes true only when parse reads all three keys.
     */
    private boolean isSuccess = false;

    public HeadPortraitResponseStatus getStatus() {
        return status;
    }

    public void setStatus(HeadPortraitResponseStatus status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPara() {
        return para;
    }

    public void setPara(String para) {
        this.para = para;
    }
    
    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    @Override
    public String toString() {
        return "HeadPortraitResponse{" +
                "status=" + status +
                ", desc='" + desc + '\'' +
                ", para='" + para + '\'' +
                ", isSuccess=" + isSuccess +
                '}';
    }
    
    /**
     * isSuccess means the JSON held an int "status" and strings "desc" and "para", not that the
     * status code reports success. The code is mapped to an enum by
     * HeadPortraitResponseStatus.getTypeByValue.
     */
    public static HeadPortraitResponse parse(String json) {
        HeadPortraitResponse headPortraitResponse = new HeadPortraitResponse();
        try {
            JSONObject jsonObject = new JSONObject(json);
            
            int statusCode = jsonObject.getInt("status");
            String desc = jsonObject.getString("desc");
            String para = jsonObject.getString("para");
            // All reads happen before any setter, so a missing or mistyped key leaves every field
            // unset and isSuccess false.
            headPortraitResponse.setStatus(HeadPortraitResponseStatus.getTypeByValue(statusCode));
            headPortraitResponse.setDesc(desc);
            headPortraitResponse.setPara(para);
            headPortraitResponse.setSuccess(true);
        } catch (Exception e) {
            // The error is only printed; callers must check isSuccess.
            e.printStackTrace();
        }
        return headPortraitResponse;
    }
}
