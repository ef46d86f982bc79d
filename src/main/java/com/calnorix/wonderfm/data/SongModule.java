package com.calnorix.wonderfm.data;

import com.calnorix.boxset.StreamSession;
import com.calnorix.infrastructure.rx.RxPersistentValue;
import com.calnorix.wonderfm.domain.TrackQueueDataManager;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

import rx.Scheduler;

/**
 * Builds the song repository over the WonderFM API and the data manager for one queue.
 */
public class SongModule {

    /**
     * Base of the WonderFM API, with its trailing slash. A run or test sets it to a local server
     * before the graph is built.
     */
    public static String BASE_URL = "https://api.app.example/";

    private final SongRepository.Queue queue;
    private final int queueSize;

    public SongModule(SongRepository.Queue queue, int queueSize) {
        this.queue = queue;
        this.queueSize = queueSize;
    }

    SongRepository songRepo() {
        final WonderFMService service = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(MoshiConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(WonderFMService.class);
        return new SongRepository(service);
    }

    TrackQueueDataManager dataManager(SongRepository songRepo, StreamSession streamSession, Scheduler uiScheduler,
                                      RxPersistentValue<Boolean> starToSoundCloudSetting) {
        return new TrackQueueDataManager(queue, queueSize, songRepo, streamSession, uiScheduler,
                starToSoundCloudSetting.asObservable());
    }
}
