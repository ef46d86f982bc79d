package com.calnorix.boxset.soundcloud

import android.content.Context
import com.calnorix.boxset.Namespace
import com.calnorix.boxset.Player
import com.calnorix.boxset.PlayerDataSource
import com.calnorix.boxset.Stream
import com.calnorix.boxset.impl.PlayerImpl

class SoundCloudStream(val context: Context, val clientId: String) : Stream {

  val mediaPlayerFactory = SoundCloudMediaPlayerFactory(context, clientId)

  override val namespace = object : Namespace {
    override val raw = "soundcloud"
    override val display = "SoundCloud"
  }

  override fun player(dataSource: PlayerDataSource,
                      stateChangeListener: (Player, Player.State) -> Unit,
                      eventListener: (Player, Player.Event, Any) -> Unit): Player {
    // The factory is shared by every player, so each call replaces the data source for earlier
    // players too.
    mediaPlayerFactory.dataSource = dataSource
    return PlayerImpl(stateChangeListener, eventListener, dataSource, mediaPlayerFactory)
  }
}
