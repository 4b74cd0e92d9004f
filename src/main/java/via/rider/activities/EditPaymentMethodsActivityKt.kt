/*
 * Hosts the screen for adding a payment method or editing an existing one, reacting to a shared
 * view model through Kotlin flows. onCreate starts one collector per flow in lifecycleScope; each
 * one drops null emissions and hands real values to the inherited handlers and view. Add and edit
 * each have their own success, error and click-event flows, while payment errors, progress and
 * keyboard requests are shared by both. The companion object builds the launch intents, passing
 * the card to edit, account data, entry screen and card bins as extras.
 */
package via.rider.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.adyen.checkout.core.exception.CheckoutException
import kotlinx.coroutines.launch
import ridewithvia.RMVOnDemand.R
import via.rider.account.data_manager.AccountManager
import via.rider.analytics.enums.AccessFromScreenEnum
import via.rider.features.payments.errors.InvalidCreditCardError
import via.rider.features.payments.errors.NoConnectivityError
import via.rider.features.payments.errors.PaymentCancelFlowException
import via.rider.frontend.entity.payment.PaymentMethodDetails
import via.rider.frontend.entity.person.PersonaType
import via.rider.frontend.response.GetAccountResponse
import via.rider.infra.analytics.AnalyticsLogger
import via.rider.model.payments.NonceCreationException
import via.rider.model.payments.PaymentMethodNotSupportedException
import via.rider.util.DialogUtils
import via.rider.infra.utils.KeyboardUtils

/**
 * The activity receives the PaymentMethodDetails to edit in its extras,
 * or none when a new payment method is added.
 */
class EditPaymentMethodsActivityKt : EditPaymentMethodsActivity() {

    /**
     * Every error first makes the save button clickable again, so the user can retry even when no
     * dialog follows, for example after a cancelled flow.
     */
    private fun showPaymentError(error: Throwable) {
        paymentMethodsView.setSaveButtonClickable(true)

        when (error) {
            is PaymentMethodNotSupportedException -> {
                DialogUtils.showAlert(this, getString(R.string.payment_error))
            }

            is CheckoutException -> {
                // Adyen checkout failures are logged to analytics as well as shown, which sets
                // them apart from the other generic payment errors.
                AnalyticsLogger.logCustomEvent("adyen_checkout_exception")
                DialogUtils.showAlert(this, getString(R.string.payment_error))
            }

            is NonceCreationException -> {
                // A nonce failure that carries a cancel request code shows no alert; only failures
                // without one reach the generic payment error dialog.
                if (error.cancelRequestCode == null) {
                    DialogUtils.showAlert(this, getString(R.string.payment_error))
                }
            }

            is InvalidCreditCardError -> {
                DialogUtils.showAlert(this, resources.getString(R.string.error_invalid_credit_card))
            }

            is NoConnectivityError -> {
                DialogUtils.showConnectionError(this)
            }
            is PaymentCancelFlowException -> {
                // Don't show anything in case of cancel payment flow.
            }
            else -> {
                // Shows the error message coming from the backend, if there is one.
                if (error.message != null) {
                    // Any other throwable shows its own message as is; a throwable without a
                    // message falls back to the generic server error string.
                    DialogUtils.showAlert(this, error.message)
                } else {
                    DialogUtils.showAlert(this, getString(via.rider.infra.R.string.error_server))
                }
            }
        }
    }

    /**
     * Each lifecycleScope collector is cancelled when the activity is destroyed and started again
     * by the next onCreate, so collection follows the activity instance.
     */
    private fun listenToAddClickEvent(){
        lifecycleScope.launch {
            addPaymentMethodViewModel.addClickEvent.collect {clickEvent ->
                clickEvent?.let {
                    trackPaymentMethodSelected(clickEvent.paymentMethodInfo, clickEvent.isDefault, clickEvent.source)
                }
            }
        }
    }

    /**
     * After the failure handler runs, the view is reset to the payment method that was selected
     * when the add attempt failed.
     */
    private fun listenToAddPaymentMethodError(){
        lifecycleScope.launch {
            addPaymentMethodViewModel.addPaymentMethodErrors.collect {error ->
                error?.let {
                    onCreditCardAddFailure(error.error, error.source, error.paymentMethodForInit, error.paymentMethodInfo)
                    paymentMethodsView.setPaymentMethod(error.selectedPaymentMethod, true)
                }
            }
        }
    }

    /**
     * A non-null success emission forwards the response, string, init method and method info to
     * onCreditCardAdded in that order.
     */
    private fun listenToAddPaymentMethodSuccess(){
        lifecycleScope.launch {
            addPaymentMethodViewModel.addPaymentMethodSuccess.collect {success ->
                success?.let {
                    onCreditCardAdded(
                        success.response,
                        success.string,
                        success.paymentMethodForInit,
                        success.paymentMethodInfo
                    )
                }
            }
        }
    }

    /**
     * The loaded list is passed on with null as the second argument.
     */
    private fun listenToAvailablePaymentsMethods() {
        lifecycleScope.launch {
            addPaymentMethodViewModel.availablePaymentMethods.collect { response ->
                response?.let {
                    onPaymentMethodsLoaded(it, null)
                }
            }
        }
    }

    /**
     * Edit clicks go to a tracking method that receives only the method info and source, with no
     * default flag as on the add path.
     */
    private fun listenToEditClickEvent(){
        lifecycleScope.launch {
            addPaymentMethodViewModel.editClickEvent.collect {clickEvent ->
                clickEvent?.let {
                    trackPaymentMethodSelectedLog(clickEvent.paymentMethodInfo, clickEvent.source)
                }
            }
        }
    }

