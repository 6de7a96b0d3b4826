/*
 * Reports a newly created file by its FileType, path and file name.
 */
package com.priviren.xcloud.interfaces;

import com.priviren.xcloud.type.FileType;

/**
 * 监听新文件创建
 *
 */

public interface OnFileObserverListener {

    void onNewFileCreate(FileType fileType, String path, String fileName);
}
