package com.calnorix.boxset.soundcloud

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.view.Window
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import com.calnorix.boxset.AuthException
import com.calnorix.infrastructure.android.bindExtra
import timber.log.Timber
import org.apache.oltu.oauth2.client.request.OAuthClientRequest.authorizationLocation
import java.math.BigInteger
import java.security.SecureRandom

class SoundCloudLoginFragment : DialogFragment() {

    var webview: WebView? = null

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        // This must run before the dialog's content is set.
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        val context = inflater.context
        val layout = RelativeLayout(context).apply {
            layoutParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
        val view = createAuthWebView(context).apply {
            layout.addView(this)
            (layoutParams as RelativeLayout.LayoutParams).apply {
                height = LayoutParams.MATCH_PARENT
                width = LayoutParams.MATCH_PARENT
            }.let { layoutParams = it }
        }
        WebViewHud(layout).apply {
            val client = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, urlString: String?): Boolean {
                    Timber.d("url = $urlString")
                    if (urlString == null) {
                        val ex = IllegalArgumentException("url is null")
                        Timber.e(ex, ex.message)
                        return false
                    }
                    // any url without the callback scheme is loaded normally by the webview
                    if (!urlString.contains(callbackScheme)) {
                        Timber.w("user navigating away from soundcloud, url: $urlString")
                        return false
                    }
                    // process the callback url expected as a result of the login process.
                    return processCallbackUrl(urlString)
                }

                override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // The hud is shown for the whole time a page is loading and hidden once it
                    // finishes.
                    show()
                }

                override fun onPageFinished(view: WebView, url: String?) {
                    super.onPageFinished(view, url)
                    Timber.d("url = $url")
                    hide(true)
                }
            }
            view.webViewClient = client
            view.webChromeClient = object : WebChromeClient() {
                // Popups the login page opens get their own webview on top of the layout. It
                // shares both clients, so a callback reached inside a popup is still caught.
                // Returning true after handing it to the transport tells the opener that the
                // window exists.
                override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
                    Timber.d("url = ${view.url}, resultMsg = $resultMsg")
                    val context = view.context
                    val chromeClient = this
                    val popup = createAuthWebView(context).apply {
                        layout.addView(this)
                        (layoutParams as RelativeLayout.LayoutParams).apply {
                            height = LayoutParams.MATCH_PARENT
                            width = LayoutParams.MATCH_PARENT
                        }.let { layoutParams = it }
                        webChromeClient = chromeClient
                        webViewClient = client
                    }
                    val transport = resultMsg.obj as WebView.WebViewTransport
                    transport.webView = popup
                    resultMsg.sendToTarget()
                    return true
                }

                // Only the popup's own webview is removed. The first webview stays in the layout.
                override fun onCloseWindow(window: WebView) {
                    layout.removeView(window)
                }
            }
            view.loadUrl(generateConnectUrl(clientId, callbackScheme, state))
        }
        webview = view
        return layout
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Cookies are cleared before every login so an earlier session is not reused. Older
        // versions need the CookieSyncManager path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().apply {
                removeAllCookies(null)
                flush()
            }
        } else {
            CookieSyncManager.createInstance(context).startSync()
            CookieManager.getInstance().apply {
                removeAllCookie()
                removeSessionCookie()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume so the dialog always fills the screen.
        dialog.window.apply {
            attributes = dialog.window.attributes.apply {
                height = WindowManager.LayoutParams.MATCH_PARENT
                width = WindowManager.LayoutParams.MATCH_PARENT
            }
        }
    }

    override fun onDestroy() {
        Timber.d(".")
        webview = null
        // Leaving without a delivered result reports a cancellation through authEx with a null
        // code.
        if (!processComplete) {
            callCallback(null, authEx)
        }
        super.onDestroy()
    }

    /**
     * handles the callback url of the login process. if the url carries the
     * expected state, the auth code (or an error when it is missing) is passed
     * to the callback.
     *
     * @param callbackUri the callback url reached by the login process.
     *
     * @return true if the url carried the expected state and was handled,
     *         false otherwise
     */
    internal fun processCallbackUrl(callbackUri: String): Boolean {
        Timber.d(callbackUri)
        val uri = Uri.parse(callbackUri)
        val actualState = uri.getQueryParameter("state")
        // A mismatched or missing state returns false, so the webview loads the url as a normal
        // page and no result is delivered.
        if (actualState != state) {
            Timber.e("invalid state in callback url: actual state == $actualState")
            return false
        }
        val authCode = uri.getQueryParameter("code")
        Timber.d("auth code: $authCode")
        // A matching state with no code is reported as a cancellation.
        callCallback(authCode, if (authCode == null) authEx else null)
        return true
    }

    private fun callCallback(authCode: String?, e: Exception?) {
        callback(authCode, e)
        // A destroyed manager takes no transaction, and one whose state is saved takes one only
        // with state loss allowed; a fragment destroyed with its activity needs no dismiss.
        if (!fragmentManager.isDestroyed) dismissAllowingStateLoss()
        // Resetting to the default marks the process complete, so onDestroy won't report a
        // cancellation after a result was delivered.
        callback = defaultCallback
    }

    /**
     * Each read creates a new exception.
     */
    val authEx: AuthException get() = AuthException("Login Cancelled")

    /**
     * true once the callback has been consumed and reset to the default one.
     */
    private val processComplete: Boolean get() = callback == defaultCallback

    private fun generateConnectUrl(clientId: String, callbackScheme: String, state: String): String = authorizationLocation("https://soundcloud.com/connect")
            .setClientId(clientId)
            .setRedirectURI(callbackScheme)
            .setState(state)
            .setResponseType("code")
            .setScope("non-expiring")
            .setParameter("display", "popup")
            .buildQueryMessage().locationUri

    companion object {
        const val EXTRA_CALLBACK_SCHEME = "EXTRA_CALLBACK_SCHEME"
        const val EXTRA_CLIENT_ID = "EXTRA_CLIENT_ID"
        const val STATE = "boxset.SoundCloudLoginActivity"
        /**
         * Starting point for launching the webview auth
         * process.
         *
         * @param clientId   - Soundcloud client id
         *
         * @param callbackScheme - Soundcloud callback scheme
         *
         * @param callback   - callback to fire when a result comes in.
         */
        fun create(clientId: String, callbackScheme: String, callback: ((String?, Exception?) -> Unit)): SoundCloudLoginFragment {
            // The callback lives in the companion object, so it is shared by all instances, and
            // each call to create replaces the previous one.
            this.callback = callback
            return SoundCloudLoginFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_CALLBACK_SCHEME, callbackScheme)
                    putString(EXTRA_CLIENT_ID, clientId)
                }
            }
        }

        private val defaultCallback: ((String?, Exception?) -> Unit) = { _, _ -> Timber.e("callback not set") }

        private var callback: ((String?, Exception?) -> Unit) = defaultCallback
    }

    /**
     * per-instance state value sent with the connect url and expected back in the callback url.
     */
    private val state: String = STATE + "." + BigInteger(130, SecureRandom()).toString(32)

    private val callbackScheme: String by bindExtra(EXTRA_CALLBACK_SCHEME)
    private val clientId: String by bindExtra(EXTRA_CLIENT_ID)
}
