/*
 * Marker interface with no members, implemented by service classes such as AutoSyncServiceImpl.
 */
package com.priviren.xcloud.services;

public interface BaseService {
}
