/*
 * Provides ShareSongObservable by combining the Activity with a ShareIntentForSongObservable,
 * which is itself a provided binding. Building one share-song observable therefore also asks the
 * share-intent provider and, through it, that binding's own dependencies. get() delegates to
 * ActivityModule.shareSongObservable and refuses a null result.
 */
package com.calnorix.wonderfm;

import dagger.internal.Factory;
import javax.inject.Provider;

import android.app.Activity;

import com.calnorix.wonderfm.observable.ShareIntentForSongObservable;
import com.calnorix.wonderfm.ui.dialogs.ShareSongObservable;

public final class ActivityModule_ShareSongObservableFactory implements Factory<ShareSongObservable> {
  private final ActivityModule module;
  private final Provider<Activity> activityProvider;
  private final Provider<ShareIntentForSongObservable> shareIntentForSongObservableProvider;

  public ActivityModule_ShareSongObservableFactory(ActivityModule module,
      Provider<Activity> activityProvider,
      Provider<ShareIntentForSongObservable> shareIntentForSongObservableProvider) {
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert shareIntentForSongObservableProvider != null;
    this.shareIntentForSongObservableProvider = shareIntentForSongObservableProvider;
  }

  @Override
  public ShareSongObservable get() {
    // The share-intent provider is called again on each get(), so each ShareSongObservable
    // receives whatever that provider returns at that moment; any reuse comes from the provider's
    // scoping.
    ShareSongObservable provided =
        module.shareSongObservable(activityProvider.get(), shareIntentForSongObservableProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ShareSongObservable> create(ActivityModule module,
      Provider<Activity> activityProvider,
      Provider<ShareIntentForSongObservable> shareIntentForSongObservableProvider) {
    return new ActivityModule_ShareSongObservableFactory(module, activityProvider, shareIntentForSongObservableProvider);
  }
}
