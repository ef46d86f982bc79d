/*
 * Supplies the track-queue player presenter, exposed as LifecycleInteractor, by collecting
 * thirteen dependencies from providers and passing them to
 * ActivityModule.trackQueuePlayerPresenter. Several inputs, namely the share-song observable, the
 * song-menu function, the Spotify opener and the SoundCloud opener, have types that factories in
 * this package provide. A single get() here can therefore fan out into those module methods as
 * well. The constructor only stores references; all the work happens in get(), which runs again on
 * every call and throws if the module returns null.
 */
package com.calnorix.wonderfm;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.calnorix.infrastructure.LifecycleInteractor;
import com.calnorix.infrastructure.analytics.Analytics;
import com.calnorix.infrastructure.rx.RxBus;
import com.calnorix.utils.SoundCloudOpener;
import com.calnorix.utils.SpotifyOpener;
import com.calnorix.utils.TwitterProfileOpener;
import com.calnorix.wonderfm.domain.PlayerManager;
import com.calnorix.wonderfm.domain.SongWithMenuOption;
import com.calnorix.wonderfm.domain.TrackQueueDataManager;
import com.calnorix.wonderfm.ui.NearbyAction;
import com.calnorix.wonderfm.ui.ViewSong;
import com.calnorix.wonderfm.ui.components.LoadingHud;
import com.calnorix.wonderfm.ui.dialogs.AppShareSongObservable;
import com.calnorix.wonderfm.ui.dialogs.ShareSongObservable;
import com.calnorix.wonderfm.ui.settings.SettingsOpener;

import rx.functions.Func1;
import rx.Observable;

/**
 * Provides the same LifecycleInteractor type as the settings presenter factory in this package, so
 * consumers receive only the interface, not the concrete presenter.
 */
public final class ActivityModule_TrackQueuePlayerPresenterFactory implements Factory<LifecycleInteractor> {
  private final ActivityModule module;
  private final Provider<Analytics> analyticsProvider;
  private final Provider<SpotifyOpener> spotifyOpenerProvider;
  private final Provider<SettingsOpener> settingsOpenerProvider;
  private final Provider<ShareSongObservable> shareSongObservableProvider;
  private final Provider<PlayerManager> playerManagerProvider;
  private final Provider<TrackQueueDataManager> dataManagerProvider;
  private final Provider<RxBus> busProvider;
  private final Provider<LoadingHud> hudProvider;
  /**
   * The presenter receives the song-menu function, not a ready observable, and can apply it to any
   * ViewSong later.
   */
  private final Provider<Func1<ViewSong, Observable<SongWithMenuOption>>> songMenuObservableProvider;
  /**
   * AppShareSongObservable and ShareSongObservable are separate types with separate providers, and
   * both are passed to the presenter.
   */
  private final Provider<AppShareSongObservable> appShareSongObservableProvider;
  private final Provider<TwitterProfileOpener> twitterProfileOpenerProvider;
  private final Provider<SoundCloudOpener> soundCloudOpenerProvider;
  private final Provider<NearbyAction> nearbyActionProvider;

  public ActivityModule_TrackQueuePlayerPresenterFactory(ActivityModule module,
      Provider<Analytics> analyticsProvider,
      Provider<SpotifyOpener> spotifyOpenerProvider,
      Provider<SettingsOpener> settingsOpenerProvider,
      Provider<ShareSongObservable> shareSongObservableProvider,
      Provider<PlayerManager> playerManagerProvider,
      Provider<TrackQueueDataManager> dataManagerProvider,
      Provider<RxBus> busProvider,
      Provider<LoadingHud> hudProvider,
      Provider<Func1<ViewSong, Observable<SongWithMenuOption>>> songMenuObservableProvider,
      Provider<AppShareSongObservable> appShareSongObservableProvider,
      Provider<TwitterProfileOpener> twitterProfileOpenerProvider,
      Provider<SoundCloudOpener> soundCloudOpenerProvider,
      Provider<NearbyAction> nearbyActionProvider) {
    // These asserts are active only with Java assertions enabled; otherwise a null provider is
    // stored and fails later inside get().
    assert module != null;
    this.module = module;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert spotifyOpenerProvider != null;
    this.spotifyOpenerProvider = spotifyOpenerProvider;
    assert settingsOpenerProvider != null;
    this.settingsOpenerProvider = settingsOpenerProvider;
    assert shareSongObservableProvider != null;
    this.shareSongObservableProvider = shareSongObservableProvider;
    assert playerManagerProvider != null;
    this.playerManagerProvider = playerManagerProvider;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
    assert hudProvider != null;
    this.hudProvider = hudProvider;
    assert songMenuObservableProvider != null;
    this.songMenuObservableProvider = songMenuObservableProvider;
    assert appShareSongObservableProvider != null;
    this.appShareSongObservableProvider = appShareSongObservableProvider;
    assert twitterProfileOpenerProvider != null;
    this.twitterProfileOpenerProvider = twitterProfileOpenerProvider;
    assert soundCloudOpenerProvider != null;
    this.soundCloudOpenerProvider = soundCloudOpenerProvider;
    assert nearbyActionProvider != null;
    this.nearbyActionProvider = nearbyActionProvider;
  }

  @Override
  public LifecycleInteractor get() {
    // Arguments are evaluated left to right, so the analytics provider is asked first and the
    // nearby-action provider last. Every provider is asked anew on each call; whether instances
    // are shared depends on their scoping.
    LifecycleInteractor provided =
        module.trackQueuePlayerPresenter(analyticsProvider.get(), spotifyOpenerProvider.get(), settingsOpenerProvider.get(), shareSongObservableProvider.get(), playerManagerProvider.get(), dataManagerProvider.get(), busProvider.get(), hudProvider.get(), songMenuObservableProvider.get(), appShareSongObservableProvider.get(), twitterProfileOpenerProvider.get(), soundCloudOpenerProvider.get(), nearbyActionProvider.get());
    // Rejecting null here makes a faulty module method fail at provision time instead of at a
    // later use of the presenter.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Takes the same arguments as the constructor in the same order and adds no validation beyond
   * the constructor's assertions.
   */
  public static Factory<LifecycleInteractor> create(ActivityModule module,
      Provider<Analytics> analyticsProvider,
      Provider<SpotifyOpener> spotifyOpenerProvider,
      Provider<SettingsOpener> settingsOpenerProvider,
      Provider<ShareSongObservable> shareSongObservableProvider,
      Provider<PlayerManager> playerManagerProvider,
      Provider<TrackQueueDataManager> dataManagerProvider,
      Provider<RxBus> busProvider,
      Provider<LoadingHud> hudProvider,
      Provider<Func1<ViewSong, Observable<SongWithMenuOption>>> songMenuObservableProvider,
      Provider<AppShareSongObservable> appShareSongObservableProvider,
      Provider<TwitterProfileOpener> twitterProfileOpenerProvider,
      Provider<SoundCloudOpener> soundCloudOpenerProvider,
      Provider<NearbyAction> nearbyActionProvider) {
    return new ActivityModule_TrackQueuePlayerPresenterFactory(module, analyticsProvider, spotifyOpenerProvider, settingsOpenerProvider, shareSongObservableProvider, playerManagerProvider, dataManagerProvider, busProvider, hudProvider, songMenuObservableProvider, appShareSongObservableProvider, twitterProfileOpenerProvider, soundCloudOpenerProvider, nearbyActionProvider);
  }
}
