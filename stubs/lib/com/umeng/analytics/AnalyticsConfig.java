package com.umeng.analytics;

/** Stand-in for the analytics SDK's configuration (no registry serves it): a no-op. */
public class AnalyticsConfig {

    public static void enableEncrypt(boolean enable) {
    }
}
