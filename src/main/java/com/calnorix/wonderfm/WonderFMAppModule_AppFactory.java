/*
 * Supplies the WonderFMApp held by the module, returning the same instance on every get() and
 * throwing NullPointerException if the module holds null.
 */
package com.calnorix.wonderfm;

import dagger.internal.Factory;

public final class WonderFMAppModule_AppFactory
		implements Factory<WonderFMApp> {
	private final WonderFMAppModule module;

	public WonderFMAppModule_AppFactory(WonderFMAppModule module) {
		assert module != null;
		this.module = module;
	}

	@Override
	public WonderFMApp get() {
		WonderFMApp provided = module.app();
		if (provided == null) {
			throw new NullPointerException(
					"Cannot return null from a non-@Nullable @Provides method");
		}
		return provided;
	}

	public static Factory<WonderFMApp> create(WonderFMAppModule module) {
		return new WonderFMAppModule_AppFactory(module);
	}
}
