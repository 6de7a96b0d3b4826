/*
 * Reports a camera result as a FileType plus a path string.
 */
package com.priviren.xcloud.interfaces;

import com.priviren.xcloud.type.FileType;

public interface OnCameraListener {

    void onCameraListener(FileType type, String path);
}
