/*
 * Drives one screen's add-or-replace flow. loadPaymentMethods fills the list of methods that can
 * be offered. addPaymentMethod publishes the click, builds a PaymentMethodInput from whichever
 * form was filled, and has the matching client turn it into a PaymentMethodForInit; save then
 * sends that to PaymentRepository. Outcomes land in StateFlows that keep the latest event, and
 * failures also go out on two SharedFlows, while one progress flag brackets every request.
 * Requests run in viewModelScope, so leaving the screen cancels them without reporting an error.
 */
package via.rider.features.payments.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import via.rider.components.payment.creditcard.CreditCardState
import via.rider.features.city.CityManager
import via.rider.features.payments.providers.PaymentClientsContainer
import via.rider.features.payments.providers.PaymentMethodInput
import via.rider.features.payments.repository.PaymentRepository
import via.rider.features.payments.usecase.GetAvailablePaymentMethodsToAddUseCase
import via.rider.frontend.entity.auth.WhoAmI
import via.rider.frontend.entity.creditcard.ViewableCardDetails
import via.rider.frontend.entity.payment.PaymentMethodDetails
import via.rider.frontend.entity.payment.PaymentMethodForInit
import via.rider.frontend.entity.payment.PaymentMethodInfo
import via.rider.frontend.response.AddEditCreditCardResponse
import via.rider.infra.frontend.error.APIError
import via.rider.model.payments.PaymentMethodNotSupportedException
import via.rider.model.payments.SepaPaymentMethod
import via.rider.repository.CredentialsRepository
import via.rider.util.ClientInfoProvider

/**
 * Adds or replaces a payment method: lists the methods the rider can add on this device, turns
 * what the rider entered into a token through the method's payment client, and saves it with the
 * server. Each outcome is published for the payment screens to show.
 */
