/*
 * Supplies a TweetOpener by passing the Activity from its provider to the module's tweetOpener
 * method. The module and provider are kept from construction, and each get call asks both again
 * rather than keeping an earlier result.
 */
package com.calnorix.wonderfm;

import dagger.internal.Factory;

import android.app.Activity;

import com.calnorix.utils.TweetOpener;

public final class ActivityModule_TweetOpenerFactory implements Factory<TweetOpener> {
  private final ActivityModule module;

  private final javax.inject.Provider<Activity> activityProvider;

  public ActivityModule_TweetOpenerFactory(
      ActivityModule module, javax.inject.Provider<Activity> activityProvider) {
    // Assertions run only when enabled, so a null argument otherwise gets through here and fails
    // later in get.
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public TweetOpener get() {
    TweetOpener provided = module.tweetOpener(activityProvider.get());
    // A null from the module is rejected so callers never receive null.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<TweetOpener> create(
      ActivityModule module, javax.inject.Provider<Activity> activityProvider) {
    return new ActivityModule_TweetOpenerFactory(module, activityProvider);
  }
}
