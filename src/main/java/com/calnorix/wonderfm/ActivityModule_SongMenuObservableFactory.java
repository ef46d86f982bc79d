/*
 * Provides a song-menu function, a Func1 mapping a ViewSong to an Observable of
 * SongWithMenuOption, built by ActivityModule.songMenuObservable from the Activity and Analytics.
 * get() delegates to the module and rejects null.
 */
package com.calnorix.wonderfm;

import dagger.internal.Factory;
import javax.inject.Provider;

import android.app.Activity;

import com.calnorix.infrastructure.analytics.Analytics;
import com.calnorix.wonderfm.domain.SongWithMenuOption;
import com.calnorix.wonderfm.ui.ViewSong;

import rx.functions.Func1;
import rx.Observable;

/**
 * The binding is keyed by the full generic type, and the track-queue presenter factory below asks
 * for exactly Func1<ViewSong, Observable<SongWithMenuOption>>. Changing the type parameters here
 * means changing that request too.
 */
public final class ActivityModule_SongMenuObservableFactory implements Factory<Func1<ViewSong, Observable<SongWithMenuOption>>> {
  private final ActivityModule module;
  private final Provider<Activity> activityProvider;
  private final Provider<Analytics> analyticsProvider;

  public ActivityModule_SongMenuObservableFactory(ActivityModule module,
      Provider<Activity> activityProvider,
      Provider<Analytics> analyticsProvider) {
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public Func1<ViewSong, Observable<SongWithMenuOption>> get() {
    // The module returns the function itself, not an observable; no song is handled until a caller
    // applies the function to a ViewSong.
    Func1<ViewSong, Observable<SongWithMenuOption>> provided =
        module.songMenuObservable(activityProvider.get(), analyticsProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Func1<ViewSong, Observable<SongWithMenuOption>>> create(
      ActivityModule module,
      Provider<Activity> activityProvider,
      Provider<Analytics> analyticsProvider) {
    return new ActivityModule_SongMenuObservableFactory(module, activityProvider, analyticsProvider);
  }
}