class AddPaymentMethodViewModel(
    private val cityManager: CityManager,
    private val paymentRepository: PaymentRepository,
    private val credentialsRepository: CredentialsRepository,
    private val clientInfoProvider: ClientInfoProvider,
    private val getAvailablePaymentMethodsToAddUseCase: GetAvailablePaymentMethodsToAddUseCase,
) : ViewModel() {

    /** A tap on "save" for a new method. */
    data class AddClickEvent(val paymentMethodInfo: PaymentMethodInfo, val isDefault: Boolean, val source: String)

    /** A tap on "save" for the method being replaced. */
    data class EditClickEvent(val paymentMethodInfo: PaymentMethodInfo, val source: CreditCardState?)

    /** The server refused a new method. */
    data class AddPaymentMethodError(
        val error: APIError,
        val source: String?,
        val paymentMethodForInit: PaymentMethodForInit,
        val paymentMethodInfo: PaymentMethodInfo,
        val selectedPaymentMethod: PaymentMethodInfo,
    )

    /** The server saved a new method; [string] is the card's postal code, if any. */
    data class AddPaymentMethodSuccess(
        val response: AddEditCreditCardResponse,
        val string: String?,
        val paymentMethodForInit: PaymentMethodForInit,
        val paymentMethodInfo: PaymentMethodInfo,
    )

    /** The server refused the replacing method. */
    data class EditPaymentMethodError(val error: APIError, val paymentMethodInfo: PaymentMethodInfo)

    /** The server saved the replacing method. */
    data class EditPaymentMethodSuccess(
        val response: AddEditCreditCardResponse,
        val cardType: PaymentMethodForInit,
        val paymentMethodInfo: PaymentMethodInfo,
    )

    /**
     * Each holds the latest event and starts as null. StateFlow skips a value equal to the current
     * one, and these are data classes, so collectors never see a second identical event.
     */
    val addClickEvent = MutableStateFlow<AddClickEvent?>(null)
    val editClickEvent = MutableStateFlow<EditClickEvent?>(null)
    val addPaymentMethodErrors = MutableStateFlow<AddPaymentMethodError?>(null)
    val addPaymentMethodSuccess = MutableStateFlow<AddPaymentMethodSuccess?>(null)
    val editPaymentMethodErrors = MutableStateFlow<EditPaymentMethodError?>(null)
    val editPaymentMethodSuccess = MutableStateFlow<EditPaymentMethodSuccess?>(null)

    /** The methods the rider can add; null until loaded. */
    val availablePaymentMethods = MutableStateFlow<List<PaymentMethodInfo>?>(null)

    /** True while the keyboard should be hidden. */
    val keyboardEvent = MutableStateFlow(false)

    /** A method that could not be set up on the device, with why. */
    val paymentsErrors = MutableSharedFlow<Pair<PaymentMethodInfo?, Throwable?>>(extraBufferCapacity = 1)

    /**
     * Both request paths set this true before launching and clear it in their finally blocks; the
     * three accessors expose this same flag.
     */
    private val progress = MutableStateFlow(false)

    /** Whether a request runs. */
    val progressVisibility: StateFlow<Boolean> = progress

    /**
     * A read-only view of the flag.
     */
    fun progressFlow(): Flow<Boolean> = progress

    /** Same as [progressVisibility], for the SEPA sheet's button. */
    fun getProgressFlow(): MutableStateFlow<Boolean> = progress

    /** Every failure, for the error dialogs of screens that only list methods. */
    fun getErrorEvents(): Flow<Throwable> = errorEvents

    /** Failures of methods added through a web page. */
    fun getWebPaymentEvents(): Flow<Throwable> = errorEvents

    /**
     * Replay is zero, so a failure emitted while nothing collects is lost, and the single buffer
     * slot lets emit return without waiting for a slow collector. getErrorEvents and
     * getWebPaymentEvents hand out this same flow, so collectors of either see every failure.
     */
    private val errorEvents = MutableSharedFlow<Throwable>(extraBufferCapacity = 1)

    /**
     * Resets the flag that addPaymentMethod raised, so the next save raises it again as a change.
     */
    fun onKeyboardHidden() {
        keyboardEvent.value = false
    }

    /**
     * Lists the methods the server offers that can be added on this device; when [isEditing],
     * only those of the kind being replaced are offered again by the screen.
     */
    fun loadPaymentMethods(isEditing: Boolean, activity: FragmentActivity, paymentClientsContainer: PaymentClientsContainer) {
        // Raised before the launch, so it is already true when this function returns.
        progress.value = true
        viewModelScope.launch {
            try {
                availablePaymentMethods.value =
                    getAvailablePaymentMethodsToAddUseCase.execute(activity, paymentClientsContainer)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // A null method marks a failure of the whole list rather than of one method.
                paymentsErrors.emit(null to e)
                errorEvents.emit(e)
            } finally {
                // Runs on success, failure and cancellation alike.
                progress.value = false
            }
        }
    }

    fun addPaymentMethod(
        activity: FragmentActivity,
        isEditing: Boolean,
        paymentMethodInfo: PaymentMethodInfo,
        creditCardState: CreditCardState?,
        viewableCardDetails: ViewableCardDetails?,
        voucherCode: String?,
        sepaPaymentMethod: SepaPaymentMethod?,
        cardToEdit: PaymentMethodDetails?,
        personaId: Long?,
        paymentClientsContainer: PaymentClientsContainer,
        isDefault: Boolean,
    ) {
        // Asks the screen to hide the keyboard; the flag stays true until onKeyboardHidden.
        keyboardEvent.value = true
        // Null unless the card state says it has a zip code; the value is used both in the card
        // input and in the add result.
        val zipCode = creditCardState?.takeIf { it.hasZipCode() }?.zipCode
        if (isEditing) {
            // Published before any request, so the click shows even if token creation or saving
            // fails.
            editClickEvent.value = EditClickEvent(paymentMethodInfo, creditCardState)
        } else {
            // The new method counts as default if the caller asked for it or if the method being
            // replaced was default, so false plus a default cardToEdit gives true. The source is
            // the type's name in lower case, or an empty string when the type is null.
            addClickEvent.value = AddClickEvent(
                paymentMethodInfo,
                isDefault || cardToEdit?.isDefault == true,
                paymentMethodInfo.paymentMethodType?.name?.lowercase().orEmpty(),
            )
        }
        // The first match wins: card fields beat a SEPA form, which beats a voucher, and an empty
        // voucher code counts as none.
        val input = when {
            // A missing number or CVC becomes an empty string, which leaves its handling to the
            // client.
            creditCardState != null -> PaymentMethodInput.Card(
                number = creditCardState.cardNumber.orEmpty(),
                expiryMonth = creditCardState.expiryMonth,
                expiryYear = creditCardState.expiryYear,
                cvc = creditCardState.cvv.orEmpty(),
                postalCode = zipCode,
                viewableCardDetails = viewableCardDetails,
            )
            sepaPaymentMethod != null -> PaymentMethodInput.Sepa(sepaPaymentMethod)
            !voucherCode.isNullOrEmpty() -> PaymentMethodInput.Voucher(voucherCode)
            else -> PaymentMethodInput.None
        }
        progress.value = true
        viewModelScope.launch {
            try {
                // A missing client throws inside the try, so it is reported through paymentsErrors
                // and errorEvents like any other failure.
                val client = paymentClientsContainer.getClient(
                    paymentMethodInfo.paymentMethodType,
                    paymentMethodInfo.paymentProviderType,
                ) ?: throw PaymentMethodNotSupportedException(
                    "No payment client for ${paymentMethodInfo.paymentMethodType}"
                )
                // save receives only this token, not the raw input.
                val paymentMethodForInit = client.createPaymentMethodToken(activity, paymentMethodInfo, input)
                // save handles APIError itself; any other exception it throws falls to the catch
                // below.
                save(isEditing, paymentMethodInfo, paymentMethodForInit, zipCode, personaId)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                paymentsErrors.emit(paymentMethodInfo to e)
                errorEvents.emit(e)
            } finally {
                progress.value = false
            }
        }
    }

    private suspend fun save(
        isEditing: Boolean,
        paymentMethodInfo: PaymentMethodInfo,
        paymentMethodForInit: PaymentMethodForInit,
        zipCode: String?,
        personaId: Long?,
    ) {
        try {
            // The credentials and the city id are passed as null when absent, and the client info
            // is built fresh for each save.
            val response = paymentRepository.addPaymentMethod(
                credentialsRepository.credentials.orElse(null) as WhoAmI?,
                cityManager.getCityInfo()?.cityId,
                clientInfoProvider.createClientInfo(),
                paymentMethodForInit,
                personaId,
            )
            // isEditing picks which success flow is set; only the add result carries the zip code.
            if (isEditing) {
                editPaymentMethodSuccess.value = EditPaymentMethodSuccess(response, paymentMethodForInit, paymentMethodInfo)
            } else {
                addPaymentMethodSuccess.value =
                    AddPaymentMethodSuccess(response, zipCode, paymentMethodForInit, paymentMethodInfo)
            }
        } catch (error: APIError) {
            // Server refusals go to the matching error flow and to errorEvents, but not to
            // paymentsErrors, which receives the other failures.
            if (isEditing) {
                editPaymentMethodErrors.value = EditPaymentMethodError(error, paymentMethodInfo)
            } else {
                // The same method info fills both the offered and the selected method fields.
                addPaymentMethodErrors.value =
                    AddPaymentMethodError(error, zipCode, paymentMethodForInit, paymentMethodInfo, paymentMethodInfo)
            }
            errorEvents.emit(error)
        }
    }
}
