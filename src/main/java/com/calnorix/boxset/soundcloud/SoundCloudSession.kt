/*
 * Keeps the signed-in SoundCloud user in one serialized behavior subject, loaded from storage on
 * first use. login() saves the user and pushes it in, and logout() deletes it and pushes the empty
 * user. Reads and favorite calls take the current user from that subject, and favorite calls fail
 * before reaching the API when the token is empty.
 */
package com.calnorix.boxset.soundcloud

import com.calnorix.boxset.StreamLogin
import com.calnorix.boxset.StreamSession
import com.calnorix.boxset.StreamUser
import com.calnorix.boxset.Track
import com.calnorix.infrastructure.PersistenceManager
import retrofit2.adapter.rxjava.HttpException
import rx.Observable
import rx.subjects.BehaviorSubject
import rx.subjects.SerializedSubject
import timber.log.Timber

class SoundCloudSession(private val soundCloudLogin: StreamLogin,
                        private val api: SoundCloudApiService,
                        private val persistenceManager: PersistenceManager) : StreamSession {

    /**
     * The key comes from the runtime class's simple name, so here it reads
     * "SoundCloudSession-USER".
     */
    val KEY_USER = javaClass.simpleName + "-USER"

    /**
     * The stored user is loaded only on first access, and SoundCloudStreamUser.EMPTY is used when
     * nothing is saved. The subject always holds a value, so every subscriber gets the latest user
     * at once.
     */
    val userSubj: SerializedSubject<SoundCloudStreamUser, SoundCloudStreamUser> by lazy {
        SerializedSubject(BehaviorSubject.create(persistenceManager.load(KEY_USER,
                SoundCloudStreamUser::class.java,
                SoundCloudStreamUser.EMPTY)))
    }

    /**
     * Data-class equality means any user whose id, username and token are all empty becomes
     * StreamUser.EMPTY.
     */
    val streamUserTransformer = fun(user: SoundCloudStreamUser): StreamUser {
        Timber.d("USER_MANAGEMENT:: it == ${user}")
        return when {
            user == SoundCloudStreamUser.EMPTY -> {
                Timber.d("USER_MANAGEMENT:: it == SoundCloudStreamUser.EMPTY")
                StreamUser.EMPTY
            }
            else -> user
        }
    }

    override fun currentUser(): Observable<StreamUser> {
        Timber.d("USER_MANAGEMENT:: ")
        // take(1) completes right after the value the subject is holding.
        return userSubj.take(1).map { streamUserTransformer(it) }
    }

    override fun currentUserUpdates(): Observable<StreamUser> {
        Timber.d("USER_MANAGEMENT:: ")
        // Stays open, emitting the held user and then each later login or logout.
        return userSubj.map { streamUserTransformer(it) }
    }

    /**
     * An empty token, as on the empty user, becomes an IllegalStateException, so the API is never
     * called.
     */
    private fun loadTokenOrError(): Observable<String> {
        return userSubj.take(1)
                .map {
                    Timber.d("USER_MANAGEMENT:: user == ${it}")
                    it.token
                }
                .flatMap {
                    Timber.d("USER_MANAGEMENT:: token is empty == ${it.isEmpty()}")
                    when {
                        it.isEmpty() -> Observable.error<String>(IllegalStateException("Not logged in"))
                        else -> Observable.just(it)
                    }
                }
    }

    override fun login(): Observable<StreamUser> {
        return soundCloudLogin.login()
                .doOnNext {
                    // This cast lets the save call and onNext treat the value as a
                    // SoundCloudStreamUser.
                    it as SoundCloudStreamUser
                    Timber.d("USER_MANAGEMENT:: saving user == $it")
                    persistenceManager.save(KEY_USER, it, it.javaClass)
                    Timber.d("USER_MANAGEMENT:: updating cache with user == $it")
                    userSubj.onNext(it)
                }
    }

    override fun logout(): Observable<StreamUser> {
        Timber.d("USER_MANAGEMENT::")
        // Runs when logout() is called, not when the result is subscribed.
        persistenceManager.delete(KEY_USER)
        userSubj.onNext(SoundCloudStreamUser.EMPTY)
        return Observable.just(StreamUser.EMPTY)
    }

    private fun favoriteIds(): Observable<List<String>> {
        return loadTokenOrError()
            .flatMap { api.favorites(it) }
            .map { it.map { it.id.toString() } }
    }

    override fun favorite(track: Track): Observable<Track> {
        return loadTokenOrError()
            .flatMap {
                api.favorite(track.id, it)
            }
            .map { track }
    }

    internal fun apiUnFavorite(track: Track, accessToken: String) =
        api.unfavorite(track.id, accessToken).flatMap {
            Timber.d("$it")
            when {
                // A 404 still counts as success, so unfavoriting a track that is not favorited
                // emits the track.
                it.isSuccessful || it.code() == 404 -> Observable.just(track)
                else -> Observable.error<Track>(HttpException(it))
            }
        }

    override fun unfavorite(track: Track): Observable<Track> {
        return loadTokenOrError()
            .flatMap {
                apiUnFavorite(track, it)
            }
            .map { track }
    }
}
