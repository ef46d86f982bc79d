package com.calnorix.wonderfm;

import dagger.internal.DoubleCheck;

import android.content.Context;

import javax.inject.Provider;

import com.f2prateek.rx.preferences.RxSharedPreferences;
import com.calnorix.analytics.mixpanel.MixpanelAnalyticsImpl;
import com.calnorix.boxset.StreamSession;
import com.calnorix.boxset.impl.AndroidSystemMediaInterface;
import com.calnorix.boxset.impl.StreamLoginWrapper;
import com.calnorix.boxset.soundcloud.SoundCloudApiService;
import com.calnorix.boxset.soundcloud.SoundCloudStream;
import com.calnorix.glide.GlideImageObservable;
import com.calnorix.infrastructure.PersistenceManager;
import com.calnorix.infrastructure.SystemInfo;
import com.calnorix.infrastructure.analytics.Analytics;
import com.calnorix.infrastructure.rx.RxBus;
import com.calnorix.infrastructure.rx.RxBus_Factory;
import com.calnorix.infrastructure.rx.RxPersistentValue;
import com.calnorix.utils.CopyAction;
import com.calnorix.wonderfm.analytics.AnalyticsWrapperFactory;
import com.calnorix.wonderfm.data.AppSong;
import com.calnorix.wonderfm.data.SongModule_DataManagerFactory;
import com.calnorix.wonderfm.data.SongModule_SongRepoFactory;
import com.calnorix.wonderfm.data.SongRepository;
import com.calnorix.wonderfm.domain.PlayerManager;
import com.calnorix.wonderfm.domain.TrackQueueDataManager;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;

/**
 * App-wide object graph. It is built only through builder(), and each plus() overload hands out a
 * subcomponent that reuses these providers.
 */
public final class DaggerWonderFMAppComp implements WonderFMAppComp {
  private Provider<Context> contextProvider;
  private Provider<MixpanelAnalyticsImpl> mixpanelAnalyticsProvider;
  /**
   * Fields without private are read directly by DaggerWonderFMAppComp$ActivityCompImpl and
   * DaggerWonderFMAppComp$PlaybackServiceCompImpl, so narrowing their access breaks those classes.
   */
  Provider<Analytics> analyticsProvider;
  private Provider<SoundCloudStream> soundCloudStreamProvider;
  private Provider<AndroidSystemMediaInterface> androidSystemMediaInterfaceProvider;
  Provider<PlayerManager> playerManagerProvider;
  private Provider<SongRepository> songRepoProvider;
  Provider<SoundCloudApiService> soundCloudApiServiceProvider;
  private Provider<StreamLoginWrapper> streamLoginWrapperProvider;
  private Provider<PersistenceManager> persistenceManagerProvider;
  private Provider<StreamSession> streamSessionProvider;
  private Provider<Scheduler> uiSchedulerProvider;
  private Provider<RxSharedPreferences> rxSettingsPrefsProvider;
  Provider<RxPersistentValue<Boolean>> starToSoundCloudSettingProvider;
  Provider<TrackQueueDataManager> dataManagerProvider;
  Provider<RxBus> rxBusProvider;
  private Provider<AnalyticsWrapperFactory> analyticsWrapperFactoryProvider;
  Provider<NotificationConfig> notificationConfigProvider;
  Provider<GlideImageObservable> glideImageObservableProvider;
  Provider<Func1<AppSong, Observable<SongAndCover>>> bitmapForSongObservableProvider;
  Provider<SystemInfo> systemInfoProvider;
  Provider<CopyAction> copyActionProvider;

  DaggerWonderFMAppComp(DaggerWonderFMAppComp$Builder builder) {  
    // This is checked only when assertions are enabled. Builder.build() has already rejected
    // missing required modules by then.
    assert builder != null;
    initialize(builder);
  }

  public static DaggerWonderFMAppComp$Builder builder() {
    return new DaggerWonderFMAppComp$Builder();
  }
  
