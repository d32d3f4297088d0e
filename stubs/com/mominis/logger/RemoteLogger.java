/*
 * A stand-in for the maker's remote logging library and its analytics server, which can't be had:
 * it writes each event to the Android log instead of sending it.
 */
package com.mominis.logger;

import android.util.Log;

public class RemoteLogger {

    private static final String TAG = "RemoteLogger";

    public static class Factory {

        public RemoteLogger getRemoteLogger() {
            return new RemoteLogger();
        }
    }

    public static Factory getFactory() {
        return new Factory();
    }

    public void logAnalytics(String format, Object... args) {
        Log.i(TAG, String.format(format, args));
    }

    public static void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }
}
