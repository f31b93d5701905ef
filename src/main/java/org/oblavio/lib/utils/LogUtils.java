/*
 * Logging front whose methods, with or without a Throwable, all have empty bodies, so every call
 * drops its tag, message and exception; DEBUG is the constant false.
 */
package org.oblavio.lib.utils;

/**
 * 调试信息输出工具（当前不输出任何日志）
 */
public final class LogUtils {

    /**
     * A compile-time constant, so code that reads it gets the value false.
     */
    public static final boolean DEBUG = false;

    public static void verbose(String tag, String msg) {
    }

    public static void debug(String tag, String msg) {
    }

    public static void info(String tag, String msg) {
    }

    public static void warn(String tag, String msg) {
    }

    public static void error(String tag, String msg) {
    }

    public static void verbose(String tag, String msg, Throwable tr) {
    }

    public static void debug(String tag, String msg, Throwable tr) {
    }

    public static void info(String tag, String msg, Throwable tr) {
    }

    public static void warn(String tag, String msg, Throwable tr) {
    }

    public static void error(String tag, String msg, Throwable tr) {
    }
}
