/*
 * Supplies an Analytics by taking a Context and a MixpanelAnalyticsImpl from their providers on
 * every get() and passing them to WonderFMAppModule.analytics. Nothing is cached here, so repeated
 * get() calls build repeated instances.
 */
package com.calnorix.wonderfm;

import dagger.internal.Factory;

import android.content.Context;

import com.calnorix.analytics.mixpanel.MixpanelAnalyticsImpl;
import com.calnorix.infrastructure.analytics.Analytics;

public final class WonderFMAppModule_AnalyticsFactory
		implements Factory<Analytics> {
	private final WonderFMAppModule module;
	private final javax.inject.Provider<Context> contextProvider;
	private final javax.inject.Provider<MixpanelAnalyticsImpl> mixpanelAnalyticsProvider;

	public WonderFMAppModule_AnalyticsFactory(WonderFMAppModule module,
			javax.inject.Provider<Context> contextProvider,
			javax.inject.Provider<MixpanelAnalyticsImpl> mixpanelAnalyticsProvider) {
		// Java asserts run only when assertions are enabled; otherwise a null provider is stored
		// and fails at the first get().
		assert module != null;
		this.module = module;
		assert contextProvider != null;
		this.contextProvider = contextProvider;
		assert mixpanelAnalyticsProvider != null;
		this.mixpanelAnalyticsProvider = mixpanelAnalyticsProvider;
	}

	@Override
	public Analytics get() {
		Analytics provided = module.analytics(
				contextProvider.get(),
				mixpanelAnalyticsProvider.get());
		// Turns a null from the module into an immediate NullPointerException instead of passing
		// it on.
		if (provided == null) {
			throw new NullPointerException(
					"Cannot return null from a non-@Nullable @Provides method");
		}
		return provided;
	}

	public static Factory<Analytics> create(WonderFMAppModule module,
			javax.inject.Provider<Context> contextProvider,
			javax.inject.Provider<MixpanelAnalyticsImpl> mixpanelAnalyticsProvider) {
		return new WonderFMAppModule_AnalyticsFactory(
				module,
				contextProvider,
				mixpanelAnalyticsProvider);
	}
}
