package jd.wjlogin_sdk.model;

/**
 * Sign-in SDK stand-in (see WJLoginHelper): an image code the sign-in server handed out, its
 * picture and the code the user typed for it.
 */
public class PicDataInfo {
    private final String picId;
    private final byte[] picData;
    private String authCode;

    public PicDataInfo(String picId, byte[] picData) {
        this.picId = picId;
        this.picData = picData;
    }

    public String getPicId() {
        return picId;
    }

    public byte[] getsPicData() {
        return picData;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
