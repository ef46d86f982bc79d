/*
 * Application subclass whose onCreate installs LeakCanary, builds the app component with the indie
 * song queue and registers it as the core component. getAppComp() returns null until onCreate has
 * run.
 */
package com.calnorix.wonderfm;

import com.calnorix.wonderfm.data.SongModule;
import com.calnorix.wonderfm.data.SongRepository;
import com.calnorix.wonderfm.domain.TrackQueueDataManager;

import com.squareup.leakcanary.LeakCanary;

import timber.log.Timber;

/**
 * {@link Application} object
 */
public class WonderFMApp extends CoreApp {
    private WonderFMAppComp appComp;

    public WonderFMAppComp getAppComp() {
        return appComp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.d("onCreate");
        LeakCanary.install(this);
        // No coreAppModule is set, so the Builder supplies a default one. Omitting songModule or
        // wonderFMAppModule would make build() throw.
        appComp = DaggerWonderFMAppComp.builder()
                .wonderFMAppModule(new WonderFMAppModule(this))
                .songModule(new SongModule(SongRepository.Queue.INDIE, TrackQueueDataManager.getQUEUE_FULL()))
                .build();
        setCoreAppComp(appComp);
    }
}
