/*
 * onCreate reads the intent data, builds the page address once through the lazy urlToLoad, and
 * either finishes at once when there is none or sets up the WebView. The WebView client records
 * each page's URL in currentUrl. getUpdatedWebViewUrl reports that URL to WebUrlValidator along
 * with the allowed domains from the intent data. isRemoteInteractionAllowed rests on that check,
 * and the JavaScript bridge calls it before finishing the screen. Back presses go through
 * handleBackPressed and the contract from createFlutterContract first.
 */
package via.rider.activities.tickets

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import ridewithvia.RMVOnDemand.R
import via.rider.activities.ToolbarBaseActivity
import via.rider.activities.tickets.flutterinterface.contract.FlutterInitParams
import via.rider.analytics.enums.AccessFromScreenEnum
import via.rider.features.navigation.NavigationDispatcher
import via.rider.features.payment_methods.model.PaymentMethodsContainer
import via.rider.features.payments.providers.PaymentClientsContainer
import via.rider.features.payments.usecase.ConfirmPaymentUseCase
import via.rider.infra.logging.ViaLogger
import via.rider.interfaces.web.WebUrlValidator
import java.io.Serializable
import org.json.JSONObject

/**
 * The rider's tickets as a remote page: buying tickets, the tickets bought and adding one. The page
 * address and what to open in it come in [RemoteTicketsActivityIntentData]; the page is shown in a
 * WebView here, and a subclass may show it in another UI by overriding [initTicketingView] and
 * [createFlutterContract]. Back steps back through the page first. The page finishes the screen
 * through its JavaScript bridge: with OK once the tickets flow is done, or cancelled.
 */
open class RemoteTicketsActivity : ToolbarBaseActivity(), WebUrlValidator {

    /**
     * JvmField exposes these as plain fields so the Java members injector can assign them; they
     * are null until it does.
     */
    @JvmField
    var paymentClientsContainer: PaymentClientsContainer? = null

    @JvmField
    var confirmPaymentUseCase: ConfirmPaymentUseCase? = null

    @JvmField
    var ticketsNavigator: NavigationDispatcher? = null

    /**
     * Set on the first inject() call, so later calls do nothing.
     */
    private var injected = false
    private var webView: WebView? = null
    /**
     * The URL that most recently started or finished loading; null before the first page.
     */
    private var currentUrl: String? = null

    protected open val tag: String
        get() = "RemoteTicketsActivity"

    /**
     * Lazy, so the tag is read on first use, after construction, and a subclass's override of tag
     * is the one used.
     */
    protected val logger: ViaLogger by lazy { ViaLogger.getLogger(tag) }

    protected val intentData: RemoteTicketsActivityIntentData? by lazy {
        // Null when the extra is missing or holds another type, because the cast is a safe one.
        intent?.getSerializableExtra(EXTRA_INTENT_DATA) as? RemoteTicketsActivityIntentData
    }

    /**
     * The page to open: the override location when given, else the page URL, with the deep-link
     * path of a ticket appended and the sign-in token and tickets a link carried.
     */
    protected val urlToLoad: Uri? by lazy { intentData?.let { buildUrl(it) } }

    /**
     * What this screen tells the remote page.
     */
    protected val outputInterface: FlutterInitParams by lazy { createFlutterContract() }

    /**
     * Casts the Hilt component to TicketsActivityInjector, which throws if the component does not
     * implement it.
     */
    override fun inject() {
        if (!injected) {
            injected = true
            (generatedComponent() as TicketsActivityInjector).injectRemoteTicketsActivity(this)
        }
    }

    override fun getContentLayoutRes(): Int = R.layout.web_content

