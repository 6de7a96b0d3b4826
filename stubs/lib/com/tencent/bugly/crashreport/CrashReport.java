package com.tencent.bugly.crashreport;

import android.content.Context;

/** Stand-in for the crash-report SDK (no registry serves it): a no-op; no report is sent. */
public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
