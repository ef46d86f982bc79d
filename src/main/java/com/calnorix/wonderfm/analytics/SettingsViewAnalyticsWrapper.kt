/*
 * Wraps a settings view so its click streams also report analytics. Every member is passed through
 * to the wrapped view except six click streams, which are rebuilt as the same streams with a
 * doOnNext hook that sends one app-category event per item.
 */
package com.calnorix.wonderfm.analytics

import com.calnorix.infrastructure.analytics.Analytics
import com.calnorix.wonderfm.ui.SettingsPresenterView
import com.calnorix.wonderfm.ui.SettingsPresenterView.FeedbackOption

import timber.log.Timber

/**
 * Kotlin delegation forwards each member not overridden here to view, so those members send no
 * events.
 */
class SettingsViewAnalyticsWrapper(private val analytics: Analytics,
                                   private val view: SettingsPresenterView)
    : SettingsPresenterView by view {

    /**
     * Each source stream is read from view once, when the wrapper is built. The hook runs per item
     * per subscriber, so two subscribers would send two events for one click.
     */
    override val followOnTwitterClicks =
            view.followOnTwitterClicks.doOnNext { appAction(ACTION_SETTINGS_FOLLOW_TWITTER) }

    override val followOnSoundCloudClicks =
            view.followOnSoundCloudClicks.doOnNext { appAction(ACTION_SETTINGS_FOLLOW_SOUNDCLOUD) }

    override val tellYourFriendsClicks =
            view.tellYourFriendsClicks.doOnNext { appAction(ACTION_SETTINGS_TELL_YOUR_FRIENDS) }

    override val reviewClicks =
            view.reviewClicks.doOnNext { appAction(ACTION_SETTINGS_REVIEW) }

    override val feedbackClicks =
            view.feedbackClicks.doOnNext { appAction(ACTION_SETTINGS_SEND_FEEDBACK) }

    override val feedbackOptionClicks =
            view.feedbackOptionClicks.doOnNext {
                // EMAIL, COPY and TWITTER each map to their own action. Any other option sends no
                // event and is passed to Timber.d as its string form.
                when (it) {
                    FeedbackOption.EMAIL -> appAction(ACTION_SETTINGS_SEND_FEEDBACK_OPEN_MAIL)
                    FeedbackOption.COPY -> appAction(ACTION_SETTINGS_SEND_FEEDBACK_COPY_EMAIL)
                    FeedbackOption.TWITTER -> appAction(ACTION_SETTINGS_SEND_FEEDBACK_TWEET)
                    else -> Timber.d("$it")
                }
            }

    /**
     * Every hook in this class goes through here, so all its events carry the same category
     * property.
     */
    private fun appAction(action: String) {
        analytics.event(action, mapOf(PROP_CATEGORY to CATEGORY_APP))
    }

}
