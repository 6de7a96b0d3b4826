package com.priviren.xunlei_lib.domain;

/**
 * Reply of a user info request.
 */
public class UserInfoResponseModel extends ResponeBase {
}
