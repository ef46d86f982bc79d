/*
 * Supplies RxBus through a single enum constant; every get() call constructs a new bus.
 */
package com.calnorix.infrastructure.rx;

import dagger.internal.Factory;

public enum RxBus_Factory implements Factory<RxBus> {
  INSTANCE;

  @Override
  public RxBus get() {
    return new RxBus();
  }

  public static Factory<RxBus> create() {
    return INSTANCE;
  }
}
