/*
 * Fetches the payment methods the backend offers for the current rider and city, then keeps only
 * those that the matching client in the given container confirms can be added on the given
 * activity. execute gathers the credentials, city id and client info, makes one repository call,
 * and passes each returned method through canAddPaymentMethod, keeping list order. A method is
 * dropped when no client matches it, when the client declines it, or when the check throws.
 */
package via.rider.features.payments.usecase

import androidx.fragment.app.FragmentActivity
import via.rider.features.city.CityManager
import via.rider.features.payments.providers.PaymentClientsContainer
import via.rider.features.payments.repository.PaymentRepository
import via.rider.frontend.entity.auth.WhoAmI
import via.rider.frontend.entity.payment.PaymentMethodInfo
import via.rider.infra.logging.ViaLogger
import via.rider.repository.CredentialsRepository
import via.rider.util.ClientInfoProvider

class GetAvailablePaymentMethodsToAddUseCase(
    private val cityManager: CityManager,
    private val paymentRepository: PaymentRepository,
    private val credentialsRepository: CredentialsRepository,
    private val clientUtil: ClientInfoProvider
) {

    suspend fun execute(
        activity: FragmentActivity,
        paymentClientsContainer: PaymentClientsContainer,
    ): List<PaymentMethodInfo> {
        // When no credentials are stored, the rider is null, and that null is still passed to the
        // repository.
        val rider = credentialsRepository.credentials.orElse(null) as WhoAmI?
        val cityId = cityManager.getCityId()
        val clientInfo = clientUtil.createClientInfo()

        val response = paymentRepository.getAvailablePaymentMethods(
            rider,
            cityId,
            clientInfo
        )

        return response.availablePaymentMethodsDetails.filter { paymentMethodInfo ->
            canAddPaymentMethod(paymentMethodInfo, activity, paymentClientsContainer)
        }
    }

    private suspend fun canAddPaymentMethod(
        paymentMethodInfo: PaymentMethodInfo,
        activity: FragmentActivity,
        paymentClientsContainer: PaymentClientsContainer,
    ): Boolean {
        // Any Exception from the client lookup or the check is logged and counted as false. A
        // failing provider therefore removes only its own method instead of failing the whole
        // list.
        return try {
            val client = paymentClientsContainer.getClient(
                paymentMethodInfo.paymentMethodType,
                paymentMethodInfo.paymentProviderType
            )
            // A method without a matching client cannot be added
            val ableToAdd = client?.checkCanAdd(
                activity,
                paymentMethodInfo.paymentMethodType,
                paymentMethodInfo
            ) ?: false
            LOG.verbose("Payment method ${paymentMethodInfo.paymentMethodType} can be added")
            ableToAdd
        } catch (e: Exception) {
            LOG.warning("Payment method ${paymentMethodInfo.paymentMethodType} cannot be added", e)
            false
        }
    }

    companion object {
        private val LOG = ViaLogger.getLogger(GetAvailablePaymentMethodsToAddUseCase::class.java)
    }
}
