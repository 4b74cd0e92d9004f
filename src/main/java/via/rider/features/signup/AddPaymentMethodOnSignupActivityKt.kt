/*
 * Connects the add-payment-method view model to the signup screen by collecting its flows in
 * lifecycleScope. onCreate starts a collector for loaded payment methods and sets up payment
 * clients with the view's container. It then collects payment errors, PayPal error outcomes and
 * the signup-in-process flag. Null emissions from these flows are skipped. Errors go through
 * showAddPaymentError, which picks a dialog, a handler or nothing by error type.
 */
package via.rider.features.signup

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.adyen.checkout.core.exception.CheckoutException
import kotlinx.coroutines.launch
import ridewithvia.RMVOnDemand.R
import via.rider.analytics.enums.AccessFromScreenEnum
import via.rider.features.payments.errors.NoConnectivityError
import via.rider.features.payments.errors.PaymentCancelFlowException
import via.rider.frontend.error.UnsupportedAppVersion
import via.rider.infra.analytics.AnalyticsLogger
import via.rider.infra.utils.KeyboardUtils
import via.rider.model.payments.NonceCreationException
import via.rider.model.payments.PaymentMethodNotSupportedException
import via.rider.util.DialogUtils

class AddPaymentMethodOnSignupActivityKt: AddPaymentMethodOnSignupActivity(){

    /**
     * Each emission toggles progress and the save button together, so the button cannot be tapped
     * while signup runs; the keyboard is hidden only on true and is not shown again on false.
     */
    private fun collectSignupInProcess() {
        lifecycleScope.launch {
            addPaymentMethodViewModel.signupInProcess.collect { inProcess ->
                setProgressVisible(inProcess)
                availablePaymentMethodsView.setSaveButtonClickable(!inProcess)
                if (inProcess) {
                    KeyboardUtils.hideKeyboard(this@AddPaymentMethodOnSignupActivityKt)
                }
            }
        }
    }

    /**
     * Logs the failure, then branches on the error's type; the first matching branch wins, so an
     * error matching several types gets the earlier handling. Cancelled payment flows show
     * nothing.
     */
    private fun showAddPaymentError(error: Throwable) {
        AddPaymentMethodOnSignupActivity.logger.warning("Signup: Adding PM failed: ", error)
        AddPaymentMethodOnSignupActivity.logger.warning("Showing error dialog for error")
        when (error) {
            is UnsupportedAppVersion -> {
                handleError(error, AccessFromScreenEnum.Billing)
            }

            is NoConnectivityError -> {
                //network error
                DialogUtils.showConnectionError(this)
            }

            is PaymentMethodNotSupportedException -> {
                DialogUtils.showAlert(
                    this,
                    getString(R.string.payment_error)
                )
            }

            is CheckoutException -> {
                AnalyticsLogger.logCustomEvent("adyen_checkout_exception")
                DialogUtils.showAlert(
                    this,
                    getString(R.string.payment_error)
                )
            }

            is NonceCreationException -> {
                // A non-null cancelRequestCode suppresses the dialog, leaving the error only
                // logged.
                if (error.cancelRequestCode == null) {
                    DialogUtils.showAlert(
                        this,
                        getString(R.string.payment_error)
                    )
                }
            }

            is PaymentCancelFlowException -> {
                //Do nothing, the payment flow was cancelled.
            }

            else -> {
                //showing error message
                DialogUtils.showAlert(
                    this,
                    error.message ?: getString(via.rider.infra.R.string.error_server)
                )
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            // The collector runs in lifecycleScope, so it stops with the activity; a null list is
            // ignored.
            addPaymentMethodViewModel.paymentMethods.collect { methods ->
                methods?.let { onPaymentMethodsLoaded(it, null) }
            }
        }
        addPaymentMethodViewModel.initPaymentClients(this, paymentClientsContainer)

        lifecycleScope.launch {
            addPaymentMethodViewModel.paymentErrors.collect { error ->
                error?.let { showAddPaymentError(it) }
            }
        }

        lifecycleScope.launch {
            // Each non-null outcome is unpacked into onPayPalError's three arguments.
            addPaymentMethodViewModel.logPaymentError.collect { outcome ->
                outcome?.let { onPayPalError(it.skipBilling, it.paymentMethodInfo, it.error) }
            }
        }

        collectSignupInProcess()
    }
}
