/*
 * Supplies SystemInfo by passing the provider's Context to WonderFMAppModule.systemInfo, which
 * takes only the app name from resources and uses a fixed version name, version code and package
 * name. A null result becomes a NullPointerException.
 */
package com.calnorix.wonderfm;

import dagger.internal.Factory;

import android.content.Context;

import com.calnorix.infrastructure.SystemInfo;

public final class WonderFMAppModule_SystemInfoFactory
		implements Factory<SystemInfo> {
	private final WonderFMAppModule module;
	private final javax.inject.Provider<Context> contextProvider;

	public WonderFMAppModule_SystemInfoFactory(WonderFMAppModule module,
			javax.inject.Provider<Context> contextProvider) {
		assert module != null;
		this.module = module;
		assert contextProvider != null;
		this.contextProvider = contextProvider;
	}

	@Override
	public SystemInfo get() {
		// A new SystemInfo is built on every get(), though every field except the app name is the
		// same each time.
		SystemInfo provided = module.systemInfo(contextProvider.get());
		if (provided == null) {
			throw new NullPointerException(
					"Cannot return null from a non-@Nullable @Provides method");
		}
		return provided;
	}

	public static Factory<SystemInfo> create(WonderFMAppModule module,
			javax.inject.Provider<Context> contextProvider) {
		return new WonderFMAppModule_SystemInfoFactory(module, contextProvider);
	}
}
