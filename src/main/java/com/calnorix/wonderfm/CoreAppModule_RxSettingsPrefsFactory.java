package com.calnorix.wonderfm;

import a.a.a_2;

import android.content.Context;

import com.a.a.a.g;

public final class CoreAppModule_RxSettingsPrefsFactory implements a_2<g> {
  private final CoreAppModule module;

  private final b.a.a_2<Context> contextProvider;

  public CoreAppModule_RxSettingsPrefsFactory(
      CoreAppModule module, b.a.a_2<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public g get() {
    // Each call goes back to the module with the current Context; no value is kept between calls.
    g provided = module.rxSettingsPrefs(contextProvider.get());
    // A null from the module becomes an exception here.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static a_2<g> create(CoreAppModule module, b.a.a_2<Context> contextProvider) {
    return new CoreAppModule_RxSettingsPrefsFactory(module, contextProvider);
  }
}
