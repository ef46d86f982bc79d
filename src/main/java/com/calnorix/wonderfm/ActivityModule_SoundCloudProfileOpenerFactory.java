/*
 * Provides SoundCloudProfileOpener, a separate type from SoundCloudOpener, by passing the Activity
 * to ActivityModule.soundCloudProfileOpener. The settings presenter factory in this package asks
 * for this profile variant, not the plain opener.
 */
package com.calnorix.wonderfm;

import dagger.internal.Factory;
import javax.inject.Provider;

import android.app.Activity;

import com.calnorix.utils.SoundCloudProfileOpener;

public final class ActivityModule_SoundCloudProfileOpenerFactory implements Factory<SoundCloudProfileOpener> {
  private final ActivityModule module;
  private final Provider<Activity> activityProvider;

  public ActivityModule_SoundCloudProfileOpenerFactory(ActivityModule module,
      Provider<Activity> activityProvider) {
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public SoundCloudProfileOpener get() {
    SoundCloudProfileOpener provided =
        module.soundCloudProfileOpener(activityProvider.get());
    // A null result is refused here instead of being injected.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SoundCloudProfileOpener> create(ActivityModule module,
      Provider<Activity> activityProvider) {
    return new ActivityModule_SoundCloudProfileOpenerFactory(module, activityProvider);
  }
}
