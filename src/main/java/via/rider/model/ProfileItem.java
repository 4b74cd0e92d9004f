/*
 * Pairs a persona with its optional payment method so both travel together as one list row.
 */
package via.rider.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

import via.rider.frontend.entity.payment.PaymentMethodDetails;
import via.rider.frontend.entity.person.PersonaInfo;

/**
 * A row of the rider's profiles list: a profile (persona) and the payment method it pays with
 * (null when it has none).
 */
public class ProfileItem implements Serializable {

    @NonNull
    private final PersonaInfo mPersonaInfo;
    /**
     * Null marks a profile with no payment method; callers must check before use.
     */
    @Nullable
    private final PaymentMethodDetails mPaymentMethodDetails;

    /**
     * Java serialization of this row also needs both held objects to be serializable.
     */
    public ProfileItem(@NonNull PersonaInfo personaInfo, @Nullable PaymentMethodDetails paymentMethodDetails) {
        mPersonaInfo = personaInfo;
        mPaymentMethodDetails = paymentMethodDetails;
    }

    @NonNull
    public PersonaInfo getPersonaInfo() {
        return mPersonaInfo;
    }

    @Nullable
    public PaymentMethodDetails getPaymentMethodDetails() {
        return mPaymentMethodDetails;
    }
}
