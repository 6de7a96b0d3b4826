package com.priviren.xunlei_lib.domain;

/**
 * Reply of a login to a device.
 */
public class LoginResponeModel extends ResponeBase {
}
