/*
 * Predicate on LocalFile: accept returns true for files passing the filter.
 */
package com.priviren.xcloud.interfaces;

import com.priviren.xcloud.domain.LocalFile;

public interface LocalFileFilter {

    boolean accept(LocalFile file);
}
