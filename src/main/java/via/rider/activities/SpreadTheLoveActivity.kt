/*
 * Shows the referral sharing screen. onCreate binds the progress overlay and requests share
 * configurations. On success it renders the title, subtitle, referral code button and native share
 * button. On a first error it makes one fallback request, whose listener renders either that
 * response or an empty state. The promo code is read from the share configuration repository, and
 * the free rides intent flag decides both whether the code is shown and which screen is reported
 * to analytics.
 */
package via.rider.activities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import ridewithvia.RMVOnDemand.R

import via.rider.analytics.AnalyticsTracker
import via.rider.analytics.enums.AccessFromScreenEnum
import via.rider.analytics.logs.account.ShareAppButtonAnalyticsLog
import via.rider.components.CustomButton
import via.rider.components.CustomTextView
import via.rider.frontend.entity.sharing.ShareContent
import via.rider.frontend.response.GetShareConfigurationsResponse
import via.rider.infra.analytics.AnalyticsLogger
import via.rider.infra.logging.ViaLogger
import via.rider.infra.utils.ObjectUtils
import via.rider.interfaces.ShareConfigurationsCallback
import via.rider.managers.ShareConfigurationsManager
import via.rider.util.ExternalLinkUtils

/**
 * The overrides near the end give ToolbarBaseActivity this screen's content layout, toolbar id,
 * title and back icon.
 */
class SpreadTheLoveActivity : ToolbarBaseActivity() {

    /**
     * The helpers here are static and take the activity as an argument, so they reach its private
     * members without capturing a listener instance.
     */
    companion object {
        @JvmStatic
        fun buildIntent(context: Context?, promoCode: String?, isFreeRidesEnabled: Boolean) =
                Intent(context, SpreadTheLoveActivity::class.java).apply {
                    // The promo code extra is added only when it is non-empty. The free rides flag
                    // is always written, so the false default read later only applies to intents
                    // built elsewhere.
                    if (!promoCode.isNullOrEmpty()) {
                        putExtra(
                            "PromoCodeExtra",
                            promoCode
                        )
                    }
                    putExtra(
                        "FreeRidesEnabledExtra",
                        isFreeRidesEnabled
                    )
                }

        /** The same as [buildIntent]. */
        @JvmStatic
        fun createIntent(context: Context?, promoCode: String?, isFreeRidesEnabled: Boolean) =
                buildIntent(context, promoCode, isFreeRidesEnabled)

        private val logger = ViaLogger.getLogger(SpreadTheLoveActivity::class.java)

        private fun copyPromoCodeToClipboard(
            tvReferralCode: CustomButton,
            activity: SpreadTheLoveActivity,
            view: View
        ) {
            // errorMsg holds the activity's promo code.
            val errorMsg = activity.promoCode
            // An empty code copies nothing. Only the promo code is copied, not the label shown
            // before it on the button.
            if (TextUtils.isEmpty(errorMsg)) return

            val clipboard: ClipboardManager =
                activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // "promo_code" is only the clip's label; the copied text is the code itself.
            val clip: ClipData = ClipData.newPlainText("promo_code", errorMsg)
            clipboard.setPrimaryClip(clip)

            Toast.makeText(
                activity,
                activity.getString(R.string.copied_to_clipboard),
                Toast.LENGTH_SHORT
            )
                .show()
        }

        private fun shareViaNative(
            activity: SpreadTheLoveActivity,
            nativeShareString: String?,
            _ignored: View
        ) {
            // The share is recorded with the current screen, the "native" channel and the promo
            // code before the text goes to the system share flow.
            AnalyticsTracker.fromContext(activity).trackAnalyticsLog(
                ShareAppButtonAnalyticsLog(
                    activity.accessFromScreen,
                    activity.shareChannel,
                    activity.promoCode
                )
            )
            ExternalLinkUtils.shareText(activity, nativeShareString)
        }

        private fun fetchPromoCode(activity: SpreadTheLoveActivity): String? {
            // Returns null when the repository holds no sharing response yet.
            return activity.shareConfigurationRepository.sharingResponse?.promoCode
        }
    }

