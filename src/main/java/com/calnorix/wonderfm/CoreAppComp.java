/*
 * Exposes the PlayerManager and builds a playback service component from a PlaybackServiceModule.
 */
package com.calnorix.wonderfm;

import com.calnorix.wonderfm.domain.PlayerManager;

public interface CoreAppComp {

    PlaybackServiceComp plus(final PlaybackServiceModule playbackServiceModule);

    PlayerManager playerManager();

}
