/*
 * Dagger factory for LoadingHud that passes the provided root view to the module's loadingHud
 * method on every get() call.
 */
package com.calnorix.wonderfm;

import android.view.ViewGroup;

import com.calnorix.wonderfm.ui.components.LoadingHud;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ActivityModule_LoadingHudFactory implements Factory<LoadingHud> {
  private final ActivityModule module;
  private final Provider<ViewGroup> rootViewProvider;

  public ActivityModule_LoadingHudFactory(ActivityModule module, Provider<ViewGroup> rootViewProvider) {
    assert module != null;
    this.module = module;
    assert rootViewProvider != null;
    this.rootViewProvider = rootViewProvider;
  }

  @Override
  public LoadingHud get() {
    // Each call reaches the module method, which inflates a new splash view. Repeated calls
    // therefore create separate overlays.
    LoadingHud provided = module.loadingHud(rootViewProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<LoadingHud> create(ActivityModule module, Provider<ViewGroup> rootViewProvider) {
    return new ActivityModule_LoadingHudFactory(module, rootViewProvider);
  }
}
