package com.calnorix.wonderfm;

import a.a.a_2;

import com.calnorix.glide.GlideImageObservable;
import com.calnorix.wonderfm.data.AppSong;

import rx.b.f;
import rx.j;

/**
 * Each get() returns the loader from the provider, retyped as f<AppSong, j<SongAndCover>>.
 */
public final class WonderFMAppModule_BitmapForSongObservableFactory
		implements a_2<f<AppSong, j<SongAndCover>>> {
	private final WonderFMAppModule module;
	private final b.a.a_2<GlideImageObservable> imageLoadingObservableProvider;

	public WonderFMAppModule_BitmapForSongObservableFactory(
			WonderFMAppModule module,
			b.a.a_2<GlideImageObservable> imageLoadingObservableProvider) {
		// Checked only when Java assertions are enabled; otherwise a null provider surfaces at
		// get().
		assert module != null;
		this.module = module;
		assert imageLoadingObservableProvider != null;
		this.imageLoadingObservableProvider = imageLoadingObservableProvider;
	}

	@Override
	public f<AppSong, j<SongAndCover>> get() {
		f<AppSong, j<SongAndCover>> provided =
				module.bitmapForSongObservable(imageLoadingObservableProvider.get());
		// Reached only if the provider yields null, since the module returns its argument
		// unchanged.
		if (provided == null) {
			throw new NullPointerException(
					"Cannot return null from a non-@Nullable @Provides method");
		}
		return provided;
	}

	public static a_2<f<AppSong, j<SongAndCover>>> create(
			WonderFMAppModule module,
			b.a.a_2<GlideImageObservable> imageLoadingObservableProvider) {
		return new WonderFMAppModule_BitmapForSongObservableFactory(
				module,
				imageLoadingObservableProvider);
	}
}
