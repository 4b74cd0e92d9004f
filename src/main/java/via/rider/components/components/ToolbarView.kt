/*
 * Lays the map screen's toolbar over the map. The base custom view inflates the layout and hands
 * in the toolbar view model, which goes straight to the data binding so the buttons act on it. The
 * screen registers the three public observers on its own LiveData to drive the payment chip and
 * the menu button. Other views reach in for the badge, the cancel-proposal button and the height
 * the toolbar takes above the proposals.
 */
package via.rider.components.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.pelvevan.design_system.atom.IconSource
import ridewithvia.RMVOnDemand.R
import via.rider.databinding.AbstractToolbarBinding
import via.rider.features.payment_methods.model.PaymentMethodUiModel
import via.rider.viewmodel.ToolbarViewModel
import via.smvvm.BaseCustomView

/**
 * The map screen's toolbar: the side menu button with its badge, the ride action buttons and the
 * rider's payment method. Its buttons are bound to the [ToolbarViewModel]; the payment chip and the
 * menu button follow the observers below, which the screen registers for its lifetime.
 */
class ToolbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseCustomView<AbstractToolbarBinding, ToolbarViewModel>(context, attrs, defStyleAttr) {

    /**
     * Shows the current payment method in the toolbar's payment chip.
     */
    val paymentMethodObserver: Observer<PaymentMethodUiModel?> = Observer { paymentMethod ->
        val icon = paymentMethod?.icon
        // Only a resource icon can be shown. Any other icon source, or a null payment method,
        // passes a null resource id, and a null method also passes a null last-four text.
        binding.paymentView.setPaymentMethod(
            (icon as? IconSource.Resource)?.resourceId,
            paymentMethod?.fullLastFour
        )
    }

    /**
     * A null visibility from the LiveData hides the chip rather than leaving it as it was; the
     * menu button observer below does the same.
     */
    val paymentViewVisibilityObserver: Observer<Int> = Observer { visibility ->
        binding.paymentView.visibility = visibility ?: View.GONE
    }

    val hamburgerMenuButtonVisibilityObserver: Observer<Int> = Observer { visibility ->
        binding.menuButtonView.visibility = visibility ?: View.GONE
    }

    override fun getLayoutResourceId(): Int = R.layout.layout_map_toolbar

    override fun onViewModelAttached(viewModel: MutableLiveData<ToolbarViewModel>?) {
        // The binding receives the LiveData itself, not its current value, and the layout's
        // expressions read the view model through it.
        binding.setViewModel(viewModel)
    }

    /**
     * The badge on the side menu button (unread messages and the like).
     */
    fun setToolbarBadgeVisibility(visibility: Int) {
        binding.menuDrawerBadge.visibility = visibility
    }

    /**
     * The button that leaves the proposals and goes back to choosing the addresses.
     */
    fun getCancelProposalButton(): View = binding.rideActionButton

    /**
     * The height the toolbar takes above the proposals: none while it is hidden; its laid-out
     * height, or the height it measures to at the screen's width when it is not laid out yet.
     */
    fun getHeightForProposal(): Int {
        if (visibility == View.GONE) return 0
        // Once the toolbar is laid out, its real height is used instead of a measured estimate.
        if (height > 0) return height
        // Width is capped at the screen width with AT_MOST and height is left free. On a 1080 px
        // wide screen, for example, the toolbar measures at most 1080 px wide and as tall as its
        // content. Only the measured size changes, not the layout.
        measure(
            View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.widthPixels, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return measuredHeight
    }
}
