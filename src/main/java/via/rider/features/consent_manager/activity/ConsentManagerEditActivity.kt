/*
 * Lets the rider turn individual data-tracking consents on or off and sends the choice back to the
 * caller. onCreate gets the activity-scoped ConsentManagerEditViewModel, builds one
 * DataTrackingView per view-model item, and wires up the privacy-policy link and the save button.
 * It then passes the launch source to the view model and asks it to load consent. On save, each
 * view's checked state becomes a GRANTED or REJECTED string keyed by the view's key. That map goes
 * to submitConsent and is also returned as the activity result before the screen closes.
 */
package via.rider.features.consent_manager.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import ridewithvia.RMVOnDemand.R
import via.rider.activities.ToolbarBaseActivity
import via.rider.components.data_tracking.DataTrackingView
import via.rider.features.consent_manager.analytics.ConsentManagerEditScreenSource
import via.rider.features.consent_manager.viewmodel.ConsentManagerEditViewModel

class ConsentManagerEditActivity : ToolbarBaseActivity() {
    companion object

    private lateinit var viewModel: ConsentManagerEditViewModel
    private lateinit var toolbarTitle: TextView
    private lateinit var dataTrackingContainer: LinearLayout
    private lateinit var saveDataTrackingSettings: TextView
    private lateinit var privacyPolicyLink: TextView

    override fun getNavigationIconRes(): Int = R.drawable.ic_back_arrow
    override fun getContentLayoutRes(): Int = R.layout.activity_consent_types
    override fun getToolbarId(): Int = R.id.toolbar

    /**
     * super runs first and the view model is told afterwards, so onBack is reached however back is
     * triggered, including from the toolbar home arrow.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        viewModel.onBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(ConsentManagerEditViewModel::class.java)
        toolbarTitle = findViewById(R.id.toolbar_title)
        dataTrackingContainer = findViewById(R.id.data_tracking_container)
        privacyPolicyLink = findViewById(R.id.privacy_policy_link)
        saveDataTrackingSettings = findViewById(R.id.save_data_tracking_settings)
        toolbarTitle.text = getString(R.string.consent_management_data_tracking)
        // The views must be looked up before this, because population and link setup write
        // straight into them.
        populateDataTrackingViews()
        setupPrivacyPolicyLink()
        setupSaveButton()

        // The launching intent has to carry a ConsentManagerEditScreenSource under this key, since
        // the cast targets a non-null type.
        val source =
            intent.extras?.get("intentSource") as ConsentManagerEditScreenSource
        // The source is set before loadConsent is called.
        viewModel.setScreenSource(source)
        viewModel.loadConsent()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Compares two sets of keys. The first is the map keys taken from the views' getKey(). The
     * second is the consent types of the view model's enabled items. For example, with enabled
     * items A and B, disabled item C, and map {A: GRANTED, B: REJECTED, C: REJECTED}, rejectedSize
     * is 2 and rejectedKeys is [B]. An enabled type that is missing from the map also counts as
     * rejected.
     */
    private fun submitConsent(userConsentTypes: HashMap<String, String>) {
        val rejectedSize =
            userConsentTypes
                .values
                .filter { it == "REJECTED" }
                .size

        val consentKeys = viewModel
            .getDataTrackingItems()
            .filter { it.isEnabled() }
            .map { it.getConsentType() }

        val grantedConsents = userConsentTypes
            .filter { it.value == "GRANTED" }
            .keys

        val rejectedKeys = consentKeys
            .filter { !grantedConsents.contains(it) }

        viewModel.saveConsent(rejectedKeys, rejectedSize)
    }

    private fun populateDataTrackingViews() {
        // Clearing first means a repeated call replaces the rows instead of appending duplicates.
        dataTrackingContainer.removeAllViews()

        viewModel
            .getDataTrackingItems()
            .forEach {
                val dataTracking = DataTrackingView(this)
                dataTracking.setModel(it)

                dataTrackingContainer.addView(
                    dataTracking
                )
            }
    }

    private fun setupPrivacyPolicyLink() {
        val policy = getString(R.string.data_tracking_privacy_policy)
        val hint = getString(R.string.data_tracking_privacy_policy_hint)
        val formattedData = getString(R.string.data_tracking_privacy_policy_pattern, hint, policy)
        val linkSpan = SpannableString(formattedData)
        // The clickable span runs from the first occurrence of the policy text to the end of the
        // formatted string. For example, "Read our Privacy Policy" with policy "Privacy Policy"
        // gives the range 9 to 23.
        val startIndex = linkSpan.indexOf(policy)

        linkSpan.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val policyUrl = viewModel.getPrivacyPolicyUrl()
                    // A null URL makes the tap do nothing.
                    policyUrl?.let {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
                    }
                }

                // Only the colour is set and super is not called, so the default link underline is
                // not drawn.
                override fun updateDrawState(drawState: TextPaint) {
                    drawState.color = getColor(R.color.colorPrimary)
                }
            },
            startIndex,
            linkSpan.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        privacyPolicyLink.text = linkSpan
        // LinkMovementMethod is what routes taps to the ClickableSpan. The transparent highlight
        // hides the pressed-text background.
        privacyPolicyLink.movementMethod = LinkMovementMethod.getInstance()
        privacyPolicyLink.highlightColor = Color.TRANSPARENT
    }

    private fun setupSaveButton() {
        saveDataTrackingSettings.setOnClickListener {
            val userConsentData = HashMap<String, String>()
            val returnIntent = Intent()

            // Only DataTrackingView children are read, so any other child of the container is
            // ignored.
            dataTrackingContainer
                .children
                .filterIsInstance<DataTrackingView>()
                .forEach {
                    userConsentData[it.getKey()] =
                        if (it.isChecked()) "GRANTED"
                        else "REJECTED"
                }

            // The consent is submitted to the view model before the result is set and the activity
            // finishes.
            submitConsent(userConsentData)

            // The HashMap travels as a Serializable extra under the same key the intro screen
            // reads and forwards.
            returnIntent.putExtra("result_consent_data", userConsentData)
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        }
    }
}