    private var progressLayout: View? = null

    private fun bindProgressLayout() {
        progressLayout = findViewById(R.id.progress_layout)
    }

    private val promoCode: String
        get() {
            // An empty string replaces a missing code, so callers never get null. For example,
            // with no response cached, the referral button shows the label followed by an empty
            // code, and tapping it copies nothing.
            return ObjectUtils.resolve { fetchPromoCode(this) }
                .orElse("")
        }

    private val isFreeRidesEnabled: Boolean
        get() = intent.getBooleanExtra("FreeRidesEnabledExtra", false)

    /**
     * For example, an intent with FreeRidesEnabledExtra set to true reports FreeRides; a missing
     * or false extra reports Share.
     */
    private val accessFromScreen: AccessFromScreenEnum
        get() {
            return if (isFreeRidesEnabled) AccessFromScreenEnum.FreeRides else AccessFromScreenEnum.Share
        }

    private val shareChannel: String
        get() = "native"

    /**
     * The progress overlay is shown before the request. The success path below hides it, and the
     * error path leaves the hiding to the fallback listener.
     */
    private fun loadShareConfigurations() {
        setProgressVisible(true)
        val accountWrapper = getWhoAmIOrNull()
        ShareConfigurationsManager().fetchConfigurations(
            context = this,
            accountWrapper,
            true,
            object : ShareConfigurationsCallback {
            // Only one fallback attempt is made. If it fails too,
            // ShareConfigurationsListener.onError renders an empty state and does not retry.
            override fun onError(t: Throwable) {
                ShareConfigurationsManager().fetchConfigurationsFallback(
                    context = this@SpreadTheLoveActivity,
                    getWhoAmIOrNull(),
                    true,
                    ShareConfigurationsListener(this@SpreadTheLoveActivity)
                )
            }

            override fun onSuccess(shareConfigResponse: GetShareConfigurationsResponse) {
                showShareContent(
                    shareConfigResponse.shareMessage,
                    findShareMessage(shareConfigResponse),
                    hasNativeShareOption(shareConfigResponse)
                )
                setProgressVisible(false)
            }
        })
    }

    /**
     * Requires bindProgressLayout to have run first; otherwise progressLayout is null and the !!
     * throws.
     */
    private fun setProgressVisible(toShowProgressView: Boolean) {
        progressLayout!!.visibility =
                if (toShowProgressView) View.VISIBLE else View.GONE
    }

    private fun setupReferralCode() {
        val tvReferralCode: CustomButton = findViewById(R.id.tv_referral_code)

        // The button text is built as a grey label, a space, then the promo code in the primary
        // color. Each span covers exactly its own string, from 0 to its length.
        if (isFreeRidesEnabled) {
            val str = SpannableString(getString(R.string.share_your_referral_code))
            str.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_grey100)),
                    0,
                    str.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            tvReferralCode.text = str
            tvReferralCode.append(" ")

