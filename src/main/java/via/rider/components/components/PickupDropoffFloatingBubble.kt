/*
 * Shows the pickup/dropoff bubble, bound to the same view-model type as the floating pin. Before
 * layout it presents its container to TalkBack as a button, so screen readers announce it as
 * something that can be tapped.
 */
package via.rider.components.components

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.MutableLiveData
import ridewithvia.RMVOnDemand.R
import via.rider.databinding.PickupDropoffFloatingBubbleBinding
import via.rider.infra.utils.AccessibilityUtils
import via.rider.viewmodel.FloatingPinViewModel
import via.smvvm.BaseCustomView

class PickupDropoffFloatingBubble @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseCustomView<PickupDropoffFloatingBubbleBinding, FloatingPinViewModel>(
    context,
    attrs,
    defStyleAttr,
) {
    override fun onBeforeLayout() {
        AccessibilityUtils.changeTalkBackViewClassNameToButton(binding.llPickupDropoffFloatingBubbleContainer)
    }

    override fun getLayoutResourceId(): Int = R.layout.pickup_dropoff_floating_bubble_layout

    /**
     * The view model is only handed to the binding here, and no lifecycle owner is set on it.
     */
    override fun onViewModelAttached(customViewModel: MutableLiveData<FloatingPinViewModel>) {
        binding.setViewModel(customViewModel)
    }
}
