/*
 * Receives a refreshed UploadFile list, either the active uploads or the finished uploads.
 */
package com.priviren.xcloud.interfaces;

import com.priviren.xcloud.domain.UploadFile;

import java.util.List;

public interface OnFileUploadListChangedListener {

    void onFileUploadListChanged(List<UploadFile> list);

    void onFileUploadFinishedListChanged(List<UploadFile> list);
}
