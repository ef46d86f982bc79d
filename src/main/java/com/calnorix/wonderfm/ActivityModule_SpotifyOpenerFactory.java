/*
 * Provides SpotifyOpener from the Activity and a PlayStoreOpener through
 * ActivityModule.spotifyOpener, so each request for a SpotifyOpener also asks the PlayStoreOpener
 * provider. A null from the module becomes a NullPointerException.
 */
package com.calnorix.wonderfm;

import dagger.internal.Factory;
import javax.inject.Provider;

import android.app.Activity;

import com.calnorix.utils.PlayStoreOpener;
import com.calnorix.utils.SpotifyOpener;

public final class ActivityModule_SpotifyOpenerFactory implements Factory<SpotifyOpener> {
  private final ActivityModule module;
  private final Provider<Activity> activityProvider;
  private final Provider<PlayStoreOpener> playStoreOpenerProvider;

  public ActivityModule_SpotifyOpenerFactory(ActivityModule module,
      Provider<Activity> activityProvider,
      Provider<PlayStoreOpener> playStoreOpenerProvider) {
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert playStoreOpenerProvider != null;
    this.playStoreOpenerProvider = playStoreOpenerProvider;
  }

  @Override
  public SpotifyOpener get() {
    // The Activity is fetched first, then the PlayStoreOpener, matching the module method's
    // parameter order.
    SpotifyOpener provided =
        module.spotifyOpener(activityProvider.get(), playStoreOpenerProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SpotifyOpener> create(ActivityModule module,
      Provider<Activity> activityProvider,
      Provider<PlayStoreOpener> playStoreOpenerProvider) {
    return new ActivityModule_SpotifyOpenerFactory(module, activityProvider, playStoreOpenerProvider);
  }
}
