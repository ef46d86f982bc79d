/*
 * Declares what the playback service's child component exposes: a notification config, the player
 * manager, and a function from a song to an observable of song with cover.
 */
package com.calnorix.wonderfm;

import com.calnorix.infrastructure.scopes.ActivityScope;
import com.calnorix.wonderfm.data.AppSong;
import com.calnorix.wonderfm.domain.PlayerManager;

import rx.Observable;
import rx.functions.Func1;

@ActivityScope
public interface PlaybackServiceComp {
    NotificationConfig notificationConfig();

    PlayerManager playerManager();

    Func1<AppSong, Observable<SongAndCover>> bitmapForSongObservable();
}
