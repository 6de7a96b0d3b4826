/*
 * Reports the end of a file scan with a success flag and the scanned FileType.
 */
package com.priviren.xcloud.interfaces;

import com.priviren.xcloud.type.FileType;

public interface OnScanFileListener {

    void onScanFileFinished(boolean success, FileType fileType);
}
