/*
 * Dagger factory for NearbyAction. get() passes the provided AppCompatActivity to the module's
 * nearbyObservable method and returns the resulting NearbyActionImpl.
 */
package com.calnorix.wonderfm;

import android.support.v7.app.AppCompatActivity;

import com.calnorix.wonderfm.ui.NearbyAction;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ActivityModule_NearbyObservableFactory implements Factory<NearbyAction> {
  private final ActivityModule module;
  /**
   * Requires the AppCompatActivity type rather than Activity, matching nearbyObservable's
   * parameter.
   */
  private final Provider<AppCompatActivity> activityProvider;

  public ActivityModule_NearbyObservableFactory(ActivityModule module, Provider<AppCompatActivity> activityProvider) {
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public NearbyAction get() {
    // Each call asks the module for a new NearbyActionImpl; this class does no caching.
    NearbyAction provided = module.nearbyObservable(activityProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<NearbyAction> create(ActivityModule module, Provider<AppCompatActivity> activityProvider) {
    return new ActivityModule_NearbyObservableFactory(module, activityProvider);
  }
}
