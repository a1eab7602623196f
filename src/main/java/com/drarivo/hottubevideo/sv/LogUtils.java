package com.drarivo.hottubevideo.sv;

import android.util.Log;

public class LogUtils {

    /**
     * Logs at error level, tagged with the caller's class name; the caller is an object or a Class.
     */
    public static void errorLog(Object tag, String message) {
        Class<?> caller = tag instanceof Class ? (Class<?>) tag : tag.getClass();
        Log.e(caller.getSimpleName(), message);
    }
}
