/*
 * Inflates its layout into itself and stays inert until initView attaches the button listeners;
 * the callbacks default to no-ops, so a tap before they are set reaches only the view model.
 */
package via.rider.features.consent_manager.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import via.rider.databinding.ConsentManagerIntroViewBinding
import via.rider.features.consent_manager.viewmodel.ConsentManagerIntroViewModel
import via.rider.util.findFragmentActivity

/**
 * The consent intro: what data tracking is for, with "accept all" and "adjust settings". Accepting
 * hands every kind granted to the result callback; adjusting calls the adjust callback, which
 * opens the edit screen.
 */
class ConsentManagerIntroView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ConsentManagerIntroViewBinding.inflate(LayoutInflater.from(context), this, true)
    private var resultCallback: (HashMap<String, String>) -> Unit = {}
    private var adjustSettingCallback: () -> Unit = {}

    /**
     * The view model of the hosting activity, which knows where the intro is shown.
     */
    private val viewModel: ConsentManagerIntroViewModel?
        get() = (context.findFragmentActivity() as FragmentActivity?)?.let {
            // Looked up on each access rather than cached, so it resolves against the current
            // activity's view model store, and is null when the context has no fragment activity.
            ViewModelProvider(it).get(ConsentManagerIntroViewModel::class.java)
        }

    fun initView() {
        binding.acceptButton.setOnClickListener {
            // Without an activity the accept tap is dropped, so no map reaches the result
            // callback.
            val viewModel = viewModel ?: return@setOnClickListener
            resultCallback(viewModel.onAcceptAll())
        }
        binding.adjustButton.setOnClickListener {
            // The adjust callback runs even when there is no view model.
            viewModel?.onAdjustSettings()
            adjustSettingCallback()
        }
    }

    fun setResultCallback(callback: (HashMap<String, String>) -> Unit) {
        resultCallback = callback
    }

    fun setAdjustSettingCallback(callback: () -> Unit) {
        adjustSettingCallback = callback
    }
}
