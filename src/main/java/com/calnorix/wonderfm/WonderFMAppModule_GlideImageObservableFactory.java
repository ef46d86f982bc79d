/*
 * Supplies GlideImageObservable to the injection graph by passing the module a context taken from
 * its provider, and rejects a null result.
 */
package com.calnorix.wonderfm;

import dagger.internal.Factory;

import android.content.Context;

import com.calnorix.glide.GlideImageObservable;

/**
 * Calls module.glideImageObservable; each get() makes a new GlideImageObservable.
 */
public final class WonderFMAppModule_GlideImageObservableFactory
		implements Factory<GlideImageObservable> {
	private final WonderFMAppModule module;
	private final javax.inject.Provider<Context> contextProvider;

	public WonderFMAppModule_GlideImageObservableFactory(WonderFMAppModule module,
			javax.inject.Provider<Context> contextProvider) {
		// Checked only when Java assertions are enabled; otherwise a null provider fails at get().
		assert module != null;
		this.module = module;
		assert contextProvider != null;
		this.contextProvider = contextProvider;
	}

	@Override
	public GlideImageObservable get() {
		// The context is fetched from its provider on every get(), so the module sees whatever
		// that provider currently supplies.
		GlideImageObservable provided =
				module.glideImageObservable(contextProvider.get());
		// A null from the module fails here with a NullPointerException, not later where the value
		// is injected.
		if (provided == null) {
			throw new NullPointerException(
					"Cannot return null from a non-@Nullable @Provides method");
		}
		return provided;
	}

	public static Factory<GlideImageObservable> create(WonderFMAppModule module,
			javax.inject.Provider<Context> contextProvider) {
		return new WonderFMAppModule_GlideImageObservableFactory(module, contextProvider);
	}
}
