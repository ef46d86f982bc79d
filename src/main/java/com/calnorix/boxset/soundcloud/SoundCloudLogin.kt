package com.calnorix.boxset.soundcloud

import android.support.v7.a.n

import com.calnorix.boxset.AuthException
import com.calnorix.boxset.StreamLogin
import com.calnorix.boxset.StreamUser

import e.a.a_2 as Logger
import org.apache.oltu.oauth2.a.b.d_2
import org.apache.oltu.oauth2.a.c_2
import rx.g.a_2
import rx.j

class SoundCloudLogin(
        val context: n,
        val clientId: String,
        val secretKey: String,
        val callbackScheme: String,
        val api: SoundCloudApiService
) : StreamLogin {

    val apiUrl = SoundCloudApiService.BASE_URL

    /**
     * Shows the login dialog for each subscriber. It emits one auth code and completes, or errors
     * when the dialog reports an error or returns no code.
     */
    private fun fetchAuthCodeObservable(): j<String> = j.a({ emitter ->
        val df = SoundCloudLoginFragment.create(clientId, callbackScheme, { authCode, error ->
            if (authCode != null && error == null) {
                Logger.b("authCode == $authCode")
                emitter.onNext(authCode)
                emitter.onCompleted()
            } else {
                // A result with neither code nor error still has to end the stream, so an error is
                // made here.
                val e = error ?: IllegalArgumentException("No code or error provided")
                Logger.a(e, e.message)
                emitter.onError(e)
            }
        })
        df.show(context.supportFragmentManager, df.javaClass.simpleName)

        // dismiss the login dialog when the subscriber goes away
        val sub = rx.c_2 {
            // The dialog can be null or already hidden once login has finished, so only a showing
            // dialog is dismissed.
            if (df.dialog?.isShowing ?: false) {
                df.dismiss()
            }
        }
        emitter.a(sub)

    }, rx.b_2.BUFFER)

    /**
     * Exchanges the auth code for an access token using the client id, secret key and callback
     * scheme. Any exception is wrapped in AuthException.
     */
    private fun tokenObservable(rootUrl: String, clientId: String, secretKey: String, callbackScheme: String, code: String): j<String> =

            j.a({ emitter ->
                try {
                    val url = org.apache.oltu.oauth2.a.a.a_2.b("${rootUrl}oauth2/token")
                            .a(org.apache.oltu.oauth2.common.a.a.a_2.AUTHORIZATION_CODE)
                            .a(clientId)
                            .b(secretKey)
                            .d(callbackScheme)
                            .c(code)
                            .a()

                    val accessToken = org.apache.oltu.oauth2.a.b_2(c_2())
                            .a(url, d_2::class.java)
                            .b()

                    Logger.b("accessToken received")
                    emitter.onNext(accessToken)
                    emitter.onCompleted()
                    emitter.a(null as rx.c_2?)
                } catch (e: Exception) {
                    val ex = AuthException("Unable to fetch api token", e)
                    Logger.b(ex, ex.message)
                    emitter.onError(ex)
                }
            }, rx.b_2.BUFFER)

    /**
     * The token is requested only after the dialog emits an auth code. A failure in either step
     * ends the chain with that error.
     */
    private fun authCodeToTokenObservable(): j<String> = fetchAuthCodeObservable()
            .a(a_2.b())
            .c { authCode -> tokenObservable(apiUrl, clientId, secretKey, callbackScheme, authCode) }

    /**
     * The token is paired with the fetched user so that both reach the mapping step.
     */
    private fun fetchTokenAndUserObservable(): j<StreamUser> = authCodeToTokenObservable()
            .c { token ->
                api.currentUser(token)
                        .d { scUser -> Pair(scUser, token) }
            }
            .d { pair ->
                val id = pair.first.id.toString()
                val displayName = pair.first.username
                val token = pair.second

                SoundCloudStreamUser(id = id, displayName = displayName, accessToken = token)
            }

    override fun login(): j<StreamUser> {
        return fetchTokenAndUserObservable()
    }
}
