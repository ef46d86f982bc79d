/*
 * Supplies an RxSharedPreferences over the private rxSettingsPrefs file by passing the provided
 * Context to CoreAppModule's rxSettingsPrefs method on each get call, with no caching of the
 * result.
 */
package com.calnorix.wonderfm;

import dagger.internal.Factory;

import android.content.Context;

import com.f2prateek.rx.preferences.RxSharedPreferences;

public final class CoreAppModule_RxSettingsPrefsFactory implements Factory<RxSharedPreferences> {
  private final CoreAppModule module;

  private final javax.inject.Provider<Context> contextProvider;

  public CoreAppModule_RxSettingsPrefsFactory(
      CoreAppModule module, javax.inject.Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public RxSharedPreferences get() {
    RxSharedPreferences provided = module.rxSettingsPrefs(contextProvider.get());
    // A null from the module method becomes a NullPointerException, keeping the factory's promise
    // that get never returns null.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RxSharedPreferences> create(CoreAppModule module, javax.inject.Provider<Context> contextProvider) {
    return new CoreAppModule_RxSettingsPrefsFactory(module, contextProvider);
  }
}
