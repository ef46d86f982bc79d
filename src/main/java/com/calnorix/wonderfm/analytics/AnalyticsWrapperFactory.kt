/*
 * Builds analytics wrappers around presenter views and hands each one the shared Analytics
 * instance, so callers supply only the view being wrapped.
 */
package com.calnorix.wonderfm.analytics

import com.calnorix.infrastructure.analytics.Analytics
import com.calnorix.wonderfm.ui.SettingsPresenterView
import com.calnorix.wonderfm.ui.TrackQueuePlayerPresenterView

class AnalyticsWrapperFactory(private val analytics: Analytics) {
    fun trackQueuePlayerPresenterViewAnalyticsWrapper(view: TrackQueuePlayerPresenterView) =
            TrackQueuePlayerPresenterViewAnalyticsWrapper(analytics, view)

    /**
     * Declared as the view interface type, so callers see only a SettingsPresenterView.
     */
    fun settingsViewAnalyticsWrapper(view: SettingsPresenterView): SettingsPresenterView =
            SettingsViewAnalyticsWrapper(analytics, view)
}
