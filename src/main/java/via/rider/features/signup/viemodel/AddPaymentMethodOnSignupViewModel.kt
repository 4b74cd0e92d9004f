/*
 * Holds the sign-up payment state as flows. initPaymentClients stores the screen's payment client
 * container and loads the methods that can be added. addPaymentMethod later uses that container to
 * tokenize the entered method and send it to the server. Both run on viewModelScope and share the
 * inProcess flag, which marks a running request. Success is published on LiveData, and failures on
 * two StateFlows: one raw, one wrapped with the skip flag.
 */
package via.rider.features.signup.viemodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import via.rider.features.city.CityManager
import via.rider.features.payments.providers.PaymentClientsContainer
import via.rider.features.payments.providers.PaymentMethodInput
import via.rider.features.payments.repository.PaymentRepository
import via.rider.features.payments.usecase.GetAvailablePaymentMethodsToAddUseCase
import via.rider.features.signup.LogPaymentError
import via.rider.frontend.entity.auth.WhoAmI
import via.rider.frontend.entity.payment.PaymentMethodInfo
import via.rider.frontend.response.AddEditCreditCardResponse
import via.rider.model.payments.PaymentMethodNotSupportedException
import via.rider.repository.CredentialsRepository
import via.rider.util.ClientInfoProvider

/**
 * Adding the first payment method right after sign-up: lists the methods the rider can add here,
 * saves the one entered, and reports each failure (with whether billing may be skipped).
 */
class AddPaymentMethodOnSignupViewModel(
    private val paymentRepository: PaymentRepository,
    private val getAvailablePaymentMethodsToAddUseCase: GetAvailablePaymentMethodsToAddUseCase,
    private val cityManager: CityManager,
    private val credentialsRepository: CredentialsRepository,
    private val clientInfoProvider: ClientInfoProvider,
) : ViewModel() {

    /**
     * Set when each request starts and cleared in finally, so it returns to false after success,
     * failure or cancellation.
     */
    private val inProcess = MutableStateFlow(false)
    private val methods = MutableStateFlow<List<PaymentMethodInfo>?>(null)
    private val errors = MutableStateFlow<Throwable?>(null)
    private val logErrors = MutableStateFlow<LogPaymentError?>(null)
    /**
     * A LiveData rather than a StateFlow, set from viewModelScope on the main dispatcher as
     * setValue requires.
     */
    private val added = MutableLiveData<AddEditCreditCardResponse>()

    /**
     * Null until initPaymentClients runs; before that, addPaymentMethod fails with
     * PaymentMethodNotSupportedException.
     */
    private var paymentClientsContainer: PaymentClientsContainer? = null

    /** Whether a request runs. */
    val signupInProcess: StateFlow<Boolean> = inProcess

    /** The methods the rider can add; null until loaded. */
    val paymentMethods: StateFlow<List<PaymentMethodInfo>?> = methods

    /** The last failure to show. */
    val paymentErrors: StateFlow<Throwable?> = errors

    /** The last failure, for the billing analytics and the skip decision. */
    val logPaymentError: StateFlow<LogPaymentError?> = logErrors

    /** The server saved the method: sign-up can go on. */
    val paymentMethodAdded: LiveData<AddEditCreditCardResponse> = added

    /** Keeps the screen's payment clients and lists the methods they can add. */
    fun initPaymentClients(activity: FragmentActivity, container: PaymentClientsContainer) {
        paymentClientsContainer = container
        // Unlike addPaymentMethod, this does not check inProcess. It keeps the flag set while the
        // list loads, so an add request made during that time is dropped.
        inProcess.value = true
        viewModelScope.launch {
            try {
                methods.value = getAvailablePaymentMethodsToAddUseCase.execute(activity, container)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // A load failure leaves methods null and sets only errors, not logErrors.
                errors.value = e
            } finally {
                inProcess.value = false
            }
        }
    }

    /**
     * Saves the method the rider entered; a failure is reported with [skipBilling], whether the
     * rider may go on without a payment method.
     */
    fun addPaymentMethod(
        activity: FragmentActivity,
        paymentMethodInfo: PaymentMethodInfo,
        input: PaymentMethodInput,
        skipBilling: Boolean,
    ) {
        if (inProcess.value) return
        inProcess.value = true
        viewModelScope.launch {
            try {
                // A missing container and an unsupported method type or provider end the same way,
                // as a reported failure.
                val client = paymentClientsContainer?.getClient(
                    paymentMethodInfo.paymentMethodType,
                    paymentMethodInfo.paymentProviderType,
                ) ?: throw PaymentMethodNotSupportedException(
                    "No payment client for ${paymentMethodInfo.paymentMethodType}"
                )
                // The token is created before the server call, so a failure here means the request
                // is never sent.
                val paymentMethodForInit = client.createPaymentMethodToken(activity, paymentMethodInfo, input)
                // Absent credentials are sent as null, as is the city id when no city info is
                // loaded; the last argument is always null.
                val response = paymentRepository.addPaymentMethod(
                    credentialsRepository.credentials.orElse(null) as WhoAmI?,
                    cityManager.getCityInfo()?.cityId,
                    clientInfoProvider.createClientInfo(),
                    paymentMethodForInit,
                    null,
                )
                added.value = response
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                errors.value = e
                // Carries skipBilling along with the method and the error, so whoever collects it
                // can decide whether sign-up goes on without billing.
                logErrors.value = LogPaymentError(skipBilling, paymentMethodInfo, e)
            } finally {
                inProcess.value = false
            }
        }
    }
}
