/*
 * Adds app-wide accessors to the core component contract: track queue data manager, event bus,
 * stream login wrapper, analytics wrappers and Mixpanel, plus an activity child factory.
 */
package com.calnorix.wonderfm;

import com.calnorix.analytics.mixpanel.MixpanelAnalyticsImpl;
import com.calnorix.boxset.impl.StreamLoginWrapper;
import com.calnorix.infrastructure.rx.RxBus;
import com.calnorix.wonderfm.analytics.AnalyticsWrapperFactory;
import com.calnorix.wonderfm.domain.TrackQueueDataManager;

public interface WonderFMAppComp extends CoreAppComp {
    TrackQueueDataManager dataManager();

    RxBus bus();

    StreamLoginWrapper streamLoginWrapper();

    AnalyticsWrapperFactory analyticsWrapperFactory();

    MixpanelAnalyticsImpl mixpanelAnalytics();

    /**
     * In DaggerWonderFMAppComp, each call returns a new activity child that shares this
     * component's app-level providers.
     */
    ActivityComp plus(ActivityModule activityModule);
}
