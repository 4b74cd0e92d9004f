/*
 * Connects the toolbar view's observers to the payment-method and toolbar view models while the
 * activity is started, and removes them on stop. onStart fetches the view models and stores them
 * in lateinit fields that onStop reads. onStop therefore needs an earlier onStart.
 */
package via.rider.components.components

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import via.rider.features.payment_methods.viewmodel.CurrentPaymentMethodViewModel
import via.rider.viewmodel.ToolbarViewModel

@StabilityInferred(parameters = 0)
class ToolbarLifecycleObserver(
    private val activity: FragmentActivity,
    private val toolbarView: ToolbarView
) : DefaultLifecycleObserver {
    private lateinit var currentPaymentMethodViewModel: CurrentPaymentMethodViewModel
    private lateinit var toolbarViewModel: ToolbarViewModel

    override fun onStart(owner: LifecycleOwner) {
        CurrentPaymentMethodViewModel
            .getInstance(activity)
            .also { vm ->
                vm.paymentMethodLiveData.observe(activity, toolbarView.paymentMethodObserver)
                currentPaymentMethodViewModel = vm
            }

        // A ViewModelProvider scoped to the activity gives back the same ToolbarViewModel on each
        // start while the activity lives.
        ViewModelProvider(activity).get(ToolbarViewModel::class.java)
            .also { vm ->
                vm.paymentViewVisibility.observe(activity, toolbarView.paymentViewVisibilityObserver)
                vm.menuButtonVisibility.observe(activity, toolbarView.hamburgerMenuButtonVisibilityObserver)
                toolbarViewModel = vm
            }
    }

    /**
     * Reads the lateinit fields set in onStart; if it runs before any onStart, it throws
     * UninitializedPropertyAccessException.
     */
    override fun onStop(owner: LifecycleOwner) {
        currentPaymentMethodViewModel.paymentMethodLiveData.removeObserver(toolbarView.paymentMethodObserver)
        toolbarViewModel.paymentViewVisibility.removeObserver(toolbarView.paymentViewVisibilityObserver)
        toolbarViewModel.menuButtonVisibility.removeObserver(toolbarView.hamburgerMenuButtonVisibilityObserver)
    }
}
