package jd.wjlogin_sdk.model;

/** Sign-in SDK stand-in (see WJLoginHelper): a login failure that sends the user to a web page; the stand-in sends none. */
public class JumpResult {
}
