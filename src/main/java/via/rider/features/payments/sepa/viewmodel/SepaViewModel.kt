/*
 * Holds the SEPA sheet's UI state in private mutable flows that only this class's methods write,
 * while the sheet reads them through the read-only StateFlow views. Visibility, edit mode and
 * country are plain setters. The billing-address flag is recomputed from scratch on every IBAN
 * change. The submit callback stays null until setOnSepaSubmitListener is called, so code invoking
 * it must allow for null until then.
 */
package via.rider.features.payments.sepa.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import via.rider.configurations.Country
import via.rider.model.payments.SepaPaymentMethod

/**
 * The state of the SEPA direct debit sheet: whether it is shown, the billing country picked, and
 * whether the entered IBAN needs a billing address (accounts of SEPA countries outside the
 * EEA). A filled form is handed to the listener the payment screen set.
 */
class SepaViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Each value starts hidden, unset or off, so a new view model begins in add mode with no
     * country.
     */
    private val sepaVisible = MutableStateFlow(false)
    private val country = MutableStateFlow<Country?>(null)
    private val billingDetailsNeeded = MutableStateFlow(false)
    private val editMode = MutableStateFlow(false)

    val isSepaVisible: StateFlow<Boolean> = sepaVisible

    val selectedCountry: StateFlow<Country?> = country

    val shouldShowBillingDetails: StateFlow<Boolean> = billingDetailsNeeded

    /** Whether the sheet replaces the rider's existing SEPA account. */
    val isEditMode: StateFlow<Boolean> = editMode

    /** The creditor named in the mandate text: the app the rider pays through. */
    val mandateLegalTextArgument: String =
        application.applicationInfo.loadLabel(application.packageManager).toString()

    /** Receives the filled form; null until the payment screen sets it. */
    var addSepaPayment: ((SepaPaymentMethod) -> Unit)? = null
        /**
         * Only setOnSepaSubmitListener assigns it; a second call replaces the first listener.
         */
        private set

    fun setSepaVisible(visible: Boolean) {
        sepaVisible.value = visible
    }

    fun setEditMode(isEditMode: Boolean) {
        editMode.value = isEditMode
    }

    fun onCountrySelected(selected: Country) {
        country.value = selected
    }

    /**
     * The IBAN's first two letters name the account's country; a billing address is asked for
     * when that country is a SEPA member outside the EEA.
     */
    fun onIbanChanged(iban: String) {
        // Only leading and trailing spaces are trimmed: " ch..." gives "CH" and sets the flag,
        // "de..." gives "DE" and clears it, and input shorter than two letters never matches.
        val countryCode = iban.trim().take(2).uppercase()
        // Recomputed on every call, so deleting the prefix clears a flag set earlier.
        billingDetailsNeeded.value = countryCode in NON_EEA_SEPA_COUNTRIES
    }

    fun setOnSepaSubmitListener(listener: (SepaPaymentMethod) -> Unit) {
        addSepaPayment = listener
    }

    companion object {
        /** SEPA members outside the EEA, whose debits need the payer's address. */
        private val NON_EEA_SEPA_COUNTRIES = setOf("AD", "CH", "GB", "GI", "MC", "SM", "VA")
    }
}
