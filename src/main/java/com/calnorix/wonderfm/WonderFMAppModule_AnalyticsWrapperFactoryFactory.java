/*
 * Supplies an AnalyticsWrapperFactory by fetching an Analytics from its provider on every get()
 * and handing it to WonderFMAppModule.analyticsWrapperFactory, which wraps it in a new
 * AnalyticsWrapperFactory. A null result becomes a NullPointerException.
 */
package com.calnorix.wonderfm;

import dagger.internal.Factory;

import com.calnorix.infrastructure.analytics.Analytics;
import com.calnorix.wonderfm.analytics.AnalyticsWrapperFactory;

public final class WonderFMAppModule_AnalyticsWrapperFactoryFactory
		implements Factory<AnalyticsWrapperFactory> {
	private final WonderFMAppModule module;
	private final javax.inject.Provider<Analytics> analyticsProvider;

	public WonderFMAppModule_AnalyticsWrapperFactoryFactory(
			WonderFMAppModule module,
			javax.inject.Provider<Analytics> analyticsProvider) {
		assert module != null;
		this.module = module;
		assert analyticsProvider != null;
		this.analyticsProvider = analyticsProvider;
	}

	@Override
	public AnalyticsWrapperFactory get() {
		// The provider is asked on each call, so whether wrapper factories share one Analytics
		// depends on that provider, not on this class.
		AnalyticsWrapperFactory provided =
				module.analyticsWrapperFactory(analyticsProvider.get());
		if (provided == null) {
			throw new NullPointerException(
					"Cannot return null from a non-@Nullable @Provides method");
		}
		return provided;
	}

	public static Factory<AnalyticsWrapperFactory> create(
			WonderFMAppModule module,
			javax.inject.Provider<Analytics> analyticsProvider) {
		return new WonderFMAppModule_AnalyticsWrapperFactoryFactory(
				module,
				analyticsProvider);
	}
}
