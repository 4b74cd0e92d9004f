/*
 * Hosts the consent intro view and relays the rider's consent choices to a callback supplied by
 * the caller. setResultCallback must be called before the view is created, because onViewCreated
 * hands the callback to the intro view and reading an unset lateinit field throws. The
 * adjust-settings action opens ConsentManagerEditActivity for a result. onActivityResult then
 * passes the map returned by the edit screen to the same callback, so choices from both screens
 * end in one place.
 */
package via.rider.features.consent_manager.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import java.util.HashMap
import ridewithvia.RMVOnDemand.R
import via.rider.databinding.ConsentIntroFragmentBinding
import via.rider.features.consent_manager.activity.ConsentManagerEditActivity
import via.rider.features.consent_manager.analytics.ConsentManagerEditScreenSource
import via.rider.features.consent_manager.analytics.ConsentManagerIntroScreenSource
import via.rider.features.consent_manager.viewmodel.ConsentManagerIntroViewModel

class ConsentManagerIntroFragment : Fragment() {

    private lateinit var binding: ConsentIntroFragmentBinding
    private lateinit var resultCallback: (HashMap<String, String>) -> Unit

    fun setResultCallback(callback: (HashMap<String, String>) -> Unit) {
        this.resultCallback = callback
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 28 is the request code used when opening the edit screen
        if (requestCode == 28 && resultCode == Activity.RESULT_OK && data != null) {
            val resultData =
                data.getSerializableExtra("result_consent_data") as HashMap<String, String>
            resultCallback(resultData)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ConsentIntroFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.consentManagerIntroView.initView()
        binding.consentManagerIntroView.setResultCallback(resultCallback)

        binding.consentManagerIntroView.setAdjustSettingCallback {
            // The screen source is read from the activity-scoped view model, so the fragment must
            // be attached to a FragmentActivity. A popup source maps to the edit screen's popup
            // source, and any other source maps to signup.
            val screenSouce =
                (activity as FragmentActivity).let { ViewModelProvider(it).get(ConsentManagerIntroViewModel::class.java).getScreenSource() }
            val source =
                if (screenSouce == ConsentManagerIntroScreenSource.popup) ConsentManagerEditScreenSource.popup
                else ConsentManagerEditScreenSource.signup
            val intent = Intent(activity, ConsentManagerEditActivity::class.java)
            intent.putExtra("intentSource", source)
            startActivityForResult(intent, 28)

            activity?.overridePendingTransition(
                R.anim.start_activity_slide_enter,
                R.anim.start_activity_slide_exit
            )
        }
    }
}
