/*
 * Supplies a PersistenceManager by passing the provided Context to CoreAppModule's
 * persistenceManager method, which wraps the preferences file in a new
 * MoshiPrefsPersistencesManager on every get call.
 */
package com.calnorix.wonderfm;

import dagger.internal.Factory;

import android.content.Context;

import com.calnorix.infrastructure.PersistenceManager;

public final class CoreAppModule_PersistenceManagerFactory implements Factory<PersistenceManager> {
  private final CoreAppModule module;

  private final javax.inject.Provider<Context> contextProvider;

  public CoreAppModule_PersistenceManagerFactory(
      CoreAppModule module, javax.inject.Provider<Context> contextProvider) {
    // These asserts take effect only with assertions enabled; otherwise a null module or provider
    // surfaces as a NullPointerException in get.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public PersistenceManager get() {
    PersistenceManager provided = module.persistenceManager(contextProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<PersistenceManager> create(
      CoreAppModule module, javax.inject.Provider<Context> contextProvider) {
    return new CoreAppModule_PersistenceManagerFactory(module, contextProvider);
  }
}