    override fun getToolbarId(): Int = R.id.toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title is set even when the screen then finishes for lack of a page.
        findViewById<TextView>(R.id.toolbar_title)?.text = intentData?.title
        // This is the first use of urlToLoad, which builds the address. With no override location
        // and no URL it is null, and the screen closes without loading anything.
        if (urlToLoad == null) {
            logger.warning("Remote tickets opened without a page")
            finish()
            return
        }
        initTicketingView()
    }

    /**
     * Shows the page in the layout's WebView.
     */
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    protected open fun initTicketingView() {
        // Without a webview in the layout nothing loads and webView stays null, so back presses
        // fall through to the default handling.
        val view = findViewById<WebView>(R.id.webview) ?: return
        webView = view
        view.settings.javaScriptEnabled = true
        view.settings.domStorageEnabled = true
        // Registered before loadUrl so the bridge exists when the page first runs; the page
        // reaches it as a global object named by JS_BRIDGE_NAME.
        view.addJavascriptInterface(TicketsJsBridge(), JS_BRIDGE_NAME)
        view.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                // Recorded on start as well as on finish, so the domain check sees a new page as
                // soon as it begins loading.
                currentUrl = url
                setProgressVisible(true)
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String?) {
                currentUrl = url
                setProgressVisible(false)
                super.onPageFinished(view, url)
            }
        }
        // urlToLoad is not null here, because onCreate returns before this call when it is.
        view.loadUrl(urlToLoad.toString())
    }

    /**
     * The page learns of a back press by stepping back in its history.
     */
    protected open fun createFlutterContract(): FlutterInitParams = object : FlutterInitParams {
        override fun notifyBackPressed() {
            // Does nothing when the page has no history to go back to.
            webView?.takeIf { it.canGoBack() }?.goBack()
        }
    }

    /**
     * Back goes to the previous page while the page has one; true when it was handled so.
     */
    protected open fun handleBackPressed(): Boolean {
        // False when there is no WebView or no history, which leaves the press to the activity's
        // default handling.
        if (webView?.canGoBack() == true) {
            outputInterface.notifyBackPressed()
            return true
        }
        return false
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (!handleBackPressed()) {
            super.onBackPressed()
        }
    }

    /**
     * The page may drive this screen only while it is on one of the domains allowed to run
     * JavaScript.
     */
    open fun isRemoteInteractionAllowed(): Boolean = isAllowedJavaScriptUrl()

    /**
     * Empty before any page starts loading.
     */
    override fun getUpdatedWebViewUrl(): String = currentUrl.orEmpty()

    /**
     * Copied into a new ArrayList because the interface returns that type; null when there is no
     * intent data or no domain list.
     */
    override fun getAllowedJavaScriptUrlList(): ArrayList<String>? =
        intentData?.javaScriptAllowedDomains?.let { ArrayList(it) }

    private fun setProgressVisible(visible: Boolean) {
        findViewById<View>(R.id.progress_layout)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * A non-empty override location wins over url; when both are null or empty the result is null.
     */
    private fun buildUrl(data: RemoteTicketsActivityIntentData): Uri? {
        val base = data.overrideLocation?.takeIf { it.isNotEmpty() } ?: data.url
        if (TextUtils.isEmpty(base)) return null
        val builder = Uri.parse(base).buildUpon()
        // Slashes at both ends are trimmed so the path joins with a single separator: base path
        // /tickets with /ticket/42/ becomes /tickets/ticket/42. appendEncodedPath adds it without
        // encoding, and a path that is empty after trimming is skipped.
        data.ticketDeepLinkURLPath?.trim('/')?.takeIf { it.isNotEmpty() }?.let { builder.appendEncodedPath(it) }
        // A link's sign-in token and chosen tickets go on to the page under the link's own names.
        data.viaToken?.let { builder.appendQueryParameter("via_token", it) }
        // An empty map adds no parameter. Otherwise the counts go as one JSON object: a map of
        // adult to 2 becomes {"adult":2}, which appendQueryParameter percent-encodes.
        data.chosenTickets?.takeIf { it.isNotEmpty() }?.let {
            builder.appendQueryParameter("tickets", JSONObject(it).toString())
        }
        return builder.build()
    }

    /**
     * The bridge the page calls, by the name [JS_BRIDGE_NAME]; calls from a page outside the
     * allowed domains are ignored.
     */
    private inner class TicketsJsBridge {

        /**
         * JavascriptInterface methods run on a WebView thread, not the main one, so setting the
         * result and finishing are posted to the UI thread.
         */
        @JavascriptInterface
        fun onSuccess() {
            if (isRemoteInteractionAllowed()) {
                runOnUiThread {
                    setResult(RESULT_OK)
                    finish()
                }
            }
        }

        @JavascriptInterface
        fun onCancel() {
            if (isRemoteInteractionAllowed()) {
                runOnUiThread { finish() }
            }
        }
    }

    /**
     * What the tickets page is opened with: its title, address and the domains allowed to run
     * JavaScript; the screen it was opened from; the rider's payment methods; the request,
     * proposal and ticket it is about; whether the ticket is active and which page (stage) of the
     * tickets to show; whether it was opened from a link; an address replacing the page's; the
     * sign-in token and ticket counts a link carried; the ticket's deep-link path; and whether the
     * page wants its sign-in data fetched ahead.
     */
    class RemoteTicketsActivityIntentData @JvmOverloads constructor(
        val title: String?,
        val url: String?,
        val javaScriptAllowedDomains: List<String>?,
        val accessFromScreen: AccessFromScreenEnum?,
        val paymentMethodsContainer: PaymentMethodsContainer? = null,
        val requestId: String? = null,
        val proposalId: String? = null,
        val proposalUuid: String? = null,
        val isActivated: Boolean? = null,
        val stage: RemoteTicketsStage? = null,
        val isFromDeeplink: Boolean = false,
        val overrideLocation: String? = null,
        val viaToken: String? = null,
        val chosenTickets: Map<String, Int>? = null,
        val comingFromTicketId: String? = null,
        val ticketDeepLinkURLPath: String? = null,
        val preFetchAuthenticationData: Boolean = false,
    ) : Serializable

    /**
     * The extra keys are private, so callers build the intent through createIntent.
     */
    companion object {
        private const val EXTRA_INTENT_DATA = "via.rider.activities.RemoteTicketsActivity.EXTRA_INTENT_DATA"
        private const val EXTRA_REMOTE_TICKETS_TOKEN = "via.rider.activities.RemoteTicketsActivity.EXTRA_REMOTE_TICKETS_TOKEN"
        /**
         * The page's script must call the bridge by exactly this name.
         */
        private const val JS_BRIDGE_NAME = "WebviewJsInterface"

        /**
         * The intent that opens the tickets page; a sign-in token from a link is also put on its
         * own, so the link handling can tell a tickets launch apart.
         */
        @JvmStatic
        fun createIntent(context: Context, data: RemoteTicketsActivityIntentData): Intent =
            Intent(context, RemoteTicketsActivity::class.java).apply {
                // The whole data object goes in as one Serializable extra, so every value it holds
                // must be serializable for the intent to be sent.
                putExtra(EXTRA_INTENT_DATA, data)
                data.viaToken?.let { putExtra(EXTRA_REMOTE_TICKETS_TOKEN, it) }
            }
    }
}
