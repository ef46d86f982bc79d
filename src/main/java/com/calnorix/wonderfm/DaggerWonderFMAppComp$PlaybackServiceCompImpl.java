package com.calnorix.wonderfm;

import com.calnorix.wonderfm.data.AppSong;
import com.calnorix.wonderfm.domain.PlayerManager;

import rx.Observable;
import rx.functions.Func1;

/**
 * Builds no providers of its own. Every accessor reads the app component's provider objects, so a
 * service goes through the same wrappers as the rest of the app.
 */
final class DaggerWonderFMAppComp$PlaybackServiceCompImpl implements PlaybackServiceComp {
  private final PlaybackServiceModule playbackServiceModule;
  final DaggerWonderFMAppComp outer;

  DaggerWonderFMAppComp$PlaybackServiceCompImpl(DaggerWonderFMAppComp outer, PlaybackServiceModule playbackServiceModule) {   
    this.outer = outer;  if (playbackServiceModule == null) {
      throw new NullPointerException();
    }
    this.playbackServiceModule = playbackServiceModule;
    initialize();
  }
  
  private void initialize() {  }

  @Override
  public NotificationConfig notificationConfig() {
    // This provider is unwrapped, so each call reaches the module factory again.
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
