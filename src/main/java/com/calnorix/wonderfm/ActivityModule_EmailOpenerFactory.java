/*
 * Dagger factory that builds an EmailOpener by passing the provided Activity to the module's
 * emailOpener method on every get() call.
 */
package com.calnorix.wonderfm;

import android.app.Activity;

import com.calnorix.utils.EmailOpener;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ActivityModule_EmailOpenerFactory implements Factory<EmailOpener> {
  private final ActivityModule module;
  private final Provider<Activity> activityProvider;

  public ActivityModule_EmailOpenerFactory(ActivityModule module, Provider<Activity> activityProvider) {
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public EmailOpener get() {
    // The provider is queried on each call, so the opener wraps whatever activity that provider
    // returns at that moment.
    EmailOpener provided = module.emailOpener(activityProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<EmailOpener> create(ActivityModule module, Provider<Activity> activityProvider) {
    return new ActivityModule_EmailOpenerFactory(module, activityProvider);
  }
}
