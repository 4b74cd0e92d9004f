/*
 * Requests web verification details for a ticket purchase, sending a WebDetailsRequest body to
 * ViaApi.getWebVerificationDetails. Three constructors build that body in different ways: from
 * client info, tickets, city, date of birth, product and purchase info, with optional extra
 * parameters, or in a shorter form. All of them take the error listener before the response
 * listener, the reverse of the order handed to the base class.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import java.util.Map;

import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.purchase.PurchaseInfo;
import via.rider.frontend.request.body.WebDetailsRequest;
import via.rider.frontend.response.WebVerificationResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class WebVerificationRequest extends RiderBaseRequest<WebVerificationResponse, WebDetailsRequest> {

    public WebVerificationRequest(ClientInfo clientInfo, String ticketListString,
                                  Long cityId, String dob, String productId,
                                  PurchaseInfo purchaseInfo, ErrorListener errorListener,
                                  ResponseListener<WebVerificationResponse> responseListener) {
        // Fields pass to WebDetailsRequest in arrival order. The listeners are swapped into the
        // response-then-error order RiderBaseRequest expects.
        super(new WebDetailsRequest(clientInfo, ticketListString,
                cityId, dob, productId, purchaseInfo),
                responseListener, errorListener);
    }

    @NonNull
    @Override
    protected retrofit2.Call<WebVerificationResponse> getCall() {
        // Every constructor ends up here; only the body contents differ.
        return getViaApi().getWebVerificationDetails(getRequestBody());
    }

    /**
     * Same as the first constructor, plus a map of extra string parameters placed in the body
     * between date of birth and product id.
     */
    public WebVerificationRequest(ClientInfo clientInfo, String ticketListString,
                                  Long cityId, String dob, Map<String, String> extraParams,
                                  String productId, PurchaseInfo purchaseInfo,
                                  ErrorListener errorListener,
                                  ResponseListener<WebVerificationResponse> responseListener) {
        super(new WebDetailsRequest(clientInfo, ticketListString,
                cityId, dob, extraParams, productId, purchaseInfo),
                responseListener, errorListener);
    }

    /**
     * Java picks this overload over the first by argument types: here the city id (Long) comes
     * second and the ticket list string third. It uses the shorter WebDetailsRequest form with
     * client info, city, ticket list and product id, and takes no PurchaseInfo.
     */
    public WebVerificationRequest(ClientInfo clientInfo, Long cityId,
                                  String ticketListString, String dob, String productId,
                                  ErrorListener errorListener,
                                  ResponseListener<WebVerificationResponse> responseListener) {
        super(new WebDetailsRequest(clientInfo, cityId, ticketListString, productId),
                responseListener, errorListener);
    }
}
