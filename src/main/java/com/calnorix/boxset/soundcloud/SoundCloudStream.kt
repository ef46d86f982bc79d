/*
 * Provides the SoundCloud stream with namespace "soundcloud". It creates players that each pair
 * the caller's data source and listeners with a media player factory bound to that data source.
 */
package com.calnorix.boxset.soundcloud

import android.content.Context
import com.calnorix.boxset.Namespace
import com.calnorix.boxset.Player
import com.calnorix.boxset.PlayerDataSource
import com.calnorix.boxset.Stream
import com.calnorix.boxset.impl.PlayerImpl

class SoundCloudStream(val context: Context, val clientId: String) : Stream {

  /**
   * This factory has no data source, and player() never uses it.
   */
  val mediaPlayerFactory = SoundCloudMediaPlayerFactory(context, clientId)

  override val namespace = object : Namespace {
    override val raw = "soundcloud"
    override val display = "SoundCloud"
  }

  override fun player(dataSource: PlayerDataSource,
                      stateChangeListener: (Player, Player.State) -> Unit,
                      eventListener: (Player, Player.Event, Any) -> Unit): Player {
    // Each player gets a factory of its own, so a later player leaves an earlier one's data source.
    val mediaPlayerFactory = SoundCloudMediaPlayerFactory(context, clientId, dataSource)
    // The listeners and data source go to PlayerImpl unchanged, next to the factory built just
    // above.
    return PlayerImpl(stateChangeListener, eventListener, dataSource, mediaPlayerFactory)
  }
}
