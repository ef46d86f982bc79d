/*
 * Dagger factory that hands out the module's AppCompatActivity by calling appCompatActivity() on
 * each get().
 */
package com.calnorix.wonderfm;

import android.support.v7.app.AppCompatActivity;

import dagger.internal.Factory;

public final class ActivityModule_AppCompatActivityFactory implements Factory<AppCompatActivity> {
  private final ActivityModule module;

  public ActivityModule_AppCompatActivityFactory(ActivityModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public AppCompatActivity get() {
    AppCompatActivity provided = module.appCompatActivity();
    // A null activity given to the module constructor surfaces here as a NullPointerException
    // instead of later inside a consumer.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<AppCompatActivity> create(ActivityModule module) {
    return new ActivityModule_AppCompatActivityFactory(module);
  }
}
