/*
 * Exposes the rider's default payment method as a UI model that is recomputed every time the
 * account manager's data emits. Each recomputation reads the default id, looks up its details and
 * maps them with the small icon size, giving null when either step finds nothing. The same flow is
 * also offered as LiveData, and clicks are passed straight to the listener given at construction.
 */
package via.rider.features.payment_methods.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import via.rider.account.data_manager.AccountManager
import via.rider.analytics.enums.AccessFromScreenEnum
import via.rider.features.payment_methods.mapper.PaymentMethodMapper
import via.rider.features.payment_methods.model.PaymentMethodUiModel
import via.rider.features.payment_methods.usecase.GetDefaultPaymentMethodIdUseCase
import via.rider.features.payment_methods.usecase.GetPaymentMethodByIdUseCase

class CurrentPaymentMethodViewModel(
    accountManager: AccountManager,
    private val paymentMethodMapper: PaymentMethodMapper,
    private val getDefaultPaymentMethodIdUseCase: GetDefaultPaymentMethodIdUseCase,
    private val getPaymentMethodByIdUseCase: GetPaymentMethodByIdUseCase,
    private val onPaymentMethodClickCallback: PaymentMethodClickListener
) : ViewModel() {

    // Re-resolves the current payment method whenever the account data changes
    val paymentMethodFlow: Flow<PaymentMethodUiModel?> =
        accountManager.data.map {
            // The emitted account value is ignored, and the current state is read again through
            // the use cases.
            resolvePaymentMethodUiModel()
        }

    /**
     * asLiveData collects the flow only while the LiveData has active observers.
     */
    val paymentMethodLiveData: LiveData<PaymentMethodUiModel?> = paymentMethodFlow.asLiveData()

    companion object {

        @JvmStatic
        fun getInstance(activity: FragmentActivity) =
            ViewModelProvider(activity).get(CurrentPaymentMethodViewModel::class.java)
    }

    private fun resolvePaymentMethodUiModel(): PaymentMethodUiModel? {
        val defaultPaymentMethodId = getDefaultPaymentMethodIdUseCase.invoke()
        return defaultPaymentMethodId?.let {
            // Because let is inline, this return exits the whole function with null.
            val paymentMethodDetails = getPaymentMethodByIdUseCase.invoke(it) ?: return null
            paymentMethodMapper.invoke(
                paymentMethodDetails,
                PaymentMethodUiModel.PaymentMethodIconSize.Small
            )
        }
    }

    fun onPaymentMethodClicked(screenType: AccessFromScreenEnum) {
        onPaymentMethodClickCallback.onClick(screenType)
    }

    /**
     * Declared as a fun interface so that callers can pass a lambda.
     */
    fun interface PaymentMethodClickListener {
        fun onClick(screenType: AccessFromScreenEnum)
    }
}
