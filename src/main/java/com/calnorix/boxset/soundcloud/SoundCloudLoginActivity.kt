/*
 * Hosts a WebView that loads the SoundCloud connect page and intercepts the redirect to the
 * callback scheme. It hands the authorization code, or an error, to a single callback that start()
 * stores statically. A random state value sent with the request must match the one in the redirect
 * before any code is accepted. The callback passed to start fires at most once: it is reset to a
 * default after use, and onDestroy reports a cancellation if it has not fired.
 */
package com.calnorix.boxset.soundcloud

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import com.calnorix.boxset.AuthException

import timber.log.Timber
import java.math.BigInteger
import java.security.SecureRandom

class SoundCloudLoginActivity : AppCompatActivity() {

    /**
     * Read lazily, so the extras are fetched from the activity's intent on first use rather than
     * during construction.
     */
    val callbackScheme: String by lazy { extra<String>(EXTRA_CALLBACK_SCHEME) }
    val clientId: String by lazy { extra<String>(EXTRA_CLIENT_ID) }

    val container: FrameLayout by lazy { FrameLayout(this) }

    /**
     * 130 random bits printed in base 32 give at most 26 digits, which are appended to STATE.
     * Because it is lazy, each activity instance has its own value, so a recreated activity
     * requests and expects a new state.
     */
    private val state: String by lazy { "$STATE.${BigInteger(130, SecureRandom()).toString(32)}" }

    var webview: WebView? = null

    companion object {

        const val EXTRA_CALLBACK_SCHEME = "EXTRA_CALLBACK_SCHEME"
        const val EXTRA_CLIENT_ID = "EXTRA_CLIENT_ID"
        const val STATE = "boxset.SoundCloudLoginActivity"

        private val defaultCallback: (String?, Exception?) -> Unit = { authCode, error ->
            Timber.e("callback not set")
        }

        /**
         * Static, so it outlives any single activity instance. It holds whichever callback start()
         * set most recently, replacing any that was still pending.
         */
        private var callback: (String?, Exception?) -> Unit = defaultCallback

        fun start(context: Context, clientId: String, callbackScheme: String, callback: (String?, Exception?) -> Unit) {
            SoundCloudLoginActivity.callback = callback
            context.startActivity(Intent(context, SoundCloudLoginActivity::class.java)
                    .putExtra(EXTRA_CALLBACK_SCHEME, callbackScheme)
                    .putExtra(EXTRA_CLIENT_ID, clientId)
            )
        }
    }

    fun <T> extra(name: String): T {
        // The cast is unchecked, so a wrong type surfaces only where the value is used.
        @Suppress("UNCHECKED_CAST")
        return intent.extras.get(name) as T
    }

    private fun generateConnectUrl(clientId: String, callbackScheme: String, state: String): String {
        return org.apache.oltu.oauth2.client.request.OAuthClientRequest.authorizationLocation("https://soundcloud.com/connect")
                .setClientId(clientId)
                .setRedirectURI(callbackScheme)
                .setState(state)
                .setResponseType("code")
                .setScope("non-expiring")
                .setParameter("display", "popup")
                .buildQueryMessage()
                .locationUri
    }

    /**
     * The reset is what processComplete detects, so onDestroy does not send a second, cancelling
     * result.
     */
    private fun callCallback(authCode: String?, error: Exception?) {
        callback(authCode, error)
        callback = defaultCallback
    }

    val authEx: AuthException
        get() = AuthException("User cancelled authentication process before completion.")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        webview = WebView(this)
        container.addView(webview)
        setContentView(container)

        // Every navigation in the WebView passes through this client, so it must be installed
        // before the connect page is loaded.
        webview?.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url == null) {
                    val ex = IllegalArgumentException("url is null")
                    Timber.e(ex, ex.message)
                    return false
                }

                // Returning false lets the WebView load any page that is not a callback itself.
                // Only URLs starting with the callback scheme are consumed here.
                return if (!url.startsWith(callbackScheme)) {
                    Timber.w("user navigating away from soundcloud, url: $url")
                    false
                } else {
                    processCallbackUrl(url)
                }
            }
        }

        webview?.loadUrl(generateConnectUrl(clientId, callbackScheme, state))
    }

    // the callback is reset to the default once it has been called
    private val processComplete: Boolean
        get() = callback == defaultCallback

    override fun onDestroy() {
        Timber.d(".")
        // The WebView is detached and dropped before the callback check so that the destroyed
        // activity no longer holds it.
        container.removeView(webview)
        webview = null

        // Leaving before a valid callback URL arrives reports the user as having cancelled. A
        // configuration change is no leaving: the new activity keeps the callback.
        if (!processComplete && !isChangingConfigurations) {
            callCallback(null, authEx)
        }
        super.onDestroy()
    }

    internal fun processCallbackUrl(url: String): Boolean {
        Timber.d(url)
        val uri = Uri.parse(url)
        val returnedState = uri.getQueryParameter("state")
        // A wrong or missing state is rejected without calling back or finishing. The activity
        // stays open, and onDestroy later reports a cancellation.
        return if (returnedState != state) {
            Timber.e("invalid state in callback url: actual state == $returnedState, expected state == $state")
            false
        } else {
            val authCode = uri.getQueryParameter("code")
            Timber.d("auth code: $authCode")
            // A redirect with the right state but no code is reported as a cancellation.
            callCallback(authCode, if (authCode == null) authEx else null)
            finish()
            true
        }
    }
}
