package com.calnorix.wonderfm;

import a.a.a_2;

import com.calnorix.boxset.soundcloud.SoundCloudApiService;

public final class CoreAppModule_SoundCloudApiServiceFactory
    implements a_2<SoundCloudApiService> {
  private final CoreAppModule module;

  public CoreAppModule_SoundCloudApiServiceFactory(CoreAppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SoundCloudApiService get() {
    // Every call builds a fresh HTTP client and Retrofit instance, so results of repeated calls
    // share no connections.
    SoundCloudApiService provided = module.soundCloudApiService();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static a_2<SoundCloudApiService> create(CoreAppModule module) {
    return new CoreAppModule_SoundCloudApiServiceFactory(module);
  }
}
