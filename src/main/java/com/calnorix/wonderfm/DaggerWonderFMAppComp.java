/*
 * Builds and holds the application's dependency graph. The Builder collects three modules, and its
 * build() passes itself to the constructor, which runs initialize() to create every provider in
 * dependency order. Most providers are wrapped in DoubleCheck, so each yields one shared instance
 * for the component's lifetime. The accessor methods only call get() on those providers. The two
 * plus() methods create child components that keep a reference to this object and reuse its
 * providers, and the activity child also builds its own per-activity providers.
 */
package com.calnorix.wonderfm;

import dagger.internal.DoubleCheck;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import javax.inject.Provider;

import com.f2prateek.rx.preferences.RxSharedPreferences;
import com.calnorix.analytics.mixpanel.MixpanelAnalyticsImpl;
import com.calnorix.boxset.StreamSession;
import com.calnorix.boxset.impl.AndroidSystemMediaInterface;
import com.calnorix.boxset.impl.StreamLoginWrapper;
import com.calnorix.boxset.soundcloud.SoundCloudApiService;
import com.calnorix.boxset.soundcloud.SoundCloudLogin;
import com.calnorix.boxset.soundcloud.SoundCloudStream;
import com.calnorix.glide.GlideImageObservable;
import com.calnorix.infrastructure.AndroidNavigationManager;
import com.calnorix.infrastructure.LifecycleInteractor;
import com.calnorix.infrastructure.PersistenceManager;
import com.calnorix.infrastructure.SystemInfo;
import com.calnorix.infrastructure.analytics.Analytics;
import com.calnorix.infrastructure.rx.RxBus;
import com.calnorix.infrastructure.rx.RxBus_Factory;
import com.calnorix.infrastructure.rx.RxPersistentValue;
import com.calnorix.utils.CopyAction;
import com.calnorix.utils.EmailOpener;
import com.calnorix.utils.PlayStoreOpener;
import com.calnorix.utils.ShareAction;
import com.calnorix.utils.SoundCloudOpener;
import com.calnorix.utils.SoundCloudProfileOpener;
import com.calnorix.utils.SpotifyOpener;
import com.calnorix.utils.TweetOpener;
import com.calnorix.utils.TwitterProfileOpener;
import com.calnorix.wonderfm.analytics.AnalyticsWrapperFactory;
import com.calnorix.wonderfm.data.AppSong;
import com.calnorix.wonderfm.data.SongModule;
import com.calnorix.wonderfm.data.SongModule_DataManagerFactory;
import com.calnorix.wonderfm.data.SongModule_SongRepoFactory;
import com.calnorix.wonderfm.data.SongRepository;
import com.calnorix.wonderfm.domain.PlayerManager;
import com.calnorix.wonderfm.domain.SongWithMenuOption;
import com.calnorix.wonderfm.domain.TrackQueueDataManager;
import com.calnorix.wonderfm.observable.ShareIntentForSongObservable;
import com.calnorix.wonderfm.ui.NearbyAction;
import com.calnorix.wonderfm.ui.ViewSong;
import com.calnorix.wonderfm.ui.components.LoadingHud;
import com.calnorix.wonderfm.ui.dialogs.AppShareSongObservable;
import com.calnorix.wonderfm.ui.dialogs.ShareSongObservable;
import com.calnorix.wonderfm.ui.settings.SettingsOpener;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;

