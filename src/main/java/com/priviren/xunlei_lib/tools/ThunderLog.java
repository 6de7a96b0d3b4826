/*
 * Wraps android.util.Log at info, debug and error levels and prints only when
 * GlobalThunderLib.isPrintLog() returns true. Each level has a one-argument form that uses the tag
 * Thunder_API_Log and a two-argument form that takes the caller's tag.
 */
package com.priviren.xunlei_lib.tools;

import android.util.Log;

import com.priviren.xunlei_lib.api.GlobalThunderLib;

public final class ThunderLog {
    private static String default_tag = "Thunder_API_Log";

    public static void i(String msg) {
        // The flag is read on every call, so changing it affects the very next message.
        if (GlobalThunderLib.isPrintLog()) {
            Log.i(default_tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (GlobalThunderLib.isPrintLog()) {
            Log.i(tag, msg);
        }
    }

    public static void d(String msg) {
        if (GlobalThunderLib.isPrintLog()) {
            Log.d(default_tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (GlobalThunderLib.isPrintLog()) {
            Log.d(tag, msg);
        }
    }

    public static void e(String msg) {
        if (GlobalThunderLib.isPrintLog()) {
            Log.e(default_tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (GlobalThunderLib.isPrintLog()) {
            Log.e(tag, msg);
        }
    }
}
