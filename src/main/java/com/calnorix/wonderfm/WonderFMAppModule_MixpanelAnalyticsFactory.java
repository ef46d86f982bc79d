/*
 * Supplies a MixpanelAnalyticsImpl by passing the provider's Context to
 * WonderFMAppModule.mixpanelAnalytics, which reads the Mixpanel token and GCM project code from
 * string resources and builds a new instance per get(). A null result becomes a
 * NullPointerException.
 */
package com.calnorix.wonderfm;

import dagger.internal.Factory;

import android.content.Context;

import com.calnorix.analytics.mixpanel.MixpanelAnalyticsImpl;

public final class WonderFMAppModule_MixpanelAnalyticsFactory
		implements Factory<MixpanelAnalyticsImpl> {
	private final WonderFMAppModule module;
	private final javax.inject.Provider<Context> contextProvider;

	public WonderFMAppModule_MixpanelAnalyticsFactory(WonderFMAppModule module,
			javax.inject.Provider<Context> contextProvider) {
		assert module != null;
		this.module = module;
		assert contextProvider != null;
		this.contextProvider = contextProvider;
	}

	@Override
	public MixpanelAnalyticsImpl get() {
		// Nothing is cached here, so two get() calls yield two separate Mixpanel instances.
		MixpanelAnalyticsImpl provided = module.mixpanelAnalytics(contextProvider.get());
		if (provided == null) {
			throw new NullPointerException(
					"Cannot return null from a non-@Nullable @Provides method");
		}
		return provided;
	}

	public static Factory<MixpanelAnalyticsImpl> create(WonderFMAppModule module,
			javax.inject.Provider<Context> contextProvider) {
		return new WonderFMAppModule_MixpanelAnalyticsFactory(module, contextProvider);
	}
}
