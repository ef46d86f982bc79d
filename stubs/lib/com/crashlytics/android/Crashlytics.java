// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics), which no registry serves: the kit
// that Fabric.with registers; log writes each line to logcat and keeps it as "P/tag msg" (getLogs),
// logException keeps the throwable as a non-fatal report (getLoggedExceptions).
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.List;

public class Crashlytics extends Kit {

    private final List<String> logs = new ArrayList<>();
    private final List<Throwable> loggedExceptions = new ArrayList<>();

    public static Crashlytics getInstance() {
        return Fabric.getKit(Crashlytics.class);
    }

    public static void log(int priority, String tag, String msg) {
        Crashlytics crashlytics = initialized();
        Log.println(priority, "" + tag, "" + msg);
        synchronized (crashlytics) {
            crashlytics.logs.add(priorityName(priority) + "/" + tag + " " + msg);
        }
    }

    public static void logException(Throwable throwable) {
        Crashlytics crashlytics = initialized();
        synchronized (crashlytics) {
            crashlytics.loggedExceptions.add(throwable);
        }
    }

    /**
     * getLogs and getLoggedExceptions exist only in this stub. The real Crashlytics kit sends its
     * log lines and non-fatal reports with crash reports and has no way to read them back.
     */
    public synchronized List<String> getLogs() {
        return new ArrayList<>(logs);
    }

    public synchronized List<Throwable> getLoggedExceptions() {
        return new ArrayList<>(loggedExceptions);
    }

    private static Crashlytics initialized() {
        Crashlytics crashlytics = getInstance();
        if (crashlytics == null) {
            throw new IllegalStateException("Crashlytics must be initialized by calling Fabric.with(Context) prior to calling Crashlytics.getInstance()");
        }
        return crashlytics;
    }

    private static String priorityName(int priority) {
        switch (priority) {
            case Log.VERBOSE: return "V";
            case Log.DEBUG: return "D";
            case Log.INFO: return "I";
            case Log.WARN: return "W";
            case Log.ERROR: return "E";
            case Log.ASSERT: return "A";
            default: return "?";
        }
    }
}
