/*
 * Receives updated DownloadFile lists through three separate callbacks: the active download list,
 * the finished list and the XCloud share list.
 */
package com.priviren.xcloud.interfaces;

import com.priviren.xcloud.domain.DownloadFile;

import java.util.List;

public interface OnFileDownloadListChangedListener {

    void onFileDownloadListChanged(List<DownloadFile> list);

    void onFileDownloadFinishedListChanged(List<DownloadFile> list);

    void onFileDownloadXCloudShareListChanged(List<DownloadFile> list);
}
