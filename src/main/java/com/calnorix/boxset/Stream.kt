package com.calnorix.boxset

/**
 * Each Stream is registered in Boxset under its namespace, and that namespace must be unique per
 * Boxset.
 */
interface Stream {
    /**
     * Returns a [Player] capable of playing tracks from a [Stream]
     */
    fun player(dataSource: PlayerDataSource, stateChangeListener: (Player, Player.State) -> Unit, eventListener: (Player, Player.Event, Any) -> Unit): Player


    /**
     * The namespace of this [Stream]. Tracks for this [Stream] will be namespaced.
     */
    val namespace: Namespace
}
