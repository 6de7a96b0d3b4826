/*
 * Predicate on RemoteFile: accept returns true for files passing the filter.
 */
package com.priviren.xcloud.interfaces;

import com.priviren.xcloud.domain.RemoteFile;

public interface RemoteFileFilter {

    boolean accept(RemoteFile file);
}
