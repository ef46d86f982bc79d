/*
 * Dagger factory for PlayStoreOpener. get() passes the provided Activity to the module's
 * playStoreOpener method and rejects a null result.
 */
package com.calnorix.wonderfm;

import android.app.Activity;

import com.calnorix.utils.PlayStoreOpener;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ActivityModule_PlayStoreOpenerFactory implements Factory<PlayStoreOpener> {
  private final ActivityModule module;
  private final Provider<Activity> activityProvider;

  public ActivityModule_PlayStoreOpenerFactory(ActivityModule module, Provider<Activity> activityProvider) {
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public PlayStoreOpener get() {
    // Every call produces a new opener from the module. Any sharing with SpotifyOpener depends on
    // what provider is wired in for it.
    PlayStoreOpener provided = module.playStoreOpener(activityProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<PlayStoreOpener> create(ActivityModule module, Provider<Activity> activityProvider) {
    return new ActivityModule_PlayStoreOpenerFactory(module, activityProvider);
  }
}
