/*
 * Scans local media on the IntentService worker thread, choosing all media, images, video or audio
 * from the "fileType" extra, and logs how long the scan took.
 */
package com.priviren.xcloud.widget.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.priviren.xcloud.util.ScanUtil;
import com.priviren.xcloud.util.XLog;

public class ScanFileService extends IntentService {
    public ScanFileService() {
        super("ScanFileService");
    }

    public ScanFileService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String fileType = intent.getStringExtra("fileType");

        // A null or empty extra skips everything; an unrecognised value scans nothing but still
        // logs a timing.
        if (!TextUtils.isEmpty(fileType)) {
            // The scan runs on the service's worker thread, so onHandleIntent returns after it ends.
            long start = System.currentTimeMillis();
            XLog.d("newifiJD", "ScanFileService " + fileType);
            if ("all".equals(fileType)) {
                ScanUtil.getInstance().scanAllLocalMedia(ScanFileService.this);
            } else if ("image".equals(fileType)) {
                ScanUtil.getInstance().scanLocalImage(ScanFileService.this);
            } else if ("video".equals(fileType)) {
                ScanUtil.getInstance().scanLocalVideo(ScanFileService.this);
            } else if ("audio".equals(fileType)) {
                ScanUtil.getInstance().scanLocalAudio(ScanFileService.this);
            }

            // Elapsed milliseconds: a start of 1,000 and a finish of 1,350 give 350.
            long end = System.currentTimeMillis() - start;

            XLog.d("newifiJD", "ScanFileService " + fileType + " 数据库扫描耗时：。。。 " + end);
        }
    }
}
