package com.calnorix.wonderfm;

import a.a.a_2;

import android.content.Context;

import com.calnorix.glide.GlideImageObservable;

/**
 * Named after module.picassoSyncImageLoader, which builds a GlideImageObservable; each get() makes
 * a new one.
 */
public final class WonderFMAppModule_PicassoSyncImageLoaderFactory
		implements a_2<GlideImageObservable> {
	private final WonderFMAppModule module;
	private final b.a.a_2<Context> contextProvider;

	public WonderFMAppModule_PicassoSyncImageLoaderFactory(WonderFMAppModule module,
			b.a.a_2<Context> contextProvider) {
		// Checked only when Java assertions are enabled; otherwise a null provider fails at get().
		assert module != null;
		this.module = module;
		assert contextProvider != null;
		this.contextProvider = contextProvider;
	}

	@Override
	public GlideImageObservable get() {
		GlideImageObservable provided =
				module.picassoSyncImageLoader(contextProvider.get());
		if (provided == null) {
			throw new NullPointerException(
					"Cannot return null from a non-@Nullable @Provides method");
		}
		return provided;
	}

	public static a_2<GlideImageObservable> create(WonderFMAppModule module,
			b.a.a_2<Context> contextProvider) {
		return new WonderFMAppModule_PicassoSyncImageLoaderFactory(module, contextProvider);
	}
}
