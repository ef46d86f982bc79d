package com.calnorix.wonderfm;

import a.a.a_2;

import com.a.a.a.g;
import com.calnorix.infrastructure.rx.RxPersistentValue;

public final class CoreAppModule_StarToSoundCloudSettingFactory
    implements a_2<RxPersistentValue<Boolean>> {
  private final CoreAppModule module;

  private final b.a.a_2<g> rxPrefsProvider;

  public CoreAppModule_StarToSoundCloudSettingFactory(
      CoreAppModule module, b.a.a_2<g> rxPrefsProvider) {
    assert module != null;
    this.module = module;
    assert rxPrefsProvider != null;
    this.rxPrefsProvider = rxPrefsProvider;
  }

  @Override
  public RxPersistentValue<Boolean> get() {
    // Rebuilt on each call from whatever the rxPrefs provider yields, wrapped in a new
    // RxPrefsPersistentValue.
    RxPersistentValue<Boolean> provided = module.starToSoundCloudSetting(rxPrefsProvider.get());
    // A null result fails here instead of reaching the caller.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static a_2<RxPersistentValue<Boolean>> create(
      CoreAppModule module, b.a.a_2<g> rxPrefsProvider) {
    return new CoreAppModule_StarToSoundCloudSettingFactory(module, rxPrefsProvider);
  }
}
