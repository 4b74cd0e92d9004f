/*
 * Wraps the new-phone check. The number as shown and its parts go with the rider's common fields
 * into a CheckNewPhoneRequest, and getCall builds the checkNewPhoneValid call from it.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.person.PhoneDetails;
import via.rider.frontend.request.body.CheckNewPhoneRequest;
import via.rider.frontend.response.NewPhoneValidResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Checks that a new phone number can be used for the rider's account before it is verified.
 */
public class PhoneValidationRequest extends RiderBaseRequest<NewPhoneValidResponse, CheckNewPhoneRequest> {

    /**
     * @param whoAmI           the rider details
     * @param cityId           the rider selected City ID
     * @param clientInfo       object containing details about client version
     * @param phone            the new number, formatted for display
     * @param phoneDetails     the new number's parts
     * @param responseListener a response listener
     * @param errorListener    an error listener
     */
    public PhoneValidationRequest(final WhoAmI whoAmI,
                                  final Long cityId,
                                  final ClientInfo clientInfo,
                                  final String phone,
                                  final PhoneDetails phoneDetails,
                                  final ResponseListener<NewPhoneValidResponse> responseListener,
                                  final ErrorListener errorListener) {
        // Both forms of the number are sent as given. Nothing here checks that phone and
        // phoneDetails describe the same number, so callers must build both from one input.
        super(new CheckNewPhoneRequest(whoAmI, cityId, clientInfo, phone, phoneDetails), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<NewPhoneValidResponse> getCall() {
        // Only builds the Retrofit Call; the verdict comes back as NewPhoneValidResponse once the
        // call runs.
        return getViaApi().checkNewPhoneValid(getRequestBody());
    }
}
