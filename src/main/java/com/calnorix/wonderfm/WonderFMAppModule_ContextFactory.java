/*
 * Supplies the module's Context, which is the app's application context, calling context() on
 * every get() and turning a null into a NullPointerException.
 */
package com.calnorix.wonderfm;

import dagger.internal.Factory;

import android.content.Context;

public final class WonderFMAppModule_ContextFactory
		implements Factory<Context> {
	private final WonderFMAppModule module;

	public WonderFMAppModule_ContextFactory(WonderFMAppModule module) {
		assert module != null;
		this.module = module;
	}

	@Override
	public Context get() {
		// A null app in the module throws from inside module.context() before this check is
		// reached.
		Context provided = module.context();
		if (provided == null) {
			throw new NullPointerException(
					"Cannot return null from a non-@Nullable @Provides method");
		}
		return provided;
	}

	public static Factory<Context> create(WonderFMAppModule module) {
		return new WonderFMAppModule_ContextFactory(module);
	}
}
