package com.priviren.xunlei_lib.domain;

/**
 * Reply of a BT task creation.
 */
public class BTaskResultResponseModel extends ResponeBase {
}
