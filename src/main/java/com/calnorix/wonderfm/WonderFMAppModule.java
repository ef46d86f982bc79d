/*
 * Builds the app-wide objects from the WonderFMApp given to the constructor: a Context, combined
 * Mixpanel and Google Analytics tracking, a SoundCloud stream, a player manager, system info,
 * notification settings and image loading. Each method takes its dependencies as parameters, so
 * the factories in this package chain them: context() feeds most methods, mixpanelAnalytics feeds
 * analytics, and analytics feeds analyticsWrapperFactory and playerManager. Nothing is cached, and
 * the only state is the app reference.
 */
package com.calnorix.wonderfm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.calnorix.analytics.GoogleAnalyticsImpl;
import com.calnorix.analytics.mixpanel.MixpanelAnalyticsImpl;
import com.calnorix.boxset.impl.AndroidSystemMediaInterface;
import com.calnorix.boxset.soundcloud.SoundCloudStream;
import com.calnorix.glide.GlideImageObservable;
import com.calnorix.infrastructure.SystemInfo;
import com.calnorix.infrastructure.analytics.Analytics;
import com.calnorix.infrastructure.analytics.DebugAnalyticsImpl;
import com.calnorix.infrastructure.analytics.MultipleAnalyticsImpl;
import com.calnorix.utils.CopyAction;
import com.calnorix.wonderfm.analytics.AnalyticsWrapperFactory;
import com.calnorix.wonderfm.analytics.PlayerManagerAnalyticsWrapper;
import com.calnorix.wonderfm.data.AppSong;
import com.calnorix.wonderfm.domain.PlayerManager;
import com.calnorix.wonderfm.domain.PlayerManagerImpl;
import com.calnorix.wonderfm.ui.trackqueue.WonderFMActivity;

import rx.functions.Func1;
import rx.Observable;

public class WonderFMAppModule {

	private final WonderFMApp app;

	public WonderFMAppModule(WonderFMApp app) {
		this.app = app;
	}

	WonderFMApp app() {
		return app;
	}

	Context context() {
		return app.getApplicationContext();
	}

	MixpanelAnalyticsImpl mixpanelAnalytics(Context context) {
		// The token and the GCM project code are read from string resources on every call.
		String token = context.getString(R.string.mixpanel_token);
		return new MixpanelAnalyticsImpl(context, token,
				context.getString(R.string.gcmProjectCode));
	}

	Analytics analytics(Context context,
											 MixpanelAnalyticsImpl mixpanelAnalytics) {
		Tracker tracker = GoogleAnalytics.getInstance(context)
				.newTracker(R.xml.global_tracker);
		GoogleAnalyticsImpl googleAnalytics = new GoogleAnalyticsImpl(tracker);
		// The Mixpanel instance arrives as a parameter rather than being built here, and a
		// DebugAnalyticsImpl is added alongside both services.
		return new MultipleAnalyticsImpl(googleAnalytics, mixpanelAnalytics,
				new DebugAnalyticsImpl());
	}

	AnalyticsWrapperFactory analyticsWrapperFactory(Analytics analytics) {
		return new AnalyticsWrapperFactory(analytics);
	}

	SoundCloudStream soundCloudStream(Context context) {
		return new SoundCloudStream(context, context.getString(R.string.soundcloud_client_id));
	}

	PlayerManager playerManager(Analytics analytics,
								SoundCloudStream stream,
								AndroidSystemMediaInterface systemMediaInterface) {
		// Callers never get PlayerManagerImpl on its own: it always comes inside
		// PlayerManagerAnalyticsWrapper, which receives the same Analytics passed to this method.
		return new PlayerManagerAnalyticsWrapper(analytics,
				new PlayerManagerImpl(stream, systemMediaInterface));
	}

	SystemInfo systemInfo(Context context) {
		// The version name, version code and package name are literals, not read at runtime, so
		// they change only when edited here.
		return new SystemInfo(context.getString(R.string.app_name),
				"1.4.2", 691,
				"com.calnorix.wonderfm");
	}

	NotificationConfig notificationConfig(Context context) {
		Intent intent = new Intent(context, WonderFMActivity.class);
		// Keep the order in step with NotificationConfig's constructor.
		return new NotificationConfig(intent, R.drawable.ic_skip_previous_white_24dp,
				R.drawable.ic_skip_next_white_24dp, R.drawable.ic_play_arrow_white_24dp,
				R.drawable.ic_pause_white_24dp, R.drawable.artwork_placeholder,
				R.drawable.ic_small_icon,
				ContextCompat.getColor(context, R.color.primary_color));
	}

	CopyAction copyAction(Context context) {
		return new CopyAction(context);
	}

	GlideImageObservable glideImageObservable(Context context) {
		return new GlideImageObservable(context);
	}

	Func1<AppSong, Observable<SongAndCover>> bitmapForSongObservable(
			GlideImageObservable bitmapObservable) {
		// Returns its argument unchanged, which works only because GlideImageObservable is
		// assignable to this Func1 type.
		return bitmapObservable;
	}
}
