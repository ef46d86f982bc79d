/*
 * Supplies the starToSoundCloud Boolean setting by passing the RxSharedPreferences from its
 * provider to CoreAppModule's starToSoundCloudSetting, which wraps that preference, defaulting to
 * true, in a new RxPrefsPersistentValue. The preferences object is requested from the provider on
 * every get, so whether it is shared depends on that provider.
 */
package com.calnorix.wonderfm;

import dagger.internal.Factory;

import com.f2prateek.rx.preferences.RxSharedPreferences;
import com.calnorix.infrastructure.rx.RxPersistentValue;

public final class CoreAppModule_StarToSoundCloudSettingFactory
    implements Factory<RxPersistentValue<Boolean>> {
  private final CoreAppModule module;

  private final javax.inject.Provider<RxSharedPreferences> rxPrefsProvider;

  public CoreAppModule_StarToSoundCloudSettingFactory(
      CoreAppModule module, javax.inject.Provider<RxSharedPreferences> rxPrefsProvider) {
    assert module != null;
    this.module = module;
    assert rxPrefsProvider != null;
    this.rxPrefsProvider = rxPrefsProvider;
  }

  @Override
  public RxPersistentValue<Boolean> get() {
    RxPersistentValue<Boolean> provided = module.starToSoundCloudSetting(rxPrefsProvider.get());
    // Null results fail fast with NullPointerException.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RxPersistentValue<Boolean>> create(
      CoreAppModule module, javax.inject.Provider<RxSharedPreferences> rxPrefsProvider) {
    return new CoreAppModule_StarToSoundCloudSettingFactory(module, rxPrefsProvider);
  }
}
