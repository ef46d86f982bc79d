/*
 * Provides a ShareAction by passing the Activity from its provider into ActivityModule.shareAction
 * and throwing if the module returns null; each get() repeats the module call.
 */
package com.calnorix.wonderfm;

import dagger.internal.Factory;
import javax.inject.Provider;

import android.app.Activity;

import com.calnorix.utils.ShareAction;

public final class ActivityModule_ShareActionFactory implements Factory<ShareAction> {
  private final ActivityModule module;
  private final Provider<Activity> activityProvider;

  public ActivityModule_ShareActionFactory(ActivityModule module,
      Provider<Activity> activityProvider) {
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public ShareAction get() {
    ShareAction provided =
        module.shareAction(activityProvider.get());
    // Refusing null here means injection sites never receive a missing ShareAction.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ShareAction> create(ActivityModule module,
      Provider<Activity> activityProvider) {
    return new ActivityModule_ShareActionFactory(module, activityProvider);
  }
}
