/*
 * Builds the ShareIntentForSongObservable binding by giving
 * ActivityModule.shareIntentForSongObservable the Activity and a GlideImageObservable, both
 * fetched from providers on every get() call. The share-song factory in this package asks for this
 * same type through its own provider, so changes here affect that chain too.
 */
package com.calnorix.wonderfm;

import dagger.internal.Factory;
import javax.inject.Provider;

import android.app.Activity;

import com.calnorix.glide.GlideImageObservable;
import com.calnorix.wonderfm.observable.ShareIntentForSongObservable;

public final class ActivityModule_ShareIntentForSongObservableFactory implements Factory<ShareIntentForSongObservable> {
  private final ActivityModule module;
  private final Provider<Activity> activityProvider;
  private final Provider<GlideImageObservable> imageLoadingObservableProvider;

  public ActivityModule_ShareIntentForSongObservableFactory(ActivityModule module,
      Provider<Activity> activityProvider,
      Provider<GlideImageObservable> imageLoadingObservableProvider) {
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert imageLoadingObservableProvider != null;
    this.imageLoadingObservableProvider = imageLoadingObservableProvider;
  }

  @Override
  public ShareIntentForSongObservable get() {
    // The Activity is fetched before the image observable, matching the module method's parameter
    // order.
    ShareIntentForSongObservable provided =
        module.shareIntentForSongObservable(activityProvider.get(), imageLoadingObservableProvider.get());
    // A null from the module is turned into an immediate NullPointerException rather than being
    // injected.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ShareIntentForSongObservable> create(ActivityModule module,
      Provider<Activity> activityProvider,
      Provider<GlideImageObservable> imageLoadingObservableProvider) {
    return new ActivityModule_ShareIntentForSongObservableFactory(module, activityProvider, imageLoadingObservableProvider);
  }
}
