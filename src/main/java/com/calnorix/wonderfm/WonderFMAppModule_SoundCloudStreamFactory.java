/*
 * Supplies a SoundCloudStream by passing the Context from its provider to
 * WonderFMAppModule.soundCloudStream and rejecting a null result with a NullPointerException.
 */
package com.calnorix.wonderfm;

import dagger.internal.Factory;

import android.content.Context;

import com.calnorix.boxset.soundcloud.SoundCloudStream;

/**
 * Each get() builds a new SoundCloudStream, reading the soundcloud_client_id string from resources
 * again.
 */
public final class WonderFMAppModule_SoundCloudStreamFactory
		implements Factory<SoundCloudStream> {
	private final WonderFMAppModule module;
	/**
	 * This provider is asked on every get(), so each stream is built against the Context returned
	 * for that call.
	 */
	private final javax.inject.Provider<Context> contextProvider;

	public WonderFMAppModule_SoundCloudStreamFactory(WonderFMAppModule module,
			javax.inject.Provider<Context> contextProvider) {
		// Java asserts are active only when enabled, so otherwise a null provider goes unnoticed
		// until get().
		assert module != null;
		this.module = module;
		assert contextProvider != null;
		this.contextProvider = contextProvider;
	}

	@Override
	public SoundCloudStream get() {
		SoundCloudStream provided = module.soundCloudStream(contextProvider.get());
		if (provided == null) {
			throw new NullPointerException(
					"Cannot return null from a non-@Nullable @Provides method");
		}
		return provided;
	}

	public static Factory<SoundCloudStream> create(WonderFMAppModule module,
			javax.inject.Provider<Context> contextProvider) {
		return new WonderFMAppModule_SoundCloudStreamFactory(module, contextProvider);
	}
}
