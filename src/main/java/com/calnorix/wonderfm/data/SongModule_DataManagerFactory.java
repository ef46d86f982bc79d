/*
 * Supplies TrackQueueDataManager to the injection graph. Each get() pulls the repository, stream
 * session, UI scheduler and star-to-SoundCloud setting from their providers. It passes them to
 * SongModule.dataManager, which adds the module's own queue and queue size.
 */
package com.calnorix.wonderfm.data;

import com.calnorix.boxset.StreamSession;
import com.calnorix.infrastructure.rx.RxPersistentValue;
import com.calnorix.wonderfm.domain.TrackQueueDataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Scheduler;

/**
 * Holds providers rather than values, so no dependency is resolved until get() is called.
 */
public final class SongModule_DataManagerFactory implements Factory<TrackQueueDataManager> {
  private final SongModule module;

  private final Provider<SongRepository> songRepoProvider;

  private final Provider<StreamSession> streamSessionProvider;

  private final Provider<Scheduler> uiSchedulerProvider;

  private final Provider<RxPersistentValue<Boolean>> starToSoundCloudSettingProvider;

  /**
   * Every argument must be non-null; the asserts check this only when Java assertions are enabled.
   */
  public SongModule_DataManagerFactory(
      SongModule module,
      Provider<SongRepository> songRepoProvider,
      Provider<StreamSession> streamSessionProvider,
      Provider<Scheduler> uiSchedulerProvider,
      Provider<RxPersistentValue<Boolean>> starToSoundCloudSettingProvider) {
    assert module != null;
    this.module = module;
    assert songRepoProvider != null;
    this.songRepoProvider = songRepoProvider;
    assert streamSessionProvider != null;
    this.streamSessionProvider = streamSessionProvider;
    assert uiSchedulerProvider != null;
    this.uiSchedulerProvider = uiSchedulerProvider;
    assert starToSoundCloudSettingProvider != null;
    this.starToSoundCloudSettingProvider = starToSoundCloudSettingProvider;
  }

  @Override
  public TrackQueueDataManager get() {
    // The four providers are called in argument order on every get(), and dataManager builds a new
    // manager on each call.
    TrackQueueDataManager provided =
        module.dataManager(
            songRepoProvider.get(),
            streamSessionProvider.get(),
            uiSchedulerProvider.get(),
            starToSoundCloudSettingProvider.get());
    // A null manager is rejected here with a NullPointerException.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Same as the constructor, but typed as the Factory interface.
   */
  public static Factory<TrackQueueDataManager> create(
      SongModule module,
      Provider<SongRepository> songRepoProvider,
      Provider<StreamSession> streamSessionProvider,
      Provider<Scheduler> uiSchedulerProvider,
      Provider<RxPersistentValue<Boolean>> starToSoundCloudSettingProvider) {
    return new SongModule_DataManagerFactory(
        module, songRepoProvider, streamSessionProvider, uiSchedulerProvider, starToSoundCloudSettingProvider);
  }
}
