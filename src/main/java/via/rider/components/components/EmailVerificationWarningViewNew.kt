/*
 * A data-binding custom view that inflates the unverified-email card and copies its view model
 * into it by hand. Attaching the live data calls onViewModelChanged with its current value, which
 * overwrites the message text and the action icon's click listener.
 */
package via.rider.components.components

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.MutableLiveData
import ridewithvia.RMVOnDemand.R
import via.rider.databinding.CardBindingBase
import via.rider.viewmodel.EmailVerificationWarningViewModel
import via.smvvm.BaseCustomView

/**
 * The card over the map that tells the rider the email address is not verified yet, with an
 * action to send the verification email again. Its visibility is bound by the map screen; its
 * text and action come from the [EmailVerificationWarningViewModel].
 */
class EmailVerificationWarningViewNew @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseCustomView<CardBindingBase, EmailVerificationWarningViewModel>(context, attrs, defStyleAttr) {

    override fun getLayoutResourceId(): Int = R.layout.email_not_verified_component_layout

    /**
     * The card's layout has no variable for this view model: its values are applied in
     * [onViewModelChanged] each time the live data is set.
     */
    override fun onViewModelAttached(viewModel: MutableLiveData<EmailVerificationWarningViewModel>?) {
        onViewModelChanged(viewModel?.value)
    }

    override fun onViewModelChanged(viewModel: EmailVerificationWarningViewModel?) {
        binding.messageText.text = viewModel?.getWarningText()
        // A null view model clears both the text and the listener, so the icon drops the previous
        // model's action instead of keeping it.
        binding.actionIcon.setOnClickListener(
            viewModel?.let { model -> OnClickListener { view -> model.onActionClicked(view) } }
        )
    }
}
