/*
 * Hosts the ConsentManagerIntroFragment declared in the layout and closes with RESULT_OK once
 * consent data is available. That data arrives in one of two ways. The fragment's result callback
 * can supply it, or an activity launched with request code 28 can return OK with an intent. Both
 * paths put the data under "result_consent_data" in the returned intent. The view model is given
 * the signup source before loadData runs.
 */
package via.rider.features.consent_manager.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.lifecycle.ViewModelProvider
import ridewithvia.RMVOnDemand.R
import via.rider.activities.ToolbarBaseActivity
import via.rider.features.consent_manager.analytics.ConsentManagerIntroScreenSource
import via.rider.features.consent_manager.fragment.ConsentManagerIntroFragment
import via.rider.features.consent_manager.viewmodel.ConsentManagerIntroViewModel

class ConsentManagerIntroActivity : ToolbarBaseActivity() {
    companion object

    private lateinit var consentViewModel: ConsentManagerIntroViewModel

    override fun getNavigationIconRes(): Int = R.drawable.ic_back_arrow
    override fun getContentLayoutRes(): Int = R.layout.consent_manager_intro_activity
    override fun getToolbarId(): Int = R.id.toolbar

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        consentViewModel.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment must be declared in consent_manager_intro_activity under this id, because
        // the cast is non-null.
        val consentManagerFragment = supportFragmentManager
            .findFragmentById(R.id.consentManagerFragment) as ConsentManagerIntroFragment

        consentViewModel = ViewModelProvider(this).get(ConsentManagerIntroViewModel::class.java)

        // The callback's value is forwarded unchanged as the result extra.
        consentManagerFragment.setResultCallback {
            val intent = Intent()
            intent.putExtra("result_consent_data", it)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        consentViewModel.setScreenSource(ConsentManagerIntroScreenSource.signup)
        consentViewModel.loadData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any other request code, or a non-OK result, leaves the screen open.
        if (requestCode == 28
            && resultCode == Activity.RESULT_OK) {
            val returnIntent = Intent()

            // With no returned intent nothing is set and the activity stays open. A missing extra
            // is still forwarded, as null.
            data?.run {
                val result = this
                    .getSerializableExtra("result_consent_data")

                returnIntent.putExtra("result_consent_data", result)

                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            }
        }
    }
}
