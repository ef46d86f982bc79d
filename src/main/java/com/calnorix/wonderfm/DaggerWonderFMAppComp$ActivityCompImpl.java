package com.calnorix.wonderfm;

import dagger.internal.DoubleCheck;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import javax.inject.Provider;

import com.calnorix.boxset.soundcloud.SoundCloudLogin;
import com.calnorix.infrastructure.AndroidNavigationManager;
import com.calnorix.infrastructure.LifecycleInteractor;
import com.calnorix.utils.EmailOpener;
import com.calnorix.utils.PlayStoreOpener;
import com.calnorix.utils.ShareAction;
import com.calnorix.utils.SoundCloudOpener;
import com.calnorix.utils.SoundCloudProfileOpener;
import com.calnorix.utils.SpotifyOpener;
import com.calnorix.utils.TweetOpener;
import com.calnorix.utils.TwitterProfileOpener;
import com.calnorix.wonderfm.domain.SongWithMenuOption;
import com.calnorix.wonderfm.observable.ShareIntentForSongObservable;
import com.calnorix.wonderfm.ui.NearbyAction;
import com.calnorix.wonderfm.ui.ViewSong;
import com.calnorix.wonderfm.ui.components.LoadingHud;
import com.calnorix.wonderfm.ui.dialogs.AppShareSongObservable;
import com.calnorix.wonderfm.ui.dialogs.ShareSongObservable;
import com.calnorix.wonderfm.ui.settings.SettingsOpener;

import rx.Observable;
import rx.functions.Func1;

/**
 * Per-activity graph. Wrappers for objects built from activityModule are created anew for each
 * instance, while app-level dependencies come from the outer component's providers.
 */
final class DaggerWonderFMAppComp$ActivityCompImpl implements ActivityComp {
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
  /**
   * Kept so initialize() can reach the app component's package-private providers.
   */
  final DaggerWonderFMAppComp outer;

  DaggerWonderFMAppComp$ActivityCompImpl(DaggerWonderFMAppComp outer, ActivityModule activityModule) {   
    // A null module is rejected here, before initialize() would hand it to every factory below.
    this.outer = outer;  if (activityModule == null) {
      throw new NullPointerException();
    }
    this.activityModule = activityModule;
    initialize();
  }
  
  /**
   * The same ordering rule as the app component applies: a provider must be assigned before any
   * later factory takes it. For example, activityProvider feeds playStoreOpenerProvider, which
   * spotifyOpenerProvider then needs.
   */
  private void initialize() {  this.activityProvider = DoubleCheck.provider(ActivityModule_ActivityFactory.create(activityModule));

    this.appCompatActivityProvider = DoubleCheck.provider(ActivityModule_AppCompatActivityFactory.create(activityModule));

    // Mixes both scopes: the login takes this activity's AppCompatActivity and the app-wide
    // SoundCloud API service provider.
    this.soundCloudLoginProvider = DoubleCheck.provider(ActivityModule_SoundCloudLoginFactory.create(activityModule, appCompatActivityProvider, outer.soundCloudApiServiceProvider));

    this.playStoreOpenerProvider = DoubleCheck.provider(ActivityModule_PlayStoreOpenerFactory.create(activityModule, activityProvider));

    this.spotifyOpenerProvider = DoubleCheck.provider(ActivityModule_SpotifyOpenerFactory.create(activityModule, activityProvider, playStoreOpenerProvider));

    this.settingsOpenerProvider = DoubleCheck.provider(ActivityModule_SettingsOpenerFactory.create(activityModule, activityProvider));

    this.shareIntentForSongObservableProvider = DoubleCheck.provider(ActivityModule_ShareIntentForSongObservableFactory.create(activityModule, activityProvider, outer.glideImageObservableProvider));

    this.shareSongObservableProvider = DoubleCheck.provider(ActivityModule_ShareSongObservableFactory.create(activityModule, activityProvider, shareIntentForSongObservableProvider));

    this.rootViewProvider = DoubleCheck.provider(ActivityModule_RootViewFactory.create(activityModule));

    this.loadingHudProvider = DoubleCheck.provider(ActivityModule_LoadingHudFactory.create(activityModule, rootViewProvider));

    this.songMenuObservableProvider = DoubleCheck.provider(ActivityModule_SongMenuObservableFactory.create(activityModule, activityProvider, outer.analyticsProvider));

    this.appShareSongObservableProvider = DoubleCheck.provider(ActivityModule_AppShareSongObservableFactory.create(activityModule, activityProvider, shareIntentForSongObservableProvider));

    this.twitterProfileOpenerProvider = DoubleCheck.provider(ActivityModule_TwitterProfileOpenerFactory.create(activityModule, activityProvider));

    this.soundCloudOpenerProvider = DoubleCheck.provider(ActivityModule_SoundCloudOpenerFactory.create(activityModule, activityProvider));

    this.nearbyObservableProvider = DoubleCheck.provider(ActivityModule_NearbyObservableFactory.create(activityModule, appCompatActivityProvider));

    // Thirteen providers follow the module, and Java passes them by position. Their order must
    // match the factory's create parameters, and a swap between two providers of the same type
    // would still compile.
    this.trackQueuePlayerPresenterProvider = DoubleCheck.provider(ActivityModule_TrackQueuePlayerPresenterFactory.create(activityModule, outer.analyticsProvider, spotifyOpenerProvider, settingsOpenerProvider, shareSongObservableProvider, outer.playerManagerProvider, outer.dataManagerProvider, outer.rxBusProvider, loadingHudProvider, songMenuObservableProvider, appShareSongObservableProvider, twitterProfileOpenerProvider, soundCloudOpenerProvider, nearbyObservableProvider));

    this.soundCloudProfileOpenerProvider = DoubleCheck.provider(ActivityModule_SoundCloudProfileOpenerFactory.create(activityModule, activityProvider));

    this.shareActionProvider = DoubleCheck.provider(ActivityModule_ShareActionFactory.create(activityModule, activityProvider));

    this.emailOpenerProvider = DoubleCheck.provider(ActivityModule_EmailOpenerFactory.create(activityModule, activityProvider));

    this.tweetOpenerProvider = DoubleCheck.provider(ActivityModule_TweetOpenerFactory.create(activityModule, activityProvider));

    this.navigationManagerProvider = DoubleCheck.provider(ActivityModule_NavigationManagerFactory.create(activityModule, activityProvider));

    // Also thirteen positional providers. Several (twitterProfileOpener, playStoreOpener, rxBus,
    // dataManager, analytics) are the same provider objects handed to the track queue presenter
    // above.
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

  @Override
  public LifecycleInteractor trackQueuePlayerPresenter() {
    // Both presenters are typed as LifecycleInteractor, so the only way to tell them apart is
    // which accessor is called.
    return trackQueuePlayerPresenterProvider.get();
  }

  @Override
  public LifecycleInteractor settingsPresenter() {
    return settingsPresenterProvider.get();
  }
}
