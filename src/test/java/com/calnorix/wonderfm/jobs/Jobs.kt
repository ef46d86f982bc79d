package com.calnorix.wonderfm.jobs

import android.content.*
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.calnorix.stubserver.StartApp
import com.calnorix.wonderfm.R
import com.calnorix.wonderfm.ui.trackqueue.WonderFMActivity
import org.junit.Assert.*
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

// Helpers of the app-level tests: run the app from its manifest against the stub server and click its views.

const val T = 60_000L

fun boot(intent: Intent? = null): WonderFMActivity = start(intent).get()

fun start(intent: Intent? = null): ActivityController<WonderFMActivity> {
    StartApp.host()
    val controller = Robolectric.buildActivity(WonderFMActivity::class.java, intent).setup()
    assertTrue(StartApp.waitFor(T) { StartApp.queue(controller.get()).childCount > 0 && !StartApp.splashShowing(controller.get()) })
    return controller
}

/** FileProvider's static cache of roots outlives a test's data folder. */
fun forgetFileProviderRoots() = android.support.v4.content.FileProvider::class.java.getDeclaredField("sCache")
        .apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }

/** Makes an app with an activity that views [scheme] links known to the package manager. */
fun installed(context: Context, pkg: String, scheme: String) {
    val component = ComponentName(pkg, "$pkg.Main")
    shadowOf(context.packageManager).addActivityIfNotPresent(component)
    shadowOf(context.packageManager).addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply {
        addCategory(Intent.CATEGORY_DEFAULT)
        addDataScheme(scheme)
    })
}

/** Clicks the toolbar's navigation button (menu, back arrow or up). */
fun up(activity: android.app.Activity) = (activity.findViewById(R.id.toolbar) as ViewGroup).let { bar ->
    (0 until bar.childCount).map { bar.getChildAt(it) }.first { it is ImageButton }.performClick()
}

fun title(activity: WonderFMActivity) = (activity.findViewById(R.id.title) as TextView).text.toString()

fun openMenu(button: View): ViewGroup {
    button.performClick()
    assertTrue(StartApp.waitFor(T) { ShadowDialog.getLatestDialog()?.isShowing == true })
    return ShadowDialog.getLatestDialog().window!!.decorView as ViewGroup
}

fun find(v: View, text: String): View? = if (v is ViewGroup) (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it), text) }.firstOrNull()
        else if (v is TextView && v.text.toString() == text) v else null

fun click(v: View, text: String) = assertTrue("no $text", find(v, text)!!.performClick())
