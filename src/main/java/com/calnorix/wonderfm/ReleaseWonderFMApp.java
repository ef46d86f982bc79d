/*
 * Extends startup for release builds: after the base onCreate builds the component, it initializes
 * the Facebook SDK and app event logging, and starts Crashlytics through Fabric.
 */
package com.calnorix.wonderfm;

import android.util.Log;

import c.a.a.CrashlyticsTree;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import timber.log.Timber;

import io.fabric.sdk.android.Fabric;

public class ReleaseWonderFMApp extends WonderFMApp {
    @Override
    public void onCreate() {
        super.onCreate();

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        Fabric.with(this, new Crashlytics());
        // Timber passes each log call to every planted tree, so each call reaches both this
        // CrashlyticsTree and the DebugTree below.
        Timber.plant(new CrashlyticsTree(Log.WARN));
        Timber.plant(new Timber.DebugTree());
    }
}
