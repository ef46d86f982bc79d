/*
 * Supplies the PlayerManager by fetching an Analytics, a SoundCloudStream and an
 * AndroidSystemMediaInterface from their providers and passing them to
 * WonderFMAppModule.playerManager. The module builds a new PlayerManagerImpl from the stream and
 * media interface and wraps it in PlayerManagerAnalyticsWrapper, so the result is always that
 * wrapper. Nothing is cached, and a null result becomes a NullPointerException.
 */
package com.calnorix.wonderfm;

import dagger.internal.Factory;

import com.calnorix.boxset.impl.AndroidSystemMediaInterface;
import com.calnorix.boxset.soundcloud.SoundCloudStream;
import com.calnorix.infrastructure.analytics.Analytics;
import com.calnorix.wonderfm.domain.PlayerManager;

public final class WonderFMAppModule_PlayerManagerFactory
		implements Factory<PlayerManager> {
	private final WonderFMAppModule module;
	private final javax.inject.Provider<Analytics> analyticsProvider;
	private final javax.inject.Provider<SoundCloudStream> streamProvider;
	/**
	 * Provider of the media interface that is handed to PlayerManagerImpl alongside the stream.
	 */
	private final javax.inject.Provider<AndroidSystemMediaInterface> mediaInterfaceProvider;

	public WonderFMAppModule_PlayerManagerFactory(WonderFMAppModule module,
			javax.inject.Provider<Analytics> analyticsProvider,
			javax.inject.Provider<SoundCloudStream> streamProvider,
			javax.inject.Provider<AndroidSystemMediaInterface> mediaInterfaceProvider) {
		assert module != null;
		this.module = module;
		assert analyticsProvider != null;
		this.analyticsProvider = analyticsProvider;
		assert streamProvider != null;
		this.streamProvider = streamProvider;
		assert mediaInterfaceProvider != null;
		this.mediaInterfaceProvider = mediaInterfaceProvider;
	}

	@Override
	public PlayerManager get() {
		// Providers are called in argument order: analytics, then stream, then media interface. If
		// one provider throws, the later ones are never asked.
		PlayerManager provided = module.playerManager(analyticsProvider.get(),
				streamProvider.get(),
				mediaInterfaceProvider.get());
		if (provided == null) {
			throw new NullPointerException(
					"Cannot return null from a non-@Nullable @Provides method");
		}
		return provided;
	}

	public static Factory<PlayerManager> create(WonderFMAppModule module,
			javax.inject.Provider<Analytics> analyticsProvider,
			javax.inject.Provider<SoundCloudStream> streamProvider,
			javax.inject.Provider<AndroidSystemMediaInterface> mediaInterfaceProvider) {
		return new WonderFMAppModule_PlayerManagerFactory(
				module,
				analyticsProvider,
				streamProvider,
				mediaInterfaceProvider);
	}
}
