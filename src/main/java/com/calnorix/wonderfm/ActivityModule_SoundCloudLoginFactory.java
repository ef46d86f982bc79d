/*
 * Provides SoundCloudLogin by handing ActivityModule.soundCloudLogin an AppCompatActivity and a
 * SoundCloudApiService, each read from its provider on every get() call, and throws if the module
 * returns null.
 */
package com.calnorix.wonderfm;

import dagger.internal.Factory;
import javax.inject.Provider;

import android.support.v7.app.AppCompatActivity;

import com.calnorix.boxset.soundcloud.SoundCloudApiService;
import com.calnorix.boxset.soundcloud.SoundCloudLogin;

public final class ActivityModule_SoundCloudLoginFactory implements Factory<SoundCloudLogin> {
  private final ActivityModule module;
  /**
   * Unlike the factories in this package that take a plain Activity, this one needs an
   * AppCompatActivity binding, so that binding must be present in the graph for this factory to
   * work.
   */
  private final Provider<AppCompatActivity> activityProvider;
  private final Provider<SoundCloudApiService> apiProvider;

  public ActivityModule_SoundCloudLoginFactory(ActivityModule module,
      Provider<AppCompatActivity> activityProvider,
      Provider<SoundCloudApiService> apiProvider) {
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  @Override
  public SoundCloudLogin get() {
    SoundCloudLogin provided =
        module.soundCloudLogin(activityProvider.get(), apiProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SoundCloudLogin> create(ActivityModule module,
      Provider<AppCompatActivity> activityProvider,
      Provider<SoundCloudApiService> apiProvider) {
    return new ActivityModule_SoundCloudLoginFactory(module, activityProvider, apiProvider);
  }
}
