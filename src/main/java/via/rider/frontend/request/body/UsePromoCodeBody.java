/*
 * Carries one promo code string to redeem, beside the base rider, city and client values passed to
 * the superclass; Jackson builds and writes the body through the annotated constructor and getter.
 */
package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;

/**
 * Body of the redemption of a promo code.
 */
public class UsePromoCodeBody extends BaseRequestBody {

    @JsonProperty("promo_code")
    private final String mPromoCode;

    @JsonCreator
    public UsePromoCodeBody(@JsonProperty("whos_asking") final WhoAmI whoAmI,
                            @JsonProperty("city_id") final Long cityId,
                            @JsonProperty("promo_code") final String promoCode,
                            @JsonProperty("client_details") final ClientInfo clientInfo) {
        super(whoAmI, cityId, clientInfo);
        // The code is stored exactly as given, so any trimming or case change must happen before
        // this constructor.
        mPromoCode = promoCode;
    }

    @JsonProperty("promo_code")
    public String getPromoCode() {
        return mPromoCode;
    }
}
