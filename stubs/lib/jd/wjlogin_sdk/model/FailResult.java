package jd.wjlogin_sdk.model;

/** Sign-in SDK stand-in (see WJLoginHelper): the sign-in server's refusal, its code and message. */
public class FailResult {
    private final int replyCode;
    private final String message;

    public FailResult(int replyCode, String message) {
        this.replyCode = replyCode;
        this.message = message;
    }

    public int getReplyCode() {
        return replyCode;
    }

    public String getMessage() {
        return message;
    }
}
