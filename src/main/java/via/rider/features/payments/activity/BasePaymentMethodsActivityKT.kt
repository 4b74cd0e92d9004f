/*
 * Toggles the progress overlay from the add-payment view model's progress flow.
 */
package via.rider.features.payments.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import via.rider.activities.BasePaymentMethodsActivity

abstract class BasePaymentMethodsActivityKT : BasePaymentMethodsActivity() {

    private fun listenToProgress() {
        lifecycleScope.launch {
            // The collection runs in lifecycleScope, so it is cancelled when the activity is
            // destroyed.
            addPaymentMethodViewModel.progressFlow().collect { showProgress ->
                if (showProgress) {
                    progressLayout.visibility = View.VISIBLE
                } else {
                    progressLayout.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The collector is started only after super.onPostCreate, once the base activity's own setup
     * has run.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        listenToProgress()
    }
}
