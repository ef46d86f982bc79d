/*
 * Runs the SoundCloud sign-in as one Rx chain. A login dialog fragment yields an authorization
 * code, Oltu exchanges that code for an access token at the API's oauth2/token endpoint, and the
 * token fetches the current user, which becomes a SoundCloudStreamUser. Nothing starts until
 * login() is subscribed, and unsubscribing dismisses a dialog that is still showing.
 */
package com.calnorix.boxset.soundcloud

import android.support.v7.app.AppCompatActivity

import com.calnorix.boxset.AuthException
import com.calnorix.boxset.StreamLogin
import com.calnorix.boxset.StreamUser

import timber.log.Timber
import org.apache.oltu.oauth2.client.response.OAuthJSONAccessTokenResponse
import org.apache.oltu.oauth2.client.URLConnectionClient
import rx.schedulers.Schedulers
import rx.Observable

class SoundCloudLogin(
        val context: AppCompatActivity,
        val clientId: String,
        val secretKey: String,
        val callbackScheme: String,
        val api: SoundCloudApiService
) : StreamLogin {

    val apiUrl = SoundCloudApiService.BASE_URL

    /**
     * Shows the dialog when subscribed and emits the code then completes, or errors, when the
     * fragment calls back. BUFFER keeps the code if it arrives before the subscriber has requested
     * it.
     */
    private fun fetchAuthCodeObservable(): Observable<String> = Observable.fromAsync({ emitter ->
        val df = SoundCloudLoginFragment.create(clientId, callbackScheme, { authCode, error ->
            if (authCode != null && error == null) {
                Timber.d("authCode == $authCode")
                emitter.onNext(authCode)
                emitter.onCompleted()
            } else {
                // If both a code and an error arrive, the error wins. If neither arrives, a
                // placeholder IllegalArgumentException still ends the stream.
                val e = error ?: IllegalArgumentException("No code or error provided")
                Timber.e(e, e.message)
                emitter.onError(e)
            }
        })
        df.show(context.supportFragmentManager, df.javaClass.simpleName)

        // dismiss the login dialog when the subscriber goes away
        val cancellation = rx.AsyncEmitter.Cancellable {
            // The dialog may already be gone after a normal callback, so it is dismissed only
            // while it is still showing.
            if (df.dialog?.isShowing ?: false) {
                df.dismiss()
            }
        }
        emitter.setCancellation(cancellation)

    }, rx.AsyncEmitter.BackpressureMode.BUFFER)

    /**
     * Makes a blocking HTTP token request during subscription, on whichever thread subscribes to
     * it.
     */
    private fun tokenObservable(rootUrl: String, clientId: String, secretKey: String, callbackScheme: String, code: String): Observable<String> =

            Observable.fromAsync({ emitter ->
                try {
                    // The path is appended with no separator, so rootUrl must end in a slash. The
                    // body carries the grant type, client credentials, redirect URI and code.
                    val url = org.apache.oltu.oauth2.client.request.OAuthClientRequest.tokenLocation("${rootUrl}oauth2/token")
                            .setGrantType(org.apache.oltu.oauth2.common.message.types.GrantType.AUTHORIZATION_CODE)
                            .setClientId(clientId)
                            .setClientSecret(secretKey)
                            .setRedirectURI(callbackScheme)
                            .setCode(code)
                            .buildBodyMessage()

                    val accessToken = org.apache.oltu.oauth2.client.OAuthClient(URLConnectionClient())
                            .accessToken(url, OAuthJSONAccessTokenResponse::class.java)
                            .accessToken

                    Timber.d("accessToken received")
                    emitter.onNext(accessToken)
                    emitter.onCompleted()
                    emitter.setCancellation(null)
                } catch (e: Exception) {
                    // Any failure, whether network or parsing, is wrapped in AuthException, so
                    // subscribers see one error type with the cause attached.
                    val ex = AuthException("Unable to fetch api token", e)
                    Timber.e(ex, ex.message)
                    emitter.onError(ex)
                }
            }, rx.AsyncEmitter.BackpressureMode.BUFFER)

    /**
     * The token request runs only after an authorization code has been emitted, once per code.
     */
    private fun authCodeToTokenObservable(): Observable<String> = fetchAuthCodeObservable()
            .subscribeOn(Schedulers.io())
            .flatMap { authCode -> tokenObservable(apiUrl, clientId, secretKey, callbackScheme, authCode) }

    /**
     * The token is paired with the user so that both reach the final map. The user's numeric id
     * becomes a string there.
     */
    private fun fetchTokenAndUserObservable(): Observable<StreamUser> = authCodeToTokenObservable()
            .flatMap { token ->
                api.currentUser(token)
                        .map { scUser -> Pair(scUser, token) }
            }
            .map { pair ->
                val id = pair.first.id.toString()
                val displayName = pair.first.username
                val token = pair.second

                SoundCloudStreamUser(id = id, username = displayName, token = token)
            }

    /**
     * Each subscription starts a new sign-in and shows a new dialog.
     */
    override fun login(): Observable<StreamUser> {
        return fetchTokenAndUserObservable()
    }
}
