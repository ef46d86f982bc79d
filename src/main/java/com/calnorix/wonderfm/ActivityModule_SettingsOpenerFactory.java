/*
 * Dagger factory for SettingsOpener. get() passes the provided Activity to the module's
 * settingsOpener method and rejects a null result.
 */
package com.calnorix.wonderfm;

import android.app.Activity;

import com.calnorix.wonderfm.ui.settings.SettingsOpener;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ActivityModule_SettingsOpenerFactory implements Factory<SettingsOpener> {
  private final ActivityModule module;
  private final Provider<Activity> activityProvider;

  public ActivityModule_SettingsOpenerFactory(ActivityModule module, Provider<Activity> activityProvider) {
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public SettingsOpener get() {
    // The opener built here is the same kind the module passes into the player presenter.
    SettingsOpener provided = module.settingsOpener(activityProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SettingsOpener> create(ActivityModule module, Provider<Activity> activityProvider) {
    return new ActivityModule_SettingsOpenerFactory(module, activityProvider);
  }
}
