/*
 * Supplies the settings presenter, typed only as LifecycleInteractor, by passing thirteen provided
 * dependencies to ActivityModule.settingsPresenter. The constructor stores the module and one
 * provider per dependency. get() pulls one value from each provider in the order of the module
 * method's parameters, hands them all to the module, and rejects a null result. create is a static
 * entry point that just forwards to the constructor. Nothing besides these final references is
 * kept, so every get() runs the module method again.
 */
package com.calnorix.wonderfm;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.calnorix.infrastructure.AndroidNavigationManager;
import com.calnorix.infrastructure.LifecycleInteractor;
import com.calnorix.infrastructure.SystemInfo;
import com.calnorix.infrastructure.analytics.Analytics;
import com.calnorix.infrastructure.rx.RxBus;
import com.calnorix.infrastructure.rx.RxPersistentValue;
import com.calnorix.utils.CopyAction;
import com.calnorix.utils.EmailOpener;
import com.calnorix.utils.PlayStoreOpener;
import com.calnorix.utils.ShareAction;
import com.calnorix.utils.SoundCloudProfileOpener;
import com.calnorix.utils.TweetOpener;
import com.calnorix.utils.TwitterProfileOpener;
import com.calnorix.wonderfm.domain.TrackQueueDataManager;

/**
 * Because the provided type is LifecycleInteractor, code that injects this binding sees only that
 * interface, never the concrete presenter class the module builds.
 */
public final class ActivityModule_SettingsPresenterFactory implements Factory<LifecycleInteractor> {
  private final ActivityModule module;
  private final Provider<Analytics> analyticsProvider;
  private final Provider<TrackQueueDataManager> dataManagerProvider;
  private final Provider<TwitterProfileOpener> twitterProfileOpenerProvider;
  private final Provider<SoundCloudProfileOpener> soundCloudProfileOpenerProvider;
  private final Provider<ShareAction> shareActionProvider;
  private final Provider<PlayStoreOpener> playStoreOpenerProvider;
  private final Provider<SystemInfo> systemInfoProvider;
  private final Provider<CopyAction> copyActionProvider;
  private final Provider<RxBus> busProvider;
  private final Provider<EmailOpener> emailOpenerProvider;
  private final Provider<TweetOpener> tweetOpenerProvider;
  /**
   * Holds a provider of a persisted Boolean wrapper, not the Boolean itself; the wrapper is
   * fetched through it on each get() call.
   */
  private final Provider<RxPersistentValue<Boolean>> starToSCProvider;
  private final Provider<AndroidNavigationManager> navigationManagerProvider;

  public ActivityModule_SettingsPresenterFactory(ActivityModule module,
      Provider<Analytics> analyticsProvider,
      Provider<TrackQueueDataManager> dataManagerProvider,
      Provider<TwitterProfileOpener> twitterProfileOpenerProvider,
      Provider<SoundCloudProfileOpener> soundCloudProfileOpenerProvider,
      Provider<ShareAction> shareActionProvider,
      Provider<PlayStoreOpener> playStoreOpenerProvider,
      Provider<SystemInfo> systemInfoProvider,
      Provider<CopyAction> copyActionProvider,
      Provider<RxBus> busProvider,
      Provider<EmailOpener> emailOpenerProvider,
      Provider<TweetOpener> tweetOpenerProvider,
      Provider<RxPersistentValue<Boolean>> starToSCProvider,
      Provider<AndroidNavigationManager> navigationManagerProvider) {
    // These asserts run only when Java assertions are enabled. With them off, a null provider is
    // stored anyway and shows up later as a NullPointerException when get() calls it.
    assert module != null;
    this.module = module;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
    assert twitterProfileOpenerProvider != null;
    this.twitterProfileOpenerProvider = twitterProfileOpenerProvider;
    assert soundCloudProfileOpenerProvider != null;
    this.soundCloudProfileOpenerProvider = soundCloudProfileOpenerProvider;
    assert shareActionProvider != null;
    this.shareActionProvider = shareActionProvider;
    assert playStoreOpenerProvider != null;
    this.playStoreOpenerProvider = playStoreOpenerProvider;
    assert systemInfoProvider != null;
    this.systemInfoProvider = systemInfoProvider;
    assert copyActionProvider != null;
    this.copyActionProvider = copyActionProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
    assert emailOpenerProvider != null;
    this.emailOpenerProvider = emailOpenerProvider;
    assert tweetOpenerProvider != null;
    this.tweetOpenerProvider = tweetOpenerProvider;
    assert starToSCProvider != null;
    this.starToSCProvider = starToSCProvider;
    assert navigationManagerProvider != null;
    this.navigationManagerProvider = navigationManagerProvider;
  }

  @Override
  public LifecycleInteractor get() {
    // Java evaluates arguments left to right, so the analytics provider is asked first and the
    // navigation manager provider last. Each call asks every provider afresh; whether that gives a
    // shared or a new instance depends on each provider's scoping, not on this factory.
    LifecycleInteractor provided =
        module.settingsPresenter(analyticsProvider.get(), dataManagerProvider.get(), twitterProfileOpenerProvider.get(), soundCloudProfileOpenerProvider.get(), shareActionProvider.get(), playStoreOpenerProvider.get(), systemInfoProvider.get(), copyActionProvider.get(), busProvider.get(), emailOpenerProvider.get(), tweetOpenerProvider.get(), starToSCProvider.get(), navigationManagerProvider.get());
    // A null from the module would otherwise reach every injection site unnoticed; this check
    // fails at the moment of provision instead.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Adds no checks of its own, so the constructor's assertions are the only validation of these
   * arguments.
   */
  public static Factory<LifecycleInteractor> create(ActivityModule module,
      Provider<Analytics> analyticsProvider,
      Provider<TrackQueueDataManager> dataManagerProvider,
      Provider<TwitterProfileOpener> twitterProfileOpenerProvider,
      Provider<SoundCloudProfileOpener> soundCloudProfileOpenerProvider,
      Provider<ShareAction> shareActionProvider,
      Provider<PlayStoreOpener> playStoreOpenerProvider,
      Provider<SystemInfo> systemInfoProvider,
      Provider<CopyAction> copyActionProvider,
      Provider<RxBus> busProvider,
      Provider<EmailOpener> emailOpenerProvider,
      Provider<TweetOpener> tweetOpenerProvider,
      Provider<RxPersistentValue<Boolean>> starToSCProvider,
      Provider<AndroidNavigationManager> navigationManagerProvider) {
    return new ActivityModule_SettingsPresenterFactory(module, analyticsProvider, dataManagerProvider, twitterProfileOpenerProvider, soundCloudProfileOpenerProvider, shareActionProvider, playStoreOpenerProvider, systemInfoProvider, copyActionProvider, busProvider, emailOpenerProvider, tweetOpenerProvider, starToSCProvider, navigationManagerProvider);
  }
}
