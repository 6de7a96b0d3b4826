package com.cyvolio.downloadplatforms.downloadengine;

import com.cyvolio.downloadplatforms.entity.DownloadTaskInfo;

/** A task info as the engine fills it in. */
class XLDownloadTaskInfo extends DownloadTaskInfo {
}
