/*
 * Builds the objects that live for one activity: openers for external apps and profiles, share
 * helpers, the song menu, the loading overlay, the SoundCloud login and the player and settings
 * presenters. Each provider method takes its dependencies as parameters and constructs a new
 * object from them, so the openers and helpers made near the top feed the two presenter methods
 * lower down. The only state is the activity and root view, set once in the constructor. The
 * activity is handed out as both Activity and AppCompatActivity. The ActivityModule_*Factory
 * classes call these methods and turn a null result into a NullPointerException.
 */
package com.calnorix.wonderfm;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.calnorix.boxset.soundcloud.SoundCloudApiService;
import com.calnorix.boxset.soundcloud.SoundCloudLogin;
import com.calnorix.glide.GlideImageObservable;
import com.calnorix.infrastructure.AndroidNavigationManager;
import com.calnorix.infrastructure.LifecycleInteractor;
import com.calnorix.infrastructure.SystemInfo;
import com.calnorix.infrastructure.analytics.Analytics;
import com.calnorix.infrastructure.analytics.ScreenTrackingWrapper;
import com.calnorix.infrastructure.rx.RxBus;
import com.calnorix.infrastructure.rx.RxPersistentValue;
import com.calnorix.infrastructure.scopes.ActivityScope;
import com.calnorix.utils.CopyAction;
import com.calnorix.utils.EmailOpener;
import com.calnorix.utils.PlayStoreOpener;
import com.calnorix.utils.ShareAction;
import com.calnorix.utils.SoundCloudOpener;
import com.calnorix.utils.SoundCloudProfileOpener;
import com.calnorix.utils.SpotifyOpener;
import com.calnorix.utils.TweetOpener;
import com.calnorix.utils.TwitterProfileOpener;
import com.calnorix.wonderfm.analytics.SongMenuObservableAnalyticsWrapper;
import com.calnorix.wonderfm.domain.PlayerManager;
import com.calnorix.wonderfm.domain.SongWithMenuOption;
import com.calnorix.wonderfm.domain.TrackQueueDataManager;
import com.calnorix.wonderfm.observable.ShareIntentForSongObservable;
import com.calnorix.wonderfm.ui.NearbyAction;
import com.calnorix.wonderfm.ui.SettingsPresenter;
import com.calnorix.wonderfm.ui.TrackQueuePlayerPresenter;
import com.calnorix.wonderfm.ui.ViewSong;
import com.calnorix.wonderfm.ui.components.LoadingHud;
import com.calnorix.wonderfm.ui.dialogs.AppShareSongObservable;
import com.calnorix.wonderfm.ui.dialogs.ShareSongObservable;
import com.calnorix.wonderfm.ui.dialogs.SongMenuObservable;
import com.calnorix.wonderfm.ui.nearby.NearbyActionImpl;
import com.calnorix.wonderfm.ui.settings.SettingsOpener;
import com.calnorix.wonderfm.ui.splash.SplashView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class ActivityModule {
  /**
   * One object serves both activity() and appCompatActivity(), so consumers of either type get the
   * same instance.
   */
  private final AppCompatActivity activity;
  /**
   * Becomes the parent of the inflated loading overlay and is also returned by rootView().
   */
  private final ViewGroup rootView;

  public ActivityModule(AppCompatActivity activity, ViewGroup rootView) {
    this.activity = activity;
    this.rootView = rootView;
  }

  @ActivityScope
  Activity activity() {
    return activity;
  }

  /**
   * Returns the same object as activity(), typed as the subclass that soundCloudLogin and
   * nearbyObservable require.
   */
  @ActivityScope
  AppCompatActivity appCompatActivity() {
    return activity;
  }

  @ActivityScope
  ViewGroup rootView() {
    return rootView;
  }

  @ActivityScope
  PlayStoreOpener playStoreOpener(Activity activity) {
    return new PlayStoreOpener(activity);
  }

  /**
   * Takes the PlayStoreOpener built by the provider above, so Spotify opening can fall back on
   * store opening with the same activity.
   */
  @ActivityScope
  SpotifyOpener spotifyOpener(Activity activity, PlayStoreOpener playStoreOpener) {
    return new SpotifyOpener(activity, playStoreOpener);
  }

  @ActivityScope
  SoundCloudOpener soundCloudOpener(Activity activity) {
    return new SoundCloudOpener(activity);
  }

  @ActivityScope
  ShareAction shareAction(Activity activity) {
    return new ShareAction(activity);
  }

  /**
   * Produces share intents for songs, used by both shareSongObservable and appShareSongObservable.
   */
  @ActivityScope
  ShareIntentForSongObservable shareIntentForSongObservable(Activity activity, GlideImageObservable glideImageObservable) {
    // The app name, URL and Twitter handle are resolved from resources once, here, and passed as
    // plain strings, so this instance keeps the values read at construction.
    return new ShareIntentForSongObservable(
        activity,
        activity.getString(R.string.app_name),
        activity.getString(R.string.app_url),
        activity.getString(R.string.app_twitter),
        R.drawable.ic_small_icon,
        glideImageObservable
    );
  }

  @ActivityScope
  ShareSongObservable shareSongObservable(Activity activity, ShareIntentForSongObservable shareIntentForSongObservable) {
    return new ShareSongObservable(activity, shareIntentForSongObservable);
  }

  /**
   * Callers receive the analytics wrapper, not the SongMenuObservable itself: a function from a
   * ViewSong to an observable of the chosen menu option.
   */
  @ActivityScope
  Func1<ViewSong, Observable<SongWithMenuOption>> songMenuObservable(Activity activity, Analytics analytics) {
    final SongMenuObservable songMenuObservable = new SongMenuObservable(activity, false, SongMenuObservable.getRES_NONE());
    return new SongMenuObservableAnalyticsWrapper(analytics, songMenuObservable);
  }

  @ActivityScope
  SoundCloudLogin soundCloudLogin(AppCompatActivity appCompatActivity, SoundCloudApiService soundCloudApiService) {
    // Resources come from the injected AppCompatActivity, which is the activity this module holds.
    Resources resources = appCompatActivity.getResources();
    // Client id, secret and callback scheme all come from string resources.
    return new SoundCloudLogin(
        appCompatActivity,
        resources.getString(R.string.soundcloud_client_id),
        resources.getString(R.string.soundcloud_secret),
        resources.getString(R.string.soundcloud_callback_scheme),
        soundCloudApiService
    );
  }

  /**
   * Built from the same ShareIntentForSongObservable dependency as shareSongObservable, differing
   * only in the wrapper class.
   */
  @ActivityScope
  AppShareSongObservable appShareSongObservable(Activity activity, ShareIntentForSongObservable shareIntentForSongObservable) {
    return new AppShareSongObservable(activity, shareIntentForSongObservable);
  }

  @ActivityScope
  TwitterProfileOpener twitterProfileOpener(Activity activity) {
    return new TwitterProfileOpener(activity);
  }

  @ActivityScope
  SoundCloudProfileOpener soundCloudProfileOpener(Activity activity) {
    return new SoundCloudProfileOpener(activity);
  }

  @ActivityScope
  LoadingHud loadingHud(ViewGroup rootView) {
    // Inflated with attachToRoot false, so the splash view gets layout params from rootView but is
    // not added to it here. The cast throws ClassCastException if the layout root is not a
    // SplashView.
    final SplashView splashView = (SplashView) LayoutInflater.from(rootView.getContext()).inflate(
        R.layout.component_splash, rootView, false);
    return new LoadingHud(rootView, splashView);
  }

  /**
   * Most of these parameters are the openers and helpers provided above. NearbyAction comes from
   * nearbyObservable.
   */
  @ActivityScope
  LifecycleInteractor trackQueuePlayerPresenter(
      Analytics analytics,
      SpotifyOpener spotifyOpener,
      SettingsOpener settingsOpener,
      ShareSongObservable shareSongObservable,
      PlayerManager playerManager,
      TrackQueueDataManager trackQueueDataManager,
      RxBus rxBus,
      LoadingHud loadingHud,
      Func1<ViewSong, Observable<SongWithMenuOption>> songOptionsSelector,
      AppShareSongObservable appShareSongObservable,
      TwitterProfileOpener twitterProfileOpener,
      SoundCloudOpener soundCloudOpener,
      NearbyAction nearbyAction) {
    // The presenter constructor is positional and its argument order differs from this method's
    // parameter order, so match each position when adding or moving a dependency. Work is observed
    // on the Android main-thread scheduler.
    final TrackQueuePlayerPresenter trackQueuePlayerPresenter = new TrackQueuePlayerPresenter(
        AndroidSchedulers.mainThread(),
        playerManager,
        trackQueueDataManager,
        spotifyOpener,
        shareSongObservable,
        rxBus,
        settingsOpener,
        loadingHud,
        songOptionsSelector,
        appShareSongObservable,
        twitterProfileOpener,
        soundCloudOpener,
        nearbyAction
    );
    // Consumers get the ScreenTrackingWrapper, which holds the presenter together with the
    // "Player" screen name and analytics.
    return new ScreenTrackingWrapper("Player", analytics, trackQueuePlayerPresenter);
  }

  @ActivityScope
  SettingsOpener settingsOpener(Activity activity) {
    return new SettingsOpener(activity);
  }

  /**
   * Analytics is accepted only for the wrapper below; the presenter itself never receives it.
   */
  @ActivityScope
  LifecycleInteractor settingsPresenter(Analytics analytics,
                                        TrackQueueDataManager trackQueueDataManager,
                                        TwitterProfileOpener twitterProfileOpener,
                                        SoundCloudProfileOpener soundCloudProfileOpener,
                                        ShareAction shareAction,
                                        PlayStoreOpener playStoreOpener,
                                        SystemInfo systemInfo,
                                        CopyAction copyAction,
                                        RxBus rxBus,
                                        EmailOpener emailOpener,
                                        TweetOpener tweetOpener,
                                        RxPersistentValue<Boolean> starToSoundCloudSetting,
                                        AndroidNavigationManager navigationManager) {
    // Arguments follow the same order as this method's parameters, minus analytics.
    final SettingsPresenter settingsPresenter = new SettingsPresenter(
        trackQueueDataManager,
        twitterProfileOpener,
        soundCloudProfileOpener,
        shareAction,
        playStoreOpener,
        systemInfo,
        copyAction,
        rxBus,
        emailOpener,
        tweetOpener,
        starToSoundCloudSetting,
        navigationManager
    );
    // The "Settings" name separates this screen's tracking from the player's.
    return new ScreenTrackingWrapper("Settings", analytics, settingsPresenter);
  }

  @ActivityScope
  EmailOpener emailOpener(Activity activity) {
    return new EmailOpener(activity);
  }

  @ActivityScope
  TweetOpener tweetOpener(Activity activity) {
    return new TweetOpener(activity);
  }

  @ActivityScope
  AndroidNavigationManager navigationManager(Activity activity) {
    return new AndroidNavigationManager(activity);
  }

  /**
   * Takes the AppCompatActivity view of the held activity, because NearbyActionImpl is constructed
   * from that type.
   */
  @ActivityScope
  NearbyAction nearbyObservable(AppCompatActivity activity) {
    return new NearbyActionImpl(activity);
  }
}