            val code = SpannableString(promoCode)
            code.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)),
                    0,
                    code.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            tvReferralCode.append(code)
            tvReferralCode.visibility = View.VISIBLE

            tvReferralCode.setOnClickListener { view ->
                copyPromoCodeToClipboard(tvReferralCode, this, view)
            }
        } else {
            // INVISIBLE rather than GONE, so the button still takes up its space in the layout.
            tvReferralCode.visibility =  View.INVISIBLE
        }
    }

    private fun setupNativeShareButton(
        nativeShareString: String?,
        isNativeShareEnabled: Boolean
    ) {
        val btnShare = findViewById<View>(R.id.share_btn)

        // Both conditions must hold. For example, a response that has a Native option whose
        // shareMessage is null hides the button.
        if (!TextUtils.isEmpty(nativeShareString) && isNativeShareEnabled) {
            findViewById<View>(R.id.share_btn).setOnClickListener { view ->
                shareViaNative(this, nativeShareString, view)
            }
            btnShare.visibility =  View.VISIBLE
        } else {
            btnShare.visibility =  View.GONE
        }
    }

    private fun setSubtitle(subTitleStr: String?) {
        val tvScreenSubTitle = findViewById<CustomTextView>(R.id.tvScreenSubTitle)

        // A null or empty subtitle hides the view instead of showing blank text.
        if (TextUtils.isEmpty(subTitleStr)) {
            tvScreenSubTitle.visibility = View.GONE
        } else {
            tvScreenSubTitle.text = subTitleStr
            tvScreenSubTitle.visibility = View.VISIBLE
        }
    }

    private fun showTitle() {
        findViewById<CustomTextView>(R.id.tvScreenTitle).visibility = View.VISIBLE
    }

    private fun showShareContent(
        subTitleStr: String?,
        nativeShareString: String?,
        isNativeShareEnabled: Boolean
    ) {
        showTitle()
        setSubtitle(subTitleStr)
        setupReferralCode()
        setupNativeShareButton(nativeShareString, isNativeShareEnabled)
    }

    override fun getContentLayoutRes() = R.layout.spread_the_love
    override fun getToolbarId() = R.id.toolbar
    override fun getToolbarTitleText() = "via.rider.repository.SHARE_TOOLBAR_TITLE"
    override fun getNavigationIconRes() = R.drawable.ic_back_arrow

    /**
     * Returns the Native option's own message, which can be null even when the option exists.
     */
    private fun findShareMessage(shareConfigResponse: GetShareConfigurationsResponse): String? {
        val sharingOption = findNativeShareOption(shareConfigResponse)
        return sharingOption?.shareMessage
    }

    /**
     * Returns the first option whose type equals "Native" exactly (case-sensitive). It returns
     * null when the list is null, empty or has no match.
     */
    private fun findNativeShareOption(shareConfigResponse: GetShareConfigurationsResponse): ShareContent? {
        val sharingOptions: List<ShareContent>? = shareConfigResponse.referralSharingOptions

        sharingOptions?.forEach {
            if (it.type.equals("Native")) {
               return it
            }
        }

        return null
    }

    private fun hasNativeShareOption(shareConfigResponse: GetShareConfigurationsResponse): Boolean {
        return findNativeShareOption(shareConfigResponse) != null
    }

    /**
     * The binding must come before the load, because loading calls setProgressVisible, which
     * dereferences progressLayout.
     */
    private fun initViews() {
        bindProgressLayout()
        loadShareConfigurations()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsLogger.logCustomEvent("Opening the referral screen")
        logger.debug("onCreate()")
        initViews()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var isHandled = false

        when (item.itemId) {
            // Only the toolbar's home button is handled here, and it closes the screen. Every
            // other item is passed to the base class.
            android.R.id.home -> {
                finish()
                isHandled = true
            }
        }

        return isHandled || super.onOptionsItemSelected(item)
    }

    /**
     * Handles the fallback request. On error it renders with null texts and no native option,
     * which hides the subtitle and the share button; the referral code still follows the free
     * rides flag.
     */
    class ShareConfigurationsListener(private val activity: SpreadTheLoveActivity) : ShareConfigurationsCallback {
        override fun onError(t: Throwable) {
            activity.showShareContent(null, null, false)
            activity.setProgressVisible(false)
        }

        /**
         * Renders the same way as the first request's success path.
         */
        override fun onSuccess(shareConfigResponse: GetShareConfigurationsResponse) {
            activity.showShareContent(
                shareConfigResponse.shareMessage,
                activity.findShareMessage(shareConfigResponse),
                activity.hasNativeShareOption(shareConfigResponse)
            )
            activity.setProgressVisible(false)
        }
    }
}
