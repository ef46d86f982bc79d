package com.calnorix.wonderfm;

import a.a.a_2;

import android.content.Context;

import com.calnorix.infrastructure.PersistenceManager;

public final class CoreAppModule_PersistenceManagerFactory implements a_2<PersistenceManager> {
  private final CoreAppModule module;

  private final b.a.a_2<Context> contextProvider;

  public CoreAppModule_PersistenceManagerFactory(
      CoreAppModule module, b.a.a_2<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public PersistenceManager get() {
    // Each call reopens the preferences through the module and wraps them in a new
    // MoshiPrefsPersistencesManager.
    PersistenceManager provided = module.persistenceManager(contextProvider.get());
    // Null is never passed on; it raises NullPointerException here.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static a_2<PersistenceManager> create(
      CoreAppModule module, b.a.a_2<Context> contextProvider) {
    return new CoreAppModule_PersistenceManagerFactory(module, contextProvider);
  }
}
