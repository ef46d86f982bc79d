/*
 * Holds int identifiers for the two XML resources named below.
 */
package com.calnorix.wonderfm;

public final class R$xml {
  public static final int                        file_paths = 2131099648;
  
  public static final int                global_tracker      = 2131099649;
}
