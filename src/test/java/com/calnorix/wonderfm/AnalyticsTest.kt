/*
 * Checks that screen, click, menu and player events reach every analytics sink. The first test
 * drives the real app against the stub server and compares what the Google Analytics tracker sent
 * with what Mixpanel tracked and what was logged. The second feeds each analytics wrapper a fake
 * view or player and records the event names and properties it emits. The third checks packProps,
 * label and the two service implementations directly. Fakes are JDK dynamic proxies that answer by
 * method name, so any method their lambda does not name gets the lambda's fallback value.
 */
package com.calnorix.wonderfm

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calnorix.analytics.GoogleAnalyticsImpl
import com.calnorix.analytics.mixpanel.MixpanelAnalyticsImpl
import com.calnorix.boxset.Player
import com.calnorix.infrastructure.DataSource
import com.calnorix.infrastructure.analytics.Analytics
import com.calnorix.stubserver.StartApp
import com.calnorix.wonderfm.analytics.PlayerManagerAnalyticsWrapper
import com.calnorix.wonderfm.analytics.SettingsViewAnalyticsWrapper
import com.calnorix.wonderfm.analytics.SongMenuObservableAnalyticsWrapper
import com.calnorix.wonderfm.analytics.TrackQueuePlayerPresenterViewAnalyticsWrapper
import com.calnorix.wonderfm.analytics.label
import com.calnorix.wonderfm.analytics.packProps
import com.calnorix.wonderfm.data.AppArtist
import com.calnorix.wonderfm.data.AppSong
import com.calnorix.wonderfm.data.AppTrack
import com.calnorix.wonderfm.domain.PlayerManager
import com.calnorix.wonderfm.domain.SongWithMenuOption
import com.calnorix.wonderfm.ui.SettingsPresenterView
import com.calnorix.wonderfm.ui.SettingsPresenterView.FeedbackOption
import com.calnorix.wonderfm.ui.SongMenuOption
import com.calnorix.wonderfm.ui.TrackQueuePlayerPresenterView
import com.calnorix.wonderfm.ui.TrackQueuePlayerPresenterView.MenuOptions
import com.calnorix.wonderfm.ui.TrackQueuePlayerPresenterView.NavigationState
import com.calnorix.wonderfm.ui.ViewSong
import com.calnorix.wonderfm.ui.settings.SettingsActivity
import com.calnorix.wonderfm.ui.trackqueue.WonderFMActivity
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.mixpanel.android.mpmetrics.MixpanelAPI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import rx.Observable
import rx.functions.Func1
import rx.subjects.BehaviorSubject
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {

    /**
     * getDeclaredField does not search superclasses, so the field must be declared on the
     * receiver's runtime class itself.
     */
    private fun Any.field(name: String): Any = javaClass.getDeclaredField(name).let { it.isAccessible = true; it.get(this) }

    /**
     * Depth-first list of a view and all its descendants, parent before children, used to find a
     * dialog row by its text.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * T must be an interface or newProxyInstance throws IllegalArgumentException. Every call,
     * Object methods included, goes to answer with the method name and its arguments, or an empty
     * array when there are none.
     */
    private inline fun <reified T> fake(crossinline answer: (String, Array<Any?>) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, args -> answer(m.name, args ?: arrayOf()) } as T

    /**
     * Expected labels in the form label produces: track id, title and artist joined by colons.
     */
    private val orchard = "250000102:Orchard Lights:The Paper Orchards"
    private val harbour = "250000103:Glass Harbour:Mira Solenne"

    @Test
    fun screensClicksMenuChoicesAndTracksReachEverySink() {
        StartApp.host()
        // Orchard Lights ends after two seconds; Glass Harbour, next in the chart, fails to play.
        ShadowMediaPlayer.setMediaInfoProvider {
            // Robolectric hands the provider its own DataSource wrapper, and the URI sits in that
            // wrapper's private dataSource field. The track id inside the URI therefore picks each
            // player's outcome.
            val uri = it.field("dataSource").toString()
            // Duration is in milliseconds and the second argument is the preparation delay, here
            // none.
            ShadowMediaPlayer.MediaInfo(if ("250000102" in uri) 2_000 else 180_000, 0)
                .apply { if ("250000103" in uri) scheduleErrorAtOffset(500, 1, -1004) }
        }
        val app = RuntimeEnvironment.getApplication() as WonderFMApp
        // Reaches into the app's composite analytics and takes its first sink's tracker field as
        // the Google tracker whose sent hits are read below.
        val analytics = (app.appComp as DaggerWonderFMAppComp).analyticsProvider.get()
        val tracker = (analytics.field("analyticss") as List<*>)[0]!!.field("tracker") as Tracker
        val mixpanel = MixpanelAPI.getInstance(app, app.getString(R.string.mixpanel_token))
        // Mixpanel instances are shared per token, so events already tracked in this process are
        // counted here and dropped before comparing.
        val mixpanelBefore = mixpanel.trackedEvents.size
        val screen = Robolectric.buildActivity(WonderFMActivity::class.java).setup()
        val activity = screen.get()
        // check throws if the chart never fills or the splash stays, since later clicks need the
        // rows in place.
        check(StartApp.waitFor { StartApp.queue(activity).childCount > 0 && !StartApp.splashShowing(activity) })
        // The second row is the two-second track. When it ends, the player moves to the next chart
        // entry, whose scheduled error yields Track.Service.Error.
        StartApp.queue(activity).getChildAt(1).performClick()
        // Waits up to 15 s; on failure the message carries every hit and the player line.
        check(StartApp.waitFor(15_000) { tracker.sentHits.any { it["&ea"] == "Track.Service.Error" } }) { tracker.sentHits.toString() + StartApp.playerLine(activity) }
        // Toggle pauses, then after a 300 ms pause plays again, and next skips. These header
        // events carry no song, so their label is null:null:null.
        activity.findViewById(R.id.view_player_button_toggle).performClick()
        StartApp.waitFor(300) { false }
        activity.findViewById(R.id.view_player_button_toggle).performClick()
        activity.findViewById(R.id.view_player_button_next).performClick()
        // The third row's menu holds the failed track, so More like this is expected as More.Track
        // labelled with that track.
        StartApp.queue(activity).getChildAt(2).findViewById<View>(R.id.track_menu).performClick()
        StartApp.waitFor(300) { false }
        views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<TextView>()
            .first { it.text == app.getString(R.string.more_like_this) }.performClick()
        activity.findViewById(R.id.navFab_settings).performClick()
        screen.pause().stop()
        // SettingsActivity is built from the intent the settings button started, after the player
        // screen is paused and stopped as when it is left.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        settings.get().findViewById(R.id.followOnTwitterLayout).performClick()
        settings.pause()

        // Each hit is flattened to type|screen|action|category|label, with absent parameters
        // printed as null. startsWith lets a screenview match without its trailing null fields.
        val hits = tracker.sentHits.map { listOf(it["&t"], it["&cd"], it["&ea"], it["&ec"], it["&el"]).joinToString("|") }
        for (hit in listOf("screenview|Player", "event|Player|TrackClick.Track|Track|$orchard", "event|Player|Track.Service.Begin|Track|$orchard",
                "event|Player|Track.Service.Ended|Track|$orchard", "event|Player|Track.Service.Error|Track|$harbour",
                "event|Player|Pause.Header|Track|null:null:null", "event|Player|Play.Header|Track|null:null:null",
                "event|Player|Skip.Header|Track|null:null:null",
                "event|Player|More.Track|Track|$harbour", "event|Player|GoTo.Menu.Settings|App|null:null:null",
                "screenview|Settings", "event|Settings|Settings.Follow.Twitter|App|null:null:null"))
            assertTrue("$hit in $hits", hits.any { it.startsWith(hit) })
        // Every Google event must reach Mixpanel under the same name and in the same order. Screen
        // views are not Mixpanel events, so only event hits are compared.
        val events = tracker.sentHits.filter { it["&t"] == "event" }.map { it["&ea"] }
        val tracked = mixpanel.trackedEvents.drop(mixpanelBefore)
        assertEquals(events, tracked.map { it.getString("event") })
        // Mixpanel gets the song as separate display-named properties rather than the packed
        // label.
        val error = tracked.first { it.getString("event") == "Track.Service.Error" }.getJSONObject("properties")
        assertEquals(listOf("Track", "Mira Solenne", "Glass Harbour", "250000103"),
            listOf("category", "Artist name", "Track title", "Track id").map { error.getString(it) })
        // By the end of the flow, the number of flushed events must equal the number tracked.
        assertEquals(mixpanel.trackedEvents.size, mixpanel.flushedEventCount)
        // The logging sink prints the event name followed by the property map in packProps key
        // order.
        assertTrue(ShadowLog.getLogs().any { it.msg.startsWith("event=Track.Service.Error, properties={category=Track, Artist name=Mira Solenne") })
    }

    private val song = AppSong("s3", "Glass Harbour", AppArtist("a3", "Mira Solenne", "", "", arrayOf(), null), AppTrack("250000103", "", "", 243))
    private val viewSong = ViewSong("250000103", "Glass Harbour", "Mira Solenne", "", false, 243)
    /**
     * The four keys packProps yields for a song; app and track are what it yields with only a
     * category.
     */
    private val songProps = mapOf("category" to "Track", "Artist name" to "Mira Solenne", "Track title" to "Glass Harbour", "Track id" to "250000103")
    private val app = mapOf("category" to "App")
    private val track = mapOf("category" to "Track")

    /**
     * Keeps every event with its properties in order and ignores screen names.
     */
    private class Recorder : Analytics {
        val events = mutableListOf<Pair<String, Map<String, String>>>()
        override fun event(event: String, props: Map<String, String>) { events += event to props }
        override fun screen(name: String) {}
    }

    @Test
    fun wrappersNameTheirEventsAndPackTheSong() {
        val recorder = Recorder()
        // The song queue answers index 0 with the song and any other index with null. Favourite
        // streams emit 0 and 7, so the first star event carries song properties and the second
        // only the category. Unnamed methods emit one Unit.
        val view = TrackQueuePlayerPresenterViewAnalyticsWrapper(recorder, fake<TrackQueuePlayerPresenterView> { name, _ ->
            when (name) {
                "getSongQueue" -> fake<DataSource<ViewSong>> { _, args -> if (args[0] == 0) viewSong else null }
                "trackFavoriteClicks", "playerFavoriteClicks" -> Observable.just(0, 7)
                "navigationMenuClicks" -> Observable.just(NavigationState.MENU, NavigationState.BACK)
                "navigationMenuItemClicks" -> Observable.from(MenuOptions.values())
                else -> Observable.just(Unit)
            }
        })
        // All sources are synchronous just/from observables, so subscribing in this order records
        // events in this order.
        listOf(view.trackFavoriteClicks(), view.playerFavoriteClicks(), view.playerPlayClicks(), view.playerPauseClicks(), view.playerNextClicks(),
            view.navigationMenuClicks(), view.navigationMenuItemClicks(), view.artistClicks()).forEach { it.subscribe() }
        // MENU and BACK both become ToggleMenu, and each MenuOptions value becomes its own
        // GoTo.Menu event in declaration order.
        assertEquals(listOf("Star.Track" to songProps, "Star.Track" to track, "Star.Header" to songProps, "Star.Header" to track,
            "Play.Header" to track, "Pause.Header" to track, "Skip.Header" to track, "ToggleMenu" to app,
            "ToggleMenu" to app, "GoTo.Menu.Chart" to app, "GoTo.Menu.Starred" to app, "GoTo.Menu.Settings" to app), recorder.events)

        recorder.events.clear()
        // The inner function emits every SongMenuOption for the song given. A favourite song turns
        // the star option into Unstar.Dropdown.
        val menu = SongMenuObservableAnalyticsWrapper(recorder, Func1 { s: ViewSong ->
            Observable.from(SongMenuOption.values()).map { SongWithMenuOption(s, it) } })
        menu.call(viewSong.copy(favorite = true)).subscribe()
        // The filter keeps only STAR_TRACK downstream, yet all three options are recorded, so the
        // wrapper records upstream of the subscriber.
        menu.call(viewSong).filter { it.menuOption == SongMenuOption.STAR_TRACK }.subscribe()
        assertEquals(listOf("Share.Track", "More.Track", "Unstar.Dropdown", "Share.Track", "More.Track", "Star.Dropdown"), recorder.events.map { it.first })
        assertEquals(songProps, recorder.events.last().second)

        recorder.events.clear()
        val settings = SettingsViewAnalyticsWrapper(recorder, fake<SettingsPresenterView> { name, _ ->
            if (name == "getFeedbackOptionClicks") Observable.from(FeedbackOption.values()) else Observable.just(Unit) })
        listOf(settings.followOnTwitterClicks, settings.followOnSoundCloudClicks, settings.tellYourFriendsClicks, settings.reviewClicks,
            settings.feedbackClicks, settings.feedbackOptionClicks, settings.toggleLoginClicks).forEach { it.subscribe() }
        // Each FeedbackOption becomes its own Settings.SendFeedback event in declaration order,
        // all with only the App category.
        assertEquals(listOf("Settings.Follow.Twitter", "Settings.Follow.Soundcloud", "Settings.TellYourFriends", "Settings.Review",
            "Settings.SendFeedback", "Settings.SendFeedback.OpenMail", "Settings.SendFeedback.CopyEmail", "Settings.SendFeedback.Tweet").map { it to app },
            recorder.events)

        recorder.events.clear()
        // BehaviorSubjects let the test push player events and track changes by hand after the
        // wrapper has subscribed to them.
        val playerEvents = BehaviorSubject.create<Pair<Player.Event, Any?>>()
        val trackChanges = BehaviorSubject.create<Pair<AppSong, Int>>()
        val player = PlayerManagerAnalyticsWrapper(recorder, fake<PlayerManager> { name, _ ->
            when (name) { "observePlayerEvents" -> playerEvents; "observeTrackChange" -> trackChanges; else -> null } })
        // A start pushed before any track change records nothing; the expected list holds one
        // Begin only.
        playerEvents.onNext(Player.Event.TRACK_STARTED to null)
        trackChanges.onNext(song to 2)
        // Only start, finish and error are named; position and buffering updates record nothing.
        listOf(Player.Event.TRACK_STARTED, Player.Event.POSITION_CHANGED, Player.Event.TRACK_FINISHED, Player.Event.BUFFERING_UPDATE,
            Player.Event.TRACK_ERROR).forEach { playerEvents.onNext(it to null) }
        // play and seek pass through the wrapper to the fake, which ignores them. They are
        // recorded as TrackClick.Track and Scrub with the current song's properties.
        player.play(2)
        player.seek(40)
        assertEquals(listOf("Track.Service.Begin", "Track.Service.Ended", "Track.Service.Error", "TrackClick.Track", "Scrub").map { it to songProps },
            recorder.events)
    }

    @Test
    fun packPropsLabelAndTheTwoServices() {
        // With no song, only the category remains; AppSong and ViewSong produce the same four
        // keys.
        assertEquals(track, packProps("Track", null as AppSong?))
        assertEquals(songProps, packProps("Track", song))
        assertEquals(songProps, packProps("Track", viewSong))
        assertEquals("250000103:Glass Harbour:Mira Solenne", label(song))

        val context = RuntimeEnvironment.getApplication()
        val tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.global_tracker)
        val google = GoogleAnalyticsImpl(tracker)
        // A screen name is kept on the tracker as &cd and rides on later events; an empty name
        // removes it, so the third hit has no &cd. &tid comes from the tracker config and is
        // stripped before comparing.
        google.screen("Player")
        google.event("More.Track", songProps)
        google.screen("")
        google.event("ToggleMenu", app)
        assertEquals(listOf(mapOf("&t" to "screenview", "&cd" to "Player"),
            mapOf("&t" to "event", "&cd" to "Player", "&ec" to "Track", "&ea" to "More.Track", "&el" to harbour),
            mapOf("&t" to "event", "&ec" to "App", "&ea" to "ToggleMenu", "&el" to "null:null:null")), tracker.sentHits.map { it - "&tid" })

        // Events are queued. A named screen does not flush, an empty screen name does, and screens
        // add no event of their own, so one event is tracked after the first flush.
        val mixpanel = MixpanelAnalyticsImpl(context, "rules-token")
        val api = MixpanelAPI.getInstance(context, "rules-token")
        mixpanel.event("More.Track", songProps)
        mixpanel.screen("Player")
        assertEquals(0, api.flushedEventCount)
        mixpanel.screen("")
        assertEquals(1, api.flushedEventCount)
        val props = api.trackedEvents.single().getJSONObject("properties")
        assertEquals(songProps, songProps.keys.associateWith { props.getString(it) })
        mixpanel.event("ToggleMenu", app)
        // releaseActivity flushes the second event, bringing the flushed count to 2.
        mixpanel.releaseActivity()
        assertEquals(2, api.flushedEventCount)
    }
}
