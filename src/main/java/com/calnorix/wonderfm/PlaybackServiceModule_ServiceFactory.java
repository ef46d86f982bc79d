/*
 * Adapts PlaybackServiceModule.service() to a Dagger Factory. Each get() asks the module again and
 * throws NullPointerException if it yields null, so a module built with a null Service fails on
 * the first get(), not at construction.
 */
package com.calnorix.wonderfm;

import dagger.internal.Factory;

import android.app.Service;

public final class PlaybackServiceModule_ServiceFactory implements Factory<Service> {  
  private final PlaybackServiceModule module;

  public PlaybackServiceModule_ServiceFactory(PlaybackServiceModule module) {  
    // The assert only runs with assertions enabled, so a null module otherwise surfaces as
    // NullPointerException in get().
    assert module != null;
    this.module = module;
  }

  @Override
  public Service get() {  
    Service result = module.service();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<Service> create(PlaybackServiceModule module) {  
    return new PlaybackServiceModule_ServiceFactory(module);
  }
}
