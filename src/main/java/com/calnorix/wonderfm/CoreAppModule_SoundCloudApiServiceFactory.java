/*
 * Supplies the Retrofit SoundCloud API service from CoreAppModule, which needs no inputs; each get
 * call builds a new HTTP client and service, so callers sharing one must cache it.
 */
package com.calnorix.wonderfm;

import dagger.internal.Factory;

import com.calnorix.boxset.soundcloud.SoundCloudApiService;

public final class CoreAppModule_SoundCloudApiServiceFactory
    implements Factory<SoundCloudApiService> {
  private final CoreAppModule module;

  public CoreAppModule_SoundCloudApiServiceFactory(CoreAppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SoundCloudApiService get() {
    SoundCloudApiService provided = module.soundCloudApiService();
    // A null service is turned into a NullPointerException here.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SoundCloudApiService> create(CoreAppModule module) {
    return new CoreAppModule_SoundCloudApiServiceFactory(module);
  }
}
