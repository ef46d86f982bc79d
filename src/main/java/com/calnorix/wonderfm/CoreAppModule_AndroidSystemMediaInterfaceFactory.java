package com.calnorix.wonderfm;

import a.a.a_2;

import android.content.Context;

import com.calnorix.boxset.impl.AndroidSystemMediaInterface;

/**
 * Hands out a new AndroidSystemMediaInterface per call, built from the Context the provider gives
 * at that moment.
 */
public final class CoreAppModule_AndroidSystemMediaInterfaceFactory
    implements a_2<AndroidSystemMediaInterface> {
  private final CoreAppModule module;

  private final b.a.a_2<Context> contextProvider;

  public CoreAppModule_AndroidSystemMediaInterfaceFactory(
      CoreAppModule module, b.a.a_2<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public AndroidSystemMediaInterface get() {
    AndroidSystemMediaInterface provided =
        module.androidSystemMediaInterface(contextProvider.get());
    // Enforces the non-null contract of the module method.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static a_2<AndroidSystemMediaInterface> create(
      CoreAppModule module, b.a.a_2<Context> contextProvider) {
    return new CoreAppModule_AndroidSystemMediaInterfaceFactory(module, contextProvider);
  }
}
