/*
 * Supplies a NotificationConfig by passing the provider's Context to
 * WonderFMAppModule.notificationConfig, which builds an intent for WonderFMActivity, picks the
 * drawables and resolves the primary colour. A null result becomes a NullPointerException.
 */
package com.calnorix.wonderfm;

import dagger.internal.Factory;

import android.content.Context;

public final class WonderFMAppModule_NotificationConfigFactory
		implements Factory<NotificationConfig> {
	private final WonderFMAppModule module;
	private final javax.inject.Provider<Context> contextProvider;

	public WonderFMAppModule_NotificationConfigFactory(WonderFMAppModule module,
			javax.inject.Provider<Context> contextProvider) {
		assert module != null;
		this.module = module;
		assert contextProvider != null;
		this.contextProvider = contextProvider;
	}

	@Override
	public NotificationConfig get() {
		// A new config and intent are built on every get(), and the colour is resolved against the
		// Context fetched for that call.
		NotificationConfig provided =
				module.notificationConfig(contextProvider.get());
		if (provided == null) {
			throw new NullPointerException(
					"Cannot return null from a non-@Nullable @Provides method");
		}
		return provided;
	}

	public static Factory<NotificationConfig> create(WonderFMAppModule module,
			javax.inject.Provider<Context> contextProvider) {
		return new WonderFMAppModule_NotificationConfigFactory(module, contextProvider);
	}
}
