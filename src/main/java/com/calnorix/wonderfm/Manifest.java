/*
 * Holds a custom permission name as a compile-time string constant.
 */
package com.calnorix.wonderfm;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.calnorix.wonderfm.permission.C2D_MESSAGE";
  }
}
