package com.calnorix.wonderfm;

import a.a.a_2;

import rx.p;

public final class CoreAppModule_UiSchedulerFactory implements a_2<p> {
  private final CoreAppModule module;

  public CoreAppModule_UiSchedulerFactory(CoreAppModule module) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public p get() {
    // Each call asks the module again; the scheduler is not kept here.
    p provided = module.uiScheduler();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static a_2<p> create(CoreAppModule module) {
    return new CoreAppModule_UiSchedulerFactory(module);
  }
}
