package com.pritatec.sdk;

import android.util.Log;

/**
 * The SDK's log: every line goes to android.util.Log under one tag; the text is run through
 * String.format only when arguments are given.
 */
public class MiliLog {
    /**
     * The tests read the log under this tag, so renaming it breaks their checks.
     */
    public static final String TAG = "mili";

    public static void d(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void i(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, format(format, args));
    }

    /**
     * A Throwable second argument picks this overload over the varargs one, so msg is never
     * formatted.
     */
    public static void e(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    /**
     * Without arguments the text goes out as is, so "50%" is safe; with arguments a literal
     * percent sign must be written "%%".
     */
    private static String format(String format, Object... args) {
        return args.length > 0 ? String.format(format, args) : format;
    }
}
