/*
 * Supplies a StreamLoginWrapper from CoreAppModule, which needs no inputs and constructs a new one
 * on each get call, so two get calls return two distinct wrappers.
 */
package com.calnorix.wonderfm;

import dagger.internal.Factory;

import com.calnorix.boxset.impl.StreamLoginWrapper;

public final class CoreAppModule_StreamLoginWrapperFactory
    implements Factory<StreamLoginWrapper> {
  private final CoreAppModule module;

  public CoreAppModule_StreamLoginWrapperFactory(CoreAppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public StreamLoginWrapper get() {
    StreamLoginWrapper provided = module.streamLoginWrapper();
    // A null wrapper is reported as NullPointerException rather than returned.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<StreamLoginWrapper> create(CoreAppModule module) {
    return new CoreAppModule_StreamLoginWrapperFactory(module);
  }
}
