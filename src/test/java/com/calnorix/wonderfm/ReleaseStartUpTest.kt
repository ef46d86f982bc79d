/*
 * Boots the manifest's release application and checks its start-up. The app exposes one component
 * as both coreAppComp and appComp, the Facebook SDK is initialised, and Timber holds a Crashlytics
 * tree and a debug tree. Logging at three levels then shows the Crashlytics tree keeps warnings
 * and errors prefixed with level letter and tag, records the throwable, and drops info. The debug
 * tree still writes info to the Android log.
 */
package com.calnorix.wonderfm

import c.a.a.CrashlyticsTree
import com.calnorix.stubserver.StartApp
import com.crashlytics.android.Crashlytics
import com.facebook.FacebookSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class ReleaseStartUpTest {

    @Test
    fun manifestAppStartsFacebookFabricAndPlantsTheTrees() {
        StartApp.host()
        val app = RuntimeEnvironment.getApplication() as ReleaseWonderFMApp
        assertTrue(app.coreAppComp === app.appComp && app.appComp.dataManager() != null)
        assertTrue(FacebookSdk.isInitialized())
        assertTrue(Timber.forest().any { it is CrashlyticsTree } && Timber.forest().any { it is Timber.DebugTree })

        val failure = IllegalStateException("disk full")
        Timber.tag("Release").i("cover cached")
        Timber.tag("Release").w("cover missing")
        Timber.tag("Release").e(failure, "cover not saved")
        val logs = Crashlytics.getInstance().logs
        assertTrue(logs.contains("W/Release cover missing"))
        assertTrue(logs.any { it.startsWith("E/Release cover not saved") })
        assertTrue(logs.none { it.contains("cover cached") })
        assertEquals(failure, Crashlytics.getInstance().loggedExceptions.last())
        assertTrue(ShadowLog.getLogsForTag("Release").any { it.msg == "cover cached" })
    }
}
