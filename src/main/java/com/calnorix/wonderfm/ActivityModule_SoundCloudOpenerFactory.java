/*
 * Provides SoundCloudOpener from the Activity through ActivityModule.soundCloudOpener and refuses
 * a null result. The track-queue player presenter factory in this package takes this type as one
 * of its inputs.
 */
package com.calnorix.wonderfm;

import dagger.internal.Factory;
import javax.inject.Provider;

import android.app.Activity;

import com.calnorix.utils.SoundCloudOpener;

public final class ActivityModule_SoundCloudOpenerFactory implements Factory<SoundCloudOpener> {
  private final ActivityModule module;
  private final Provider<Activity> activityProvider;

  public ActivityModule_SoundCloudOpenerFactory(ActivityModule module,
      Provider<Activity> activityProvider) {
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public SoundCloudOpener get() {
    SoundCloudOpener provided =
        module.soundCloudOpener(activityProvider.get());
    // The null check turns a bad module result into an immediate failure.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SoundCloudOpener> create(ActivityModule module,
      Provider<Activity> activityProvider) {
    return new ActivityModule_SoundCloudOpenerFactory(module, activityProvider);
  }
}