  /**
   * Order matters here. Each factory receives providers assigned above it, and a field read before
   * its assignment is still null. Moving a line up therefore passes null into that factory.
   */
  private void initialize(final DaggerWonderFMAppComp$Builder builder) {  this.contextProvider = DoubleCheck.provider(WonderFMAppModule_ContextFactory.create(builder.wonderFMAppModule));

    this.mixpanelAnalyticsProvider = DoubleCheck.provider(WonderFMAppModule_MixpanelAnalyticsFactory.create(builder.wonderFMAppModule, contextProvider));

    this.analyticsProvider = DoubleCheck.provider(WonderFMAppModule_AnalyticsFactory.create(builder.wonderFMAppModule, contextProvider, mixpanelAnalyticsProvider));

    this.soundCloudStreamProvider = DoubleCheck.provider(WonderFMAppModule_SoundCloudStreamFactory.create(builder.wonderFMAppModule, contextProvider));

    this.androidSystemMediaInterfaceProvider = DoubleCheck.provider(CoreAppModule_AndroidSystemMediaInterfaceFactory.create(builder.coreAppModule, contextProvider));

    this.playerManagerProvider = DoubleCheck.provider(WonderFMAppModule_PlayerManagerFactory.create(builder.wonderFMAppModule, analyticsProvider, soundCloudStreamProvider, androidSystemMediaInterfaceProvider));

    this.songRepoProvider = DoubleCheck.provider(SongModule_SongRepoFactory.create(builder.songModule));

    this.soundCloudApiServiceProvider = DoubleCheck.provider(CoreAppModule_SoundCloudApiServiceFactory.create(builder.coreAppModule));

    this.streamLoginWrapperProvider = DoubleCheck.provider(CoreAppModule_StreamLoginWrapperFactory.create(builder.coreAppModule));

    this.persistenceManagerProvider = DoubleCheck.provider(CoreAppModule_PersistenceManagerFactory.create(builder.coreAppModule, contextProvider));

    this.streamSessionProvider = DoubleCheck.provider(CoreAppModule_StreamSessionFactory.create(builder.coreAppModule, soundCloudApiServiceProvider, streamLoginWrapperProvider, persistenceManagerProvider));

    this.uiSchedulerProvider = DoubleCheck.provider(CoreAppModule_UiSchedulerFactory.create(builder.coreAppModule));

    this.rxSettingsPrefsProvider = DoubleCheck.provider(CoreAppModule_RxSettingsPrefsFactory.create(builder.coreAppModule, contextProvider));

    this.starToSoundCloudSettingProvider = DoubleCheck.provider(CoreAppModule_StarToSoundCloudSettingFactory.create(builder.coreAppModule, rxSettingsPrefsProvider));

    this.dataManagerProvider = DoubleCheck.provider(SongModule_DataManagerFactory.create(builder.songModule, songRepoProvider, streamSessionProvider, uiSchedulerProvider, starToSoundCloudSettingProvider));

    this.rxBusProvider = DoubleCheck.provider(RxBus_Factory.create());

    this.analyticsWrapperFactoryProvider = DoubleCheck.provider(WonderFMAppModule_AnalyticsWrapperFactoryFactory.create(builder.wonderFMAppModule, analyticsProvider));

    // Unlike its neighbours, this is not wrapped in DoubleCheck.provider, so every get() goes
    // straight to the module factory.
    this.notificationConfigProvider = WonderFMAppModule_NotificationConfigFactory.create(builder.wonderFMAppModule, contextProvider);

    this.glideImageObservableProvider = DoubleCheck.provider(WonderFMAppModule_GlideImageObservableFactory.create(builder.wonderFMAppModule, contextProvider));

    this.bitmapForSongObservableProvider = DoubleCheck.provider(WonderFMAppModule_BitmapForSongObservableFactory.create(builder.wonderFMAppModule, glideImageObservableProvider));

    this.systemInfoProvider = DoubleCheck.provider(WonderFMAppModule_SystemInfoFactory.create(builder.wonderFMAppModule, contextProvider));

    // This is left unwrapped, like notificationConfigProvider, so each get() reaches the module
    // factory again.
    this.copyActionProvider = WonderFMAppModule_CopyActionFactory.create(builder.wonderFMAppModule, contextProvider);
  }

  @Override
  public PlayerManager playerManager() {
    return playerManagerProvider.get();
  }

  @Override
  public TrackQueueDataManager dataManager() {
    return dataManagerProvider.get();
  }

  @Override
  public RxBus bus() {
    return rxBusProvider.get();
  }

  @Override
  public StreamLoginWrapper streamLoginWrapper() {
    return streamLoginWrapperProvider.get();
  }

  @Override
  public AnalyticsWrapperFactory analyticsWrapperFactory() {
    return analyticsWrapperFactoryProvider.get();
  }

  @Override
  public MixpanelAnalyticsImpl mixpanelAnalytics() {
    return mixpanelAnalyticsProvider.get();
  }

  @Override
  public PlaybackServiceComp plus(PlaybackServiceModule playbackServiceModule) {
    // Each call builds a new subcomponent. It keeps a reference to this component and reads its
    // providers through that reference.
    return new DaggerWonderFMAppComp$PlaybackServiceCompImpl(this, playbackServiceModule);
  }

  @Override
  public ActivityComp plus(ActivityModule activityModule) {
    // Each call builds a fresh activity component tied to the given module. App-level providers
    // are shared with every earlier activity component.
    return new DaggerWonderFMAppComp$ActivityCompImpl(this, activityModule);
  }
}
