/*
 * Supplies the Rx scheduler for UI work, which CoreAppModule obtains from
 * AndroidSchedulers.mainThread, so work observed on it runs on the Android main thread.
 */
package com.calnorix.wonderfm;

import dagger.internal.Factory;

import rx.Scheduler;

public final class CoreAppModule_UiSchedulerFactory implements Factory<Scheduler> {
  private final CoreAppModule module;

  public CoreAppModule_UiSchedulerFactory(CoreAppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Scheduler get() {
    Scheduler provided = module.uiScheduler();
    // A null scheduler is reported as NullPointerException rather than returned.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Scheduler> create(CoreAppModule module) {
    return new CoreAppModule_UiSchedulerFactory(module);
  }
}
