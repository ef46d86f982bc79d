package com.calnorix.wonderfm;

import a.a.a_2;

import android.content.Context;

import com.calnorix.infrastructure.SystemInfo;

/**
 * Each get() builds a new SystemInfo. Only its first value comes from resources; the rest are
 * literals in the module.
 */
public final class WonderFMAppModule_SystemInfoFactory
		implements a_2<SystemInfo> {
	private final WonderFMAppModule module;
	private final b.a.a_2<Context> contextProvider;

	public WonderFMAppModule_SystemInfoFactory(WonderFMAppModule module,
			b.a.a_2<Context> contextProvider) {
		// Checked only when Java assertions are enabled.
		assert module != null;
		this.module = module;
		assert contextProvider != null;
		this.contextProvider = contextProvider;
	}

	@Override
	public SystemInfo get() {
		SystemInfo provided = module.systemInfo(contextProvider.get());
		if (provided == null) {
			throw new NullPointerException(
					"Cannot return null from a non-@Nullable @Provides method");
		}
		return provided;
	}

	public static a_2<SystemInfo> create(WonderFMAppModule module,
			b.a.a_2<Context> contextProvider) {
		return new WonderFMAppModule_SystemInfoFactory(module, contextProvider);
	}
}