    /**
     * An edit failure runs the add-card error handler with the error alone, then puts the view
     * back on the payment method carried by the error.
     */
    private fun listenToEditPaymentMethodError(){
        lifecycleScope.launch {
            addPaymentMethodViewModel.editPaymentMethodErrors.collect {error ->
                error?.let {
                    onAddCreditCardError(error.error)
                    paymentMethodsView.setPaymentMethod(error.paymentMethodInfo, true)
                }
            }
        }
    }

    private fun listenToEditPaymentMethodSuccess(){
        lifecycleScope.launch {
            addPaymentMethodViewModel.editPaymentMethodSuccess.collect {success ->
                success?.let {
                    // On edit success the card type and method info go to onCreditCardAddSuccess,
                    // not to onCreditCardAdded as on the add path.
                    onCreditCardAddSuccess(
                        success.response,
                        success.cardType, success.paymentMethodInfo
                    )
                }
            }
        }
    }

    /**
     * Only a true value hides the keyboard; onKeyboardHidden then tells the view model that the
     * request has been handled.
     */
    private fun listenToKeyboardEvent(){
        lifecycleScope.launch {
            addPaymentMethodViewModel.keyboardEvent.collect {
                if(it){
                    KeyboardUtils.hideKeyboard(this@EditPaymentMethodsActivityKt)
                    addPaymentMethodViewModel.onKeyboardHidden()
                }
            }
        }
    }

    /**
     * Each emission is a pair: the first value always resets the shown payment method, and the
     * second value, when not null, goes to showPaymentError.
     */
    private fun listenToPaymentsErrors(){
        lifecycleScope.launch {
            addPaymentMethodViewModel.paymentsErrors.collect {paymentsErrors ->
                paymentMethodsView.setPaymentMethod(paymentsErrors.first, true)
                paymentsErrors.second?.let { showPaymentError(it) }
            }
        }
    }

    /**
     * progressLayout may be null, in which case the update is skipped; GONE removes the progress
     * view from layout instead of only hiding it.
     */
    private fun listenToProgressVisibility(){
        lifecycleScope.launch {
            addPaymentMethodViewModel.progressVisibility.collect {visibility ->
                progressLayout?.visibility = if (visibility) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
    }


    /**
     * All ten collectors start here after super.onCreate and run concurrently, each in its own
     * coroutine.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listenToAvailablePaymentsMethods()
        listenToAddPaymentMethodSuccess()
        listenToAddPaymentMethodError()
        listenToEditPaymentMethodSuccess()
        listenToEditPaymentMethodError()
        listenToPaymentsErrors()
        listenToKeyboardEvent()
        listenToProgressVisibility()
        listenToAddClickEvent()
        listenToEditClickEvent()
    }

    /**
     * This is the static constructor for the edit/new payment activity
     * @param context, a valid context
     * @param personaId, it is the id of the profile.
     * @param accessFromScreenEnum the screen that is accessing to this screen
     */
    companion object {


        /**
         * Creates an intent for adding a new payment method.
         */
        @JvmStatic
        fun newIntent(context: Context, afse: AccessFromScreenEnum?, id: Long?): Intent {
            // Delegates to buildIntent, so the account response still defaults to the
            // AccountManager value and the bins and persona type stay null. Passing a null screen
            // overrides the Billing default: newIntent(ctx, null, 5) stores a null entry screen
            // and profile id 5.
            return buildIntent(context, afse, id)
        }

        /**
         * @param context, a valid context
         * @param paymentMethodDetails, the PaymentMethodDetails to be edited
         */
        @JvmStatic
        fun newEditIntent(
                context: Context,
                paymentMethodDetails: PaymentMethodDetails,
                afse: AccessFromScreenEnum?,
                getAccountResponse: GetAccountResponse?,
                ccBins: List<String>?
        ): Intent {
            // The edit intent carries the card to edit but no profile id or persona type extras.
            val intent = Intent(context, EditPaymentMethodsActivityKt::class.java)
            intent.putExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_USER_PROFILE", getAccountResponse)
            intent.putExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_ACCESS_FROM_SCREEN", afse)
            intent.putExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_CARD_TO_EDIT", paymentMethodDetails)
            // Bins are only added when the list is non-null and has items; an empty list adds no
            // extra. The copy into an ArrayList is what putStringArrayListExtra accepts.
            if (!ccBins.isNullOrEmpty()) {
                intent.putStringArrayListExtra(
                    "via.rider.activities.EditPaymentMethodsActivity.EXTRA_CC_BINS", ArrayList(ccBins)
                )
            }
            return intent
        }

        @JvmStatic
        fun buildIntent(context: Context, accessFromScreenEnum: AccessFromScreenEnum? = AccessFromScreenEnum.Billing, personaId: Long? = null, accountResponse: GetAccountResponse? = AccountManager.get().data.value, ccBins: List<String>? = null, personaType: PersonaType? = null): Intent {
            val intent = Intent(context, EditPaymentMethodsActivityKt::class.java)
            // The profile id and persona type are written even when null, so the extra keys are
            // present but hold no value.
            intent.putExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_PROFILE_ID", personaId)
            intent.putExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_USER_PROFILE", accountResponse)
            intent.putExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_ACCESS_FROM_SCREEN", accessFromScreenEnum)
            intent.putExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_PERSONA_TYPE", personaType)
            if (!ccBins.isNullOrEmpty()) {
                intent.putStringArrayListExtra(
                        "via.rider.activities.EditPaymentMethodsActivity.EXTRA_CC_BINS", ArrayList(ccBins)
                )
            }
            return intent
        }

    }


}
