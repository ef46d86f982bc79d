package com.calnorix.wonderfm;

import a.a.a_2;

import android.content.Context;

/**
 * Each get() returns module.context(), the application context.
 */
public final class WonderFMAppModule_ContextFactory
		implements a_2<Context> {
	private final WonderFMAppModule module;

	public WonderFMAppModule_ContextFactory(WonderFMAppModule module) {
		assert module != null;
		this.module = module;
	}

	@Override
	public Context get() {
		Context provided = module.context();
		// Fails fast instead of returning a null Context.
		if (provided == null) {
			throw new NullPointerException(
					"Cannot return null from a non-@Nullable @Provides method");
		}
		return provided;
	}

	public static a_2<Context> create(WonderFMAppModule module) {
		return new WonderFMAppModule_ContextFactory(module);
	}
}
