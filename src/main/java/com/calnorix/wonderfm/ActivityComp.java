/*
 * Activity-scoped component that exposes the activity, the SoundCloud login and two presenters;
 * both presenters share the LifecycleInteractor type and are told apart only by accessor name.
 */
package com.calnorix.wonderfm;

import android.app.Activity;

import com.calnorix.boxset.soundcloud.SoundCloudLogin;
import com.calnorix.infrastructure.LifecycleInteractor;
import com.calnorix.infrastructure.scopes.ActivityScope;

@ActivityScope
public interface ActivityComp {
  Activity activity();

  LifecycleInteractor trackQueuePlayerPresenter();

  LifecycleInteractor settingsPresenter();

  SoundCloudLogin soundCloudLogin();
}
