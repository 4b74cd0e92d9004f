/*
 * Names the credit card to remove by its numeric id, beside the base rider, city and client values
 * set through the superclass; Jackson builds and writes it through the annotated constructor and
 * getter.
 */
package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;

/**
 * Body of the removal of one of the rider's credit cards.
 */
public class RemoveCreditCardRequestBody extends BaseRequestBody {

    /**
     * A primitive long, so it is always written, and it reads as 0 when incoming JSON lacks the
     * key.
     */
    @JsonProperty("credit_card_id")
    private final long mCreditCardId;

    @JsonCreator
    public RemoveCreditCardRequestBody(@JsonProperty("whos_asking") final WhoAmI whoAmI,
                                       @JsonProperty("credit_card_id") final long creditCardId,
                                       @JsonProperty("city_id") final Long cityId,
                                       @JsonProperty("client_details") final ClientInfo clientInfo) {
        super(whoAmI, cityId, clientInfo);
        mCreditCardId = creditCardId;
    }

    @JsonProperty("credit_card_id")
    public long getCreditCardId() {
        return mCreditCardId;
    }
}
