/*
 * Supplies a StreamSession by pulling the API service, login wrapper and persistence manager from
 * their providers and passing them to CoreAppModule's streamSession, which builds a
 * SoundCloudSession from them. Each get call fetches all three dependencies again and yields a new
 * session; whether the dependencies themselves are shared depends on the providers given at
 * construction.
 */
package com.calnorix.wonderfm;

import dagger.internal.Factory;

import com.calnorix.boxset.StreamSession;
import com.calnorix.boxset.impl.StreamLoginWrapper;
import com.calnorix.boxset.soundcloud.SoundCloudApiService;
import com.calnorix.infrastructure.PersistenceManager;

public final class CoreAppModule_StreamSessionFactory implements Factory<StreamSession> {
  private final CoreAppModule module;

  private final javax.inject.Provider<SoundCloudApiService> apiProvider;

  private final javax.inject.Provider<StreamLoginWrapper> streamLoginWrapperProvider;

  private final javax.inject.Provider<PersistenceManager> persistenceManagerProvider;

  public CoreAppModule_StreamSessionFactory(
      CoreAppModule module,
      javax.inject.Provider<SoundCloudApiService> apiProvider,
      javax.inject.Provider<StreamLoginWrapper> streamLoginWrapperProvider,
      javax.inject.Provider<PersistenceManager> persistenceManagerProvider) {
    // Asserts apply only with assertions enabled, so null providers are otherwise caught only when
    // get dereferences them.
    assert module != null;
    this.module = module;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert streamLoginWrapperProvider != null;
    this.streamLoginWrapperProvider = streamLoginWrapperProvider;
    assert persistenceManagerProvider != null;
    this.persistenceManagerProvider = persistenceManagerProvider;
  }

  @Override
  public StreamSession get() {
    // Arguments are fetched in the module method's parameter order, API first; the module, not
    // this factory, reorders them for the SoundCloudSession constructor.
    StreamSession provided =
        module.streamSession(
            apiProvider.get(), streamLoginWrapperProvider.get(), persistenceManagerProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<StreamSession> create(
      CoreAppModule module,
      javax.inject.Provider<SoundCloudApiService> apiProvider,
      javax.inject.Provider<StreamLoginWrapper> streamLoginWrapperProvider,
      javax.inject.Provider<PersistenceManager> persistenceManagerProvider) {
    return new CoreAppModule_StreamSessionFactory(
        module, apiProvider, streamLoginWrapperProvider, persistenceManagerProvider);
  }
}
