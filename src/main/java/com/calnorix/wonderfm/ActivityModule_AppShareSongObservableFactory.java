/*
 * Dagger factory for AppShareSongObservable. Each get() reads the activity and the share-intent
 * observable from their providers, then passes both to the module method. This class caches
 * nothing, so each call yields the object the module method builds on that call.
 */
package com.calnorix.wonderfm;

import android.app.Activity;

import com.calnorix.wonderfm.observable.ShareIntentForSongObservable;
import com.calnorix.wonderfm.ui.dialogs.AppShareSongObservable;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ActivityModule_AppShareSongObservableFactory implements Factory<AppShareSongObservable> {
  private final ActivityModule module;
  private final Provider<Activity> activityProvider;
  private final Provider<ShareIntentForSongObservable> shareIntentForSongObservableProvider;

  public ActivityModule_AppShareSongObservableFactory(
      ActivityModule module,
      Provider<Activity> activityProvider,
      Provider<ShareIntentForSongObservable> shareIntentForSongObservableProvider) {
    // These asserts run only when assertions are enabled; otherwise a null argument is stored and
    // fails later, when get() dereferences it.
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert shareIntentForSongObservableProvider != null;
    this.shareIntentForSongObservableProvider = shareIntentForSongObservableProvider;
  }

  @Override
  public AppShareSongObservable get() {
    // Java evaluates arguments left to right, so the activity provider is queried before the
    // share-intent provider.
    AppShareSongObservable provided = module.appShareSongObservable(activityProvider.get(), shareIntentForSongObservableProvider.get());
    // A null return is rejected because the module method carries no @Nullable marker.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<AppShareSongObservable> create(
      ActivityModule module,
      Provider<Activity> activityProvider,
      Provider<ShareIntentForSongObservable> shareIntentForSongObservableProvider) {
    return new ActivityModule_AppShareSongObservableFactory(module, activityProvider, shareIntentForSongObservableProvider);
  }
}
