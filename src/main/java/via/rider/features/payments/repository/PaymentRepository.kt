/*
 * Wraps the callback-based rider requests in suspend functions. Each call builds a request from
 * the rider, city and client info the caller passes, sends it, and suspends until one of its
 * listeners fires. The listener wraps the outcome in a Result, which is unwrapped after resuming,
 * so a failure surfaces as an exception in the caller's coroutine.
 */
package via.rider.features.payments.repository

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import via.rider.frontend.entity.auth.WhoAmI
import via.rider.frontend.entity.clientinfo.ClientInfo
import via.rider.frontend.entity.payment.PaymentMethodForInit
import via.rider.frontend.request.AddPaymentMethodRequest
import via.rider.frontend.request.RiderBaseRequest
import via.rider.frontend.request.body.BaseRequestBody
import via.rider.frontend.response.AddEditCreditCardResponse
import via.rider.frontend.response.GetAvailablePaymentMethodsResponse
import via.rider.infra.frontend.error.APIError
import via.rider.infra.frontend.listeners.ErrorListener
import via.rider.infra.frontend.listeners.ResponseListener
import retrofit2.Call

/**
 * The server's payment methods: which ones the rider may add (`/account/rider/payment_method/
 * available_methods`) and saving a new one (`/account/rider/credit_card/add`). Each call throws the
 * request's [APIError].
 */
class PaymentRepository {

    /**
     * The Result wrapper lets the error listener resume normally, so the throw happens after
     * resuming, outside the callback.
     */
    suspend fun getAvailablePaymentMethods(
        rider: WhoAmI?,
        cityId: Long?,
        clientInfo: ClientInfo?,
    ): GetAvailablePaymentMethodsResponse = suspendCancellableCoroutine<Result<GetAvailablePaymentMethodsResponse>> { continuation ->
        GetAvailablePaymentMethodsRequest(
            BaseRequestBody(rider, cityId, clientInfo),
            { response -> continuation.resume(Result.success(response)) },
            { error -> continuation.resume(Result.failure(error)) },
        ).send()
    }.getOrThrow()

    /**
     * personaId is passed to the request as given; the resume-then-throw pattern is the same as
     * above.
     */
    suspend fun addPaymentMethod(
        rider: WhoAmI?,
        cityId: Long?,
        clientInfo: ClientInfo?,
        paymentMethodForInit: PaymentMethodForInit,
        personaId: Long?,
    ): AddEditCreditCardResponse = suspendCancellableCoroutine<Result<AddEditCreditCardResponse>> { continuation ->
        AddPaymentMethodRequest(
            rider,
            cityId,
            clientInfo,
            paymentMethodForInit,
            personaId,
            { response -> continuation.resume(Result.success(response)) },
            { error -> continuation.resume(Result.failure(error)) },
        ).send()
    }.getOrThrow()

    /**
     * Private request type for the available-methods call, built from the shared base body.
     */
    private class GetAvailablePaymentMethodsRequest(
        body: BaseRequestBody,
        responseListener: ResponseListener<GetAvailablePaymentMethodsResponse>,
        errorListener: ErrorListener,
    ) : RiderBaseRequest<GetAvailablePaymentMethodsResponse, BaseRequestBody>(body, responseListener, errorListener) {
        // Supplies the call for the body given at construction.
        override fun getCall(): Call<GetAvailablePaymentMethodsResponse> =
            viaApi.getAvailablePaymentMethods(requestBody)
    }
}
