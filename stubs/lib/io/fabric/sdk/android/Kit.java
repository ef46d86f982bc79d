// Stand-in for Fabric's Kit (io.fabric.sdk.android.Kit), which no registry serves: the type of the
// kits that Fabric.with registers.
package io.fabric.sdk.android;

public abstract class Kit {
}