public final class DaggerWonderFMAppComp implements WonderFMAppComp {
  /**
   * Every provider field is set once, in initialize(), and is only read through get() after that.
   */
  private Provider<Context> contextProvider;
  private Provider<MixpanelAnalyticsImpl> mixpanelAnalyticsProvider;
  /**
   * Fields without private are read directly by ActivityCompImpl and
   * PlaybackServiceCompImpl, so narrowing their access breaks those classes.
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

  /**
   * Only Builder.build() calls this in the shown code, after it has checked or defaulted each
   * module. The assert runs only when assertions are enabled; otherwise a null builder fails with
   * NullPointerException inside initialize().
   */
  DaggerWonderFMAppComp(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  /**
   * Returns a fresh Builder on each call, so each build() yields an independent graph with its own
   * singletons.
   */
  public static Builder builder() {
    return new Builder();
  }
  
  /**
   * Statement order matters here. Each factory keeps the provider objects it is given when it is
   * created, so a provider must be assigned before a later line passes it on, or that factory
   * would hold null and fail on its first get(). For example, analyticsProvider needs
   * contextProvider and mixpanelAnalyticsProvider, which are set just above it.
   * DoubleCheck.provider memoizes: the first get() calls the module factory, and later calls
   * return that same object.
   */
  private void initialize(final Builder builder) {  this.contextProvider = DoubleCheck.provider(WonderFMAppModule_ContextFactory.create(builder.wonderFMAppModule));

    // Analytics below receives this same memoized provider, so any Mixpanel object it obtains is
    // the one mixpanelAnalytics() returns.
    this.mixpanelAnalyticsProvider = DoubleCheck.provider(WonderFMAppModule_MixpanelAnalyticsFactory.create(builder.wonderFMAppModule, contextProvider));

    this.analyticsProvider = DoubleCheck.provider(WonderFMAppModule_AnalyticsFactory.create(builder.wonderFMAppModule, contextProvider, mixpanelAnalyticsProvider));

    this.soundCloudStreamProvider = DoubleCheck.provider(WonderFMAppModule_SoundCloudStreamFactory.create(builder.wonderFMAppModule, contextProvider));

    this.androidSystemMediaInterfaceProvider = DoubleCheck.provider(CoreAppModule_AndroidSystemMediaInterfaceFactory.create(builder.coreAppModule, contextProvider));

    // PlayerManager depends on analytics, the SoundCloud stream and the system media interface, so
    // all three must be assigned above this line. Both child components later reach this memoized
    // instance through playerManagerProvider.
    this.playerManagerProvider = DoubleCheck.provider(WonderFMAppModule_PlayerManagerFactory.create(builder.wonderFMAppModule, analyticsProvider, soundCloudStreamProvider, androidSystemMediaInterfaceProvider));

    this.songRepoProvider = DoubleCheck.provider(SongModule_SongRepoFactory.create(builder.songModule));

    this.soundCloudApiServiceProvider = DoubleCheck.provider(CoreAppModule_SoundCloudApiServiceFactory.create(builder.coreAppModule));

    this.streamLoginWrapperProvider = DoubleCheck.provider(CoreAppModule_StreamLoginWrapperFactory.create(builder.coreAppModule));

    this.persistenceManagerProvider = DoubleCheck.provider(CoreAppModule_PersistenceManagerFactory.create(builder.coreAppModule, contextProvider));

    // The stream session is built from the API service, login wrapper and persistence manager
    // created just above. Because the wrapper provider is memoized, streamLoginWrapper() hands out
    // the one instance every caller of that provider gets.
    this.streamSessionProvider = DoubleCheck.provider(CoreAppModule_StreamSessionFactory.create(builder.coreAppModule, soundCloudApiServiceProvider, streamLoginWrapperProvider, persistenceManagerProvider));

    this.uiSchedulerProvider = DoubleCheck.provider(CoreAppModule_UiSchedulerFactory.create(builder.coreAppModule));

    this.rxSettingsPrefsProvider = DoubleCheck.provider(CoreAppModule_RxSettingsPrefsFactory.create(builder.coreAppModule, contextProvider));

    // Reads the star-to-SoundCloud setting through the settings RxSharedPreferences provider. The
    // data manager here and the settings presenter in ActivityCompImpl both receive this provider.
    this.starToSoundCloudSettingProvider = DoubleCheck.provider(CoreAppModule_StarToSoundCloudSettingFactory.create(builder.coreAppModule, rxSettingsPrefsProvider));

    // Ends the song chain: it needs the song repository, stream session, UI scheduler and star
    // setting, all of which are built above.
    this.dataManagerProvider = DoubleCheck.provider(SongModule_DataManagerFactory.create(builder.songModule, songRepoProvider, streamSessionProvider, uiSchedulerProvider, starToSoundCloudSettingProvider));

    // RxBus_Factory takes no module, so the bus depends on no Builder field. Wrapping it still
    // gives one bus per app component, shared by bus() and every activity child.
    this.rxBusProvider = DoubleCheck.provider(RxBus_Factory.create());

    this.analyticsWrapperFactoryProvider = DoubleCheck.provider(WonderFMAppModule_AnalyticsWrapperFactoryFactory.create(builder.wonderFMAppModule, analyticsProvider));

    // Unlike its neighbours, this is not wrapped in DoubleCheck.provider, so every get() goes
    // straight to the module factory.
    this.notificationConfigProvider = WonderFMAppModule_NotificationConfigFactory.create(builder.wonderFMAppModule, contextProvider);

    // Feeds bitmapForSongObservableProvider on the next line and the activity child's share-intent
    // observable, so it must be assigned before both.
    this.glideImageObservableProvider = DoubleCheck.provider(WonderFMAppModule_GlideImageObservableFactory.create(builder.wonderFMAppModule, contextProvider));

    this.bitmapForSongObservableProvider = DoubleCheck.provider(WonderFMAppModule_BitmapForSongObservableFactory.create(builder.wonderFMAppModule, glideImageObservableProvider));

    this.systemInfoProvider = DoubleCheck.provider(WonderFMAppModule_SystemInfoFactory.create(builder.wonderFMAppModule, contextProvider));

    // This provider is also left unwrapped, so each get() goes back to the module factory. Each
    // activity child's settings presenter receives this raw provider.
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
    // Each call creates a new child and passes this, so the child can read the package-visible
    // provider fields. A null module throws NullPointerException in the child's constructor.
    return new PlaybackServiceCompImpl(this, playbackServiceModule);
  }

  @Override
  public ActivityComp plus(ActivityModule activityModule) {
    // Each call builds a new ActivityCompImpl with its own memoized activity providers, so
    // activity-bound objects are not shared between calls. App-level ones such as analytics and
    // the data manager are shared through outer.
    return new ActivityCompImpl(this, activityModule);
  }

  public static final class Builder {
    WonderFMAppModule wonderFMAppModule;
    CoreAppModule coreAppModule;
    SongModule songModule;

    Builder() {  }

    /**
     * The checks run in this order: a missing wonderFMAppModule fails first, a missing
     * coreAppModule is replaced by a new default, then a missing songModule fails. For example,
     * builder().wonderFMAppModule(m).build() creates a default CoreAppModule and then throws
     * IllegalStateException for songModule.
     */
    public WonderFMAppComp build() {
      if (wonderFMAppModule == null) {
        throw new IllegalStateException("wonderFMAppModule must be set");
      }
      if (coreAppModule == null) {
        this.coreAppModule = new CoreAppModule();
      }
      if (songModule == null) {
        throw new IllegalStateException("songModule must be set");
      }
      return new DaggerWonderFMAppComp(this);
    }

    /**
     * The setters reject null at once with NullPointerException, so build()'s checks catch only
     * modules that were never set. Calling a setter twice keeps the last module.
     */
    public Builder wonderFMAppModule(WonderFMAppModule wonderFMAppModule) {
      if (wonderFMAppModule == null) {
        throw new NullPointerException("wonderFMAppModule");
      }
      this.wonderFMAppModule = wonderFMAppModule;
      return this;
    }

    public Builder coreAppModule(CoreAppModule coreAppModule) {
      if (coreAppModule == null) {
        throw new NullPointerException("coreAppModule");
      }
      this.coreAppModule = coreAppModule;
      return this;
    }

    public Builder songModule(SongModule songModule) {
      if (songModule == null) {
        throw new NullPointerException("songModule");
      }
      this.songModule = songModule;
      return this;
    }
  }

  /**
   * Child for the playback service. Each accessor reads the outer component's providers, so it
   * returns the app-wide PlayerManager and song-to-cover function, and a NotificationConfig from
   * the unmemoized provider.
   */
  static final class PlaybackServiceCompImpl implements PlaybackServiceComp {
    private final PlaybackServiceModule playbackServiceModule;
    final DaggerWonderFMAppComp outer;

    PlaybackServiceCompImpl(DaggerWonderFMAppComp outer, PlaybackServiceModule playbackServiceModule) {   
      // outer is assigned before the null check, and the NullPointerException thrown here carries
      // no message.
      this.outer = outer;  if (playbackServiceModule == null) {
        throw new NullPointerException();
      }
      this.playbackServiceModule = playbackServiceModule;
      initialize();
    }

    private void initialize() {  }

    @Override
    public NotificationConfig notificationConfig() {
      return outer.notificationConfigProvider.get();
    }

    @Override
    public PlayerManager playerManager() {
      return outer.playerManagerProvider.get();
    }

    @Override
    public Func1<AppSong, Observable<SongAndCover>> bitmapForSongObservable() {
      return outer.bitmapForSongObservableProvider.get();
    }
  }

  /**
   * Child for one activity: it builds activity-bound providers from its ActivityModule and
   * combines them with app-level providers read through outer.
   */
  static final class ActivityCompImpl implements ActivityComp {
    private Provider<Activity> activityProvider;
    private Provider<AppCompatActivity> appCompatActivityProvider;
    private Provider<SoundCloudLogin> soundCloudLoginProvider;
    private Provider<PlayStoreOpener> playStoreOpenerProvider;
    private Provider<SpotifyOpener> spotifyOpenerProvider;
    private Provider<SettingsOpener> settingsOpenerProvider;
    private Provider<ShareIntentForSongObservable> shareIntentForSongObservableProvider;
    private Provider<ShareSongObservable> shareSongObservableProvider;
    private Provider<ViewGroup> rootViewProvider;
    private Provider<LoadingHud> loadingHudProvider;
    private Provider<Func1<ViewSong, Observable<SongWithMenuOption>>> songMenuObservableProvider;
    private Provider<AppShareSongObservable> appShareSongObservableProvider;
    private Provider<TwitterProfileOpener> twitterProfileOpenerProvider;
    private Provider<SoundCloudOpener> soundCloudOpenerProvider;
    private Provider<NearbyAction> nearbyObservableProvider;
    private Provider<LifecycleInteractor> trackQueuePlayerPresenterProvider;
    private Provider<SoundCloudProfileOpener> soundCloudProfileOpenerProvider;
    private Provider<ShareAction> shareActionProvider;
    private Provider<EmailOpener> emailOpenerProvider;
    private Provider<TweetOpener> tweetOpenerProvider;
    private Provider<AndroidNavigationManager> navigationManagerProvider;
    private Provider<LifecycleInteractor> settingsPresenterProvider;

    private final ActivityModule activityModule;
    final DaggerWonderFMAppComp outer;

    ActivityCompImpl(DaggerWonderFMAppComp outer, ActivityModule activityModule) {   
      this.outer = outer;  if (activityModule == null) {
        throw new NullPointerException();
      }
      this.activityModule = activityModule;
      initialize();
    }

    /**
     * activityProvider and appCompatActivityProvider come first because most factories below take
     * one of them. As in the outer initialize(), each provider must be assigned before a later
     * line passes it in.
     */
    private void initialize() {  this.activityProvider = DoubleCheck.provider(ActivityModule_ActivityFactory.create(activityModule));

      this.appCompatActivityProvider = DoubleCheck.provider(ActivityModule_AppCompatActivityFactory.create(activityModule));

      this.soundCloudLoginProvider = DoubleCheck.provider(ActivityModule_SoundCloudLoginFactory.create(activityModule, appCompatActivityProvider, outer.soundCloudApiServiceProvider));

      this.playStoreOpenerProvider = DoubleCheck.provider(ActivityModule_PlayStoreOpenerFactory.create(activityModule, activityProvider));

      // The Spotify opener takes the Play Store opener, so playStoreOpenerProvider is set on the
      // line before it.
      this.spotifyOpenerProvider = DoubleCheck.provider(ActivityModule_SpotifyOpenerFactory.create(activityModule, activityProvider, playStoreOpenerProvider));

      this.settingsOpenerProvider = DoubleCheck.provider(ActivityModule_SettingsOpenerFactory.create(activityModule, activityProvider));

      this.shareIntentForSongObservableProvider = DoubleCheck.provider(ActivityModule_ShareIntentForSongObservableFactory.create(activityModule, activityProvider, outer.glideImageObservableProvider));

      // This and appShareSongObservableProvider use the same memoized share-intent provider, so
      // within one activity component both get the same share-intent object.
      this.shareSongObservableProvider = DoubleCheck.provider(ActivityModule_ShareSongObservableFactory.create(activityModule, activityProvider, shareIntentForSongObservableProvider));

      this.rootViewProvider = DoubleCheck.provider(ActivityModule_RootViewFactory.create(activityModule));

      // Builds the loading HUD from the root view provided just above.
      this.loadingHudProvider = DoubleCheck.provider(ActivityModule_LoadingHudFactory.create(activityModule, rootViewProvider));

      this.songMenuObservableProvider = DoubleCheck.provider(ActivityModule_SongMenuObservableFactory.create(activityModule, activityProvider, outer.analyticsProvider));

      this.appShareSongObservableProvider = DoubleCheck.provider(ActivityModule_AppShareSongObservableFactory.create(activityModule, activityProvider, shareIntentForSongObservableProvider));

      this.twitterProfileOpenerProvider = DoubleCheck.provider(ActivityModule_TwitterProfileOpenerFactory.create(activityModule, activityProvider));

      this.soundCloudOpenerProvider = DoubleCheck.provider(ActivityModule_SoundCloudOpenerFactory.create(activityModule, activityProvider));

      this.nearbyObservableProvider = DoubleCheck.provider(ActivityModule_NearbyObservableFactory.create(activityModule, appCompatActivityProvider));

      // The track queue presenter draws on thirteen providers. It mixes the activity-bound
      // openers, observables, loading HUD and nearby action with the app-wide analytics, player
      // manager, data manager and bus, so this line must stay after all of them.
      this.trackQueuePlayerPresenterProvider = DoubleCheck.provider(ActivityModule_TrackQueuePlayerPresenterFactory.create(activityModule, outer.analyticsProvider, spotifyOpenerProvider, settingsOpenerProvider, shareSongObservableProvider, outer.playerManagerProvider, outer.dataManagerProvider, outer.rxBusProvider, loadingHudProvider, songMenuObservableProvider, appShareSongObservableProvider, twitterProfileOpenerProvider, soundCloudOpenerProvider, nearbyObservableProvider));

      this.soundCloudProfileOpenerProvider = DoubleCheck.provider(ActivityModule_SoundCloudProfileOpenerFactory.create(activityModule, activityProvider));

      this.shareActionProvider = DoubleCheck.provider(ActivityModule_ShareActionFactory.create(activityModule, activityProvider));

      this.emailOpenerProvider = DoubleCheck.provider(ActivityModule_EmailOpenerFactory.create(activityModule, activityProvider));

      this.tweetOpenerProvider = DoubleCheck.provider(ActivityModule_TweetOpenerFactory.create(activityModule, activityProvider));

      this.navigationManagerProvider = DoubleCheck.provider(ActivityModule_NavigationManagerFactory.create(activityModule, activityProvider));

      // The settings presenter needs the profile, share, email, tweet and navigation openers set
      // on the lines above. It also takes outer's system info, bus, data manager, analytics and
      // star setting, plus the unmemoized copyActionProvider.
      this.settingsPresenterProvider = DoubleCheck.provider(ActivityModule_SettingsPresenterFactory.create(activityModule, outer.analyticsProvider, outer.dataManagerProvider, twitterProfileOpenerProvider, soundCloudProfileOpenerProvider, shareActionProvider, playStoreOpenerProvider, outer.systemInfoProvider, outer.copyActionProvider, outer.rxBusProvider, emailOpenerProvider, tweetOpenerProvider, outer.starToSoundCloudSettingProvider, navigationManagerProvider));
    }

    @Override
    public Activity activity() {
      return activityProvider.get();
    }

    @Override
    public SoundCloudLogin soundCloudLogin() {
      return soundCloudLoginProvider.get();
    }

    /**
     * Both presenters have the type LifecycleInteractor, so callers choose by accessor. Each
     * accessor returns one memoized instance per activity component.
     */
    @Override
    public LifecycleInteractor trackQueuePlayerPresenter() {
      return trackQueuePlayerPresenterProvider.get();
    }

    @Override
    public LifecycleInteractor settingsPresenter() {
      return settingsPresenterProvider.get();
    }
  }
}
