/*
 * Supplies the Func1 that maps an AppSong to an Observable of SongAndCover by fetching a
 * GlideImageObservable from its provider and passing it through
 * WonderFMAppModule.bitmapForSongObservable.
 */
package com.calnorix.wonderfm;

import dagger.internal.Factory;

import com.calnorix.glide.GlideImageObservable;
import com.calnorix.wonderfm.data.AppSong;

import rx.functions.Func1;
import rx.Observable;

/**
 * Each get() returns the loader from the provider, retyped as Func1<AppSong, Observable<SongAndCover>>.
 */
public final class WonderFMAppModule_BitmapForSongObservableFactory
		implements Factory<Func1<AppSong, Observable<SongAndCover>>> {
	private final WonderFMAppModule module;
	/**
	 * Whatever this provider's get() returns is what this factory hands out, so whether the loader
	 * is shared depends entirely on this provider.
	 */
	private final javax.inject.Provider<GlideImageObservable> imageLoadingObservableProvider;

	public WonderFMAppModule_BitmapForSongObservableFactory(
			WonderFMAppModule module,
			javax.inject.Provider<GlideImageObservable> imageLoadingObservableProvider) {
		assert module != null;
		this.module = module;
		assert imageLoadingObservableProvider != null;
		this.imageLoadingObservableProvider = imageLoadingObservableProvider;
	}

	@Override
	public Func1<AppSong, Observable<SongAndCover>> get() {
		Func1<AppSong, Observable<SongAndCover>> provided =
				module.bitmapForSongObservable(imageLoadingObservableProvider.get());
		// Since the module returns its argument, this check fires only when the provider itself
		// yields null.
		if (provided == null) {
			throw new NullPointerException(
					"Cannot return null from a non-@Nullable @Provides method");
		}
		return provided;
	}

	public static Factory<Func1<AppSong, Observable<SongAndCover>>> create(
			WonderFMAppModule module,
			javax.inject.Provider<GlideImageObservable> imageLoadingObservableProvider) {
		return new WonderFMAppModule_BitmapForSongObservableFactory(
				module,
				imageLoadingObservableProvider);
	}
}
