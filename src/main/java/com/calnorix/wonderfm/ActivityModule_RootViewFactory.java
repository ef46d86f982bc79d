/*
 * Dagger factory that returns the root view held by the module, unchanged, on each get().
 */
package com.calnorix.wonderfm;

import android.view.ViewGroup;

import dagger.internal.Factory;

public final class ActivityModule_RootViewFactory implements Factory<ViewGroup> {
  private final ActivityModule module;

  public ActivityModule_RootViewFactory(ActivityModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ViewGroup get() {
    // A null root view passed to the module constructor is reported here, before loadingHud tries
    // to inflate into it.
    ViewGroup provided = module.rootView();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ViewGroup> create(ActivityModule module) {
    return new ActivityModule_RootViewFactory(module);
  }
}
