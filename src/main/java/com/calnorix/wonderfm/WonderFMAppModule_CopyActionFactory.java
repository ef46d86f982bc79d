/*
 * Supplies a CopyAction by passing the Context from its provider to WonderFMAppModule.copyAction
 * on every get(), which builds a new CopyAction each time. A null result becomes a
 * NullPointerException.
 */
package com.calnorix.wonderfm;

import dagger.internal.Factory;

import android.content.Context;

import com.calnorix.utils.CopyAction;

public final class WonderFMAppModule_CopyActionFactory
		implements Factory<CopyAction> {
	private final WonderFMAppModule module;
	private final javax.inject.Provider<Context> contextProvider;

	public WonderFMAppModule_CopyActionFactory(WonderFMAppModule module,
			javax.inject.Provider<Context> contextProvider) {
		assert module != null;
		this.module = module;
		assert contextProvider != null;
		this.contextProvider = contextProvider;
	}

	@Override
	public CopyAction get() {
		// The Context is fetched per call, so each CopyAction is bound to whatever Context the
		// provider yields at that moment.
		CopyAction provided = module.copyAction(contextProvider.get());
		if (provided == null) {
			throw new NullPointerException(
					"Cannot return null from a non-@Nullable @Provides method");
		}
		return provided;
	}

	public static Factory<CopyAction> create(WonderFMAppModule module,
			javax.inject.Provider<Context> contextProvider) {
		return new WonderFMAppModule_CopyActionFactory(module, contextProvider);
	}
}
