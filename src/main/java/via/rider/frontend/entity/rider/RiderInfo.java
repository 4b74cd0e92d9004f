/*
 * Sign-up payload that Jackson reads and writes through the annotated constructor and getters. The
 * class-level NON_NULL rule drops any null property from the written JSON. The payment method can
 * be attached after construction through its setter, so the rider can be built first and the
 * payment method added later. While it is null, the payment_method_details key is left out.
 */
package via.rider.frontend.entity.rider;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.entity.payment.PaymentMethodForInit;
import via.rider.frontend.entity.person.ContactDetails;
import via.rider.frontend.entity.person.PersonName;

/**
 * What a new rider signs up with: name, contact and, when one was entered, the first payment
 * method.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RiderInfo implements Serializable {

    private final PersonName mPersonName;
    private final ContactDetails mContactDetails;
    private PaymentMethodForInit mPaymentMethodForInit;

    @JsonCreator
    public RiderInfo(@JsonProperty("name") PersonName personName,
                     @JsonProperty("contact") ContactDetails contactDetails,
                     @JsonProperty("payment_method_details") PaymentMethodForInit paymentMethodForInit) {
        mPersonName = personName;
        mContactDetails = contactDetails;
        mPaymentMethodForInit = paymentMethodForInit;
    }

    @JsonProperty("name")
    public PersonName getPersonName() {
        return mPersonName;
    }

    @JsonProperty("contact")
    public ContactDetails getContactDetails() {
        return mContactDetails;
    }

    @JsonProperty("payment_method_details")
    public PaymentMethodForInit getPaymentMethodForInit() {
        return mPaymentMethodForInit;
    }

    /**
     * Passing null removes payment_method_details from the written JSON again.
     */
    public void setPaymentMethodForInit(PaymentMethodForInit paymentMethodForInit) {
        mPaymentMethodForInit = paymentMethodForInit;
    }
}
