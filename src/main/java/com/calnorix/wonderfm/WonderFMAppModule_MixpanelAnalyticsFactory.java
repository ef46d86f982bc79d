package com.calnorix.wonderfm;

import a.a.a_2;

import android.content.Context;

import com.calnorix.analytics.mixpanel.MixpanelAnalyticsImpl;

/**
 * Each get() builds a new MixpanelAnalyticsImpl, reading both strings from resources again.
 */
public final class WonderFMAppModule_MixpanelAnalyticsFactory
		implements a_2<MixpanelAnalyticsImpl> {
	private final WonderFMAppModule module;
	private final b.a.a_2<Context> contextProvider;

	public WonderFMAppModule_MixpanelAnalyticsFactory(WonderFMAppModule module,
			b.a.a_2<Context> contextProvider) {
		// Checked only when Java assertions are enabled; otherwise a null provider fails at get().
		assert module != null;
		this.module = module;
		assert contextProvider != null;
		this.contextProvider = contextProvider;
	}

	@Override
	public MixpanelAnalyticsImpl get() {
		MixpanelAnalyticsImpl provided = module.mixpanelAnalytics(contextProvider.get());
		if (provided == null) {
			throw new NullPointerException(
					"Cannot return null from a non-@Nullable @Provides method");
		}
		return provided;
	}

	public static a_2<MixpanelAnalyticsImpl> create(WonderFMAppModule module,
			b.a.a_2<Context> contextProvider) {
		return new WonderFMAppModule_MixpanelAnalyticsFactory(module, contextProvider);
	}
}
