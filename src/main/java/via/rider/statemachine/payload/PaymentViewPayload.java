/*
 * Immutable value for the payment screen: the action to run, the screen it came from and, for
 * profile changes, a status. Everything is set once in the constructor and is only read
 * afterwards.
 */
package via.rider.statemachine.payload;

import androidx.annotation.Nullable;

import via.rider.analytics.enums.AccessFromScreenEnum;

/**
 * Asks the screen to open the payment methods or reports the progress of a persona (profile)
 * change, together with the screen it was started from.
 */
public class PaymentViewPayload {

    public enum PaymentViewAction {
        OPEN_PAYMENT,
        CHANGE_PROFILES
    }

    /**
     * Profile-change progress, declared in the order PENDING, SENT, SUCCESS; no value here stands
     * for a failure.
     */
    public enum PersonaChangeStatus {
        PENDING,
        SENT,
        SUCCESS
    }

    @Nullable
    private AccessFromScreenEnum mAccessFromScreenEnum;
    private PaymentViewAction mPaymentViewAction;
    @Nullable
    private PersonaChangeStatus mPersonaChangeStatus;

    /**
     * Used by the JSON mapper when a state payload is copied.
     */
    private PaymentViewPayload() {
    }

    /**
     * @param accessFromScreenEnum screen the action was started from, null when unknown
     * @param paymentViewAction    what the screen should do
     * @param personaChangeStatus  progress of a profile change, null for other actions
     */
    public PaymentViewPayload(@Nullable AccessFromScreenEnum accessFromScreenEnum,
                              PaymentViewAction paymentViewAction,
                              @Nullable PersonaChangeStatus personaChangeStatus) {
        mAccessFromScreenEnum = accessFromScreenEnum;
        mPaymentViewAction = paymentViewAction;
        mPersonaChangeStatus = personaChangeStatus;
    }

    @Nullable
    public AccessFromScreenEnum getAccessFromScreenEnum() {
        return mAccessFromScreenEnum;
    }

    public PaymentViewAction getPaymentViewAction() {
        return mPaymentViewAction;
    }

    @Nullable
    public PersonaChangeStatus getPersonaChangeStatus() {
        return mPersonaChangeStatus;
    }
}
