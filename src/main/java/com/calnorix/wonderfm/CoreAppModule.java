/*
 * Builds the app-wide objects: a SoundCloud session backed by a Retrofit API service, a login
 * wrapper and preferences-based persistence, plus the media interface, a main-thread scheduler and
 * an Rx-observed settings store. Most methods construct a new object on every call, so any sharing
 * depends on how callers cache the results.
 */
package com.calnorix.wonderfm;

import android.content.Context;
import android.content.SharedPreferences;

import com.f2prateek.rx.preferences.Preference;
import com.f2prateek.rx.preferences.RxSharedPreferences;
import com.calnorix.boxset.StreamSession;
import com.calnorix.boxset.impl.AndroidSystemMediaInterface;
import com.calnorix.boxset.impl.StreamLoginWrapper;
import com.calnorix.boxset.soundcloud.SoundCloudApiService;
import com.calnorix.boxset.soundcloud.SoundCloudSession;
import com.calnorix.infrastructure.MoshiPrefsPersistencesManager;
import com.calnorix.infrastructure.PersistenceManager;
import com.calnorix.infrastructure.rx.RxPersistentValue;
import com.calnorix.infrastructure.rx.RxPrefsPersistentValue;
import com.calnorix.wonderfm.domain.TrackQueueDataManager;

import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.logging.HttpLoggingInterceptor.Level;
import okhttp3.logging.HttpLoggingInterceptor.Logger;
import okhttp3.OkHttpClient;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

public class CoreAppModule {

    StreamSession streamSession(final SoundCloudApiService api, final StreamLoginWrapper streamLoginWrapper,
                                final PersistenceManager persistenceManager) {
        // The arguments are reordered here because the SoundCloudSession constructor takes the
        // login wrapper first and the API service second.
        return new SoundCloudSession(streamLoginWrapper, api, persistenceManager);
    }

    AndroidSystemMediaInterface androidSystemMediaInterface(final Context context) {
        return new AndroidSystemMediaInterface(context);
    }

    PersistenceManager persistenceManager(final Context context) {
        // Persistence data lives in a private preferences file named after TrackQueueDataManager's
        // simple class name, so renaming that class points to a different file and leaves earlier
        // data unread.
        SharedPreferences prefs = context.getSharedPreferences(TrackQueueDataManager.class.getSimpleName(), Context
                .MODE_PRIVATE);
        return new MoshiPrefsPersistencesManager(prefs);
    }

    SoundCloudApiService soundCloudApiService() {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new Logger() {
            @Override
            public void log(String message) {
                timber.log.Timber.tag("OkHttp").d(message);
            }
        });

        // BASIC logs only request and response lines, not headers or bodies; each entry goes to
        // Timber at debug level under the OkHttp tag.
        logging.setLevel(Level.BASIC);

        OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(logging).build();

        // A new OkHttpClient and Retrofit instance are built on each call; responses are parsed
        // with Moshi and calls are exposed as RxJava types.
        return new retrofit2.Retrofit.Builder()
                .baseUrl(SoundCloudApiService.Companion.getBASE_URL())
                .client(httpClient)
                .addConverterFactory(MoshiConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(SoundCloudApiService.class);
    }

    StreamLoginWrapper streamLoginWrapper() {
        return new StreamLoginWrapper();
    }

    rx.Scheduler uiScheduler() {
        return rx.android.schedulers.AndroidSchedulers.mainThread();
    }

    RxSharedPreferences rxSettingsPrefs(final Context context) {
        final SharedPreferences pref = context.getSharedPreferences("rxSettingsPrefs", Context.MODE_PRIVATE);
        return RxSharedPreferences.create(pref);
    }

    RxPersistentValue<Boolean> starToSoundCloudSetting(final RxSharedPreferences rxPrefs) {
        // Reads the starToSoundCloud key from the rxSettingsPrefs file, yielding true when the key
        // has never been written.
        final Preference<Boolean> pref = rxPrefs.getBoolean("starToSoundCloud", true);
        return new RxPrefsPersistentValue<>(pref);
    }
}
