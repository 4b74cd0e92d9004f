/*
 * Wraps the intro view and wires its two outcomes: accepting saves at once, and adjusting launches
 * the edit activity through a launcher registered while attached, whose returned consent map is
 * saved the same way. The host must call refresh to set visibility; saving hides the sheet, and
 * refresh runs again after the account reload.
 */
package via.rider.features.consent_manager.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import via.rider.account.data_manager.AccountManager
import via.rider.features.consent_manager.activity.ConsentManagerEditActivity
import via.rider.features.consent_manager.analytics.ConsentManagerEditScreenSource
import via.rider.features.consent_manager.analytics.ConsentManagerIntroScreenSource
import via.rider.features.consent_manager.usecase.ConsentProfileUpdater
import via.rider.features.consent_manager.viewmodel.ConsentManagerIntroViewModel
import via.rider.features.consent_manager.viewmodel.RiderConsents
import via.rider.util.findFragmentActivity

/**
 * The consent popup at the bottom of the map: shown while the rider has not answered every kind of
 * data tracking. The answer (all accepted, or adjusted on the edit screen) is saved to the rider's
 * profile, after which the popup is checked again.
 */
class ConsentManagerIntroBottomSheet @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val introView = ConsentManagerIntroView(context)
    private var editScreenLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Whether the last refresh showed the popup, so the view model is set up only when the popup
     * goes from hidden to shown.
     */
    private var isShown = false

    init {
        addView(introView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        introView.initView()
        introView.setResultCallback { saveConsent(it) }
        introView.setAdjustSettingCallback { openEditScreen() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registering on the activity's registry under a fixed key lets a plain view receive
        // results; with no hosting activity the launcher stays null, and adjust settings then does
        // nothing.
        val activity = context.findFragmentActivity() as ComponentActivity? ?: return
        editScreenLauncher = activity.activityResultRegistry.register(
            RESULT_KEY,
            ActivityResultContracts.StartActivityForResult(),
        ) { result ->
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            val consents = result.data?.getSerializableExtra(RESULT_CONSENT_DATA) as? HashMap<String, String>
            // Cancelling the edit screen, or returning without the consent map, saves nothing and
            // leaves the popup as it is.
            if (result.resultCode == Activity.RESULT_OK && consents != null) {
                saveConsent(consents)
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Unregistering on detach drops this view's callback from the registry; reattaching
        // registers again under the same key.
        editScreenLauncher?.unregister()
        editScreenLauncher = null
        super.onDetachedFromWindow()
    }

    /**
     * Shows the popup while an answer is missing and hides it otherwise; the first showing is
     * reported.
     */
    fun refresh() {
        val shouldShow = RiderConsents.isUnanswered()
        visibility = if (shouldShow) VISIBLE else GONE
        if (shouldShow && !isShown) {
            introViewModel()?.apply {
                setScreenSource(ConsentManagerIntroScreenSource.popup)
                loadData()
            }
        }
        // Example: the first refresh while unanswered loads; a second while still unanswered loads
        // nothing; once answered it goes GONE and resets, so a later unanswered state loads again.
        isShown = shouldShow
    }

    private fun openEditScreen() {
        val intent = Intent(context, ConsentManagerEditActivity::class.java)
            .putExtra("intentSource", ConsentManagerEditScreenSource.popup)
        editScreenLauncher?.launch(intent)
    }

    /**
     * The popup goes away at once; it is checked again once the account is reloaded with the
     * answer.
     */
    private fun saveConsent(consents: HashMap<String, String>) {
        // The callback given to the updater reloads the account and refreshes on success and
        // failure alike, so after a failure the popup returns if an answer still reads as missing.
        visibility = GONE
        ConsentProfileUpdater {
            AccountManager.get().getNetworkAsync(onSuccess = { refresh() }, onFailed = { refresh() })
        }.updateProfile(context.findFragmentActivity() ?: context, consents)
    }

    private fun introViewModel(): ConsentManagerIntroViewModel? =
        (context.findFragmentActivity() as FragmentActivity?)?.let {
            ViewModelProvider(it).get(ConsentManagerIntroViewModel::class.java)
        }

    private companion object {
        const val RESULT_KEY = "consent_manager_intro_bottom_sheet"
        const val RESULT_CONSENT_DATA = "result_consent_data"
    }
}
