/*
 * Supplies an AndroidSystemMediaInterface by handing the Context from its provider to
 * CoreAppModule's androidSystemMediaInterface method, which builds a new instance each time.
 * Nothing is cached here, so every get call yields a distinct object unless the caller wraps this
 * factory.
 */
package com.calnorix.wonderfm;

import dagger.internal.Factory;

import android.content.Context;

import com.calnorix.boxset.impl.AndroidSystemMediaInterface;

public final class CoreAppModule_AndroidSystemMediaInterfaceFactory
    implements Factory<AndroidSystemMediaInterface> {
  private final CoreAppModule module;

  private final javax.inject.Provider<Context> contextProvider;

  public CoreAppModule_AndroidSystemMediaInterfaceFactory(
      CoreAppModule module, javax.inject.Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public AndroidSystemMediaInterface get() {
    AndroidSystemMediaInterface provided =
        module.androidSystemMediaInterface(contextProvider.get());
    // Rejects a null result with NullPointerException so injection never passes null onward.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<AndroidSystemMediaInterface> create(
      CoreAppModule module, javax.inject.Provider<Context> contextProvider) {
    return new CoreAppModule_AndroidSystemMediaInterfaceFactory(module, contextProvider);
  }
}
