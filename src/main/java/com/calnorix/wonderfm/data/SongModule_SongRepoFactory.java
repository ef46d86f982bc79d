/*
 * Supplies SongRepository to the injection graph by calling SongModule.songRepo, and rejects a
 * null result.
 */
package com.calnorix.wonderfm.data;

import dagger.internal.Factory;

/**
 * Each get() builds a new repository over a new Retrofit service.
 */
public final class SongModule_SongRepoFactory implements Factory<SongRepository> {
  private final SongModule module;

  public SongModule_SongRepoFactory(SongModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SongRepository get() {
    // songRepo reads BASE_URL at this call, so a change to BASE_URL applies to repositories made
    // afterwards.
    SongRepository provided = module.songRepo();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SongRepository> create(SongModule module) {
    return new SongModule_SongRepoFactory(module);
  }
}
