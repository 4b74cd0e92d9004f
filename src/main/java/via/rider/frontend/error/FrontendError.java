/*
 * Lists the error names the client accepts from a server error body, one constant per name,
 * spelled exactly as the server sends it, since Enum.valueOf is case-sensitive and throws
 * IllegalArgumentException for any other string. A few constants differ from their class names,
 * such as InvalidTime for InvalidTimeError and LoginByBlockedUser for LoginByBlockedUserError. The
 * static block turns the constants into a name set once, at class initialisation.
 */
package via.rider.frontend.error;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The error names the server puts in the "error" field of an error body that this client has a
 * class for. NetworkErrorParser checks a name against {@link #getValues()} before valueOf, since
 * the server may send names this client does not know.
 */
public enum FrontendError {
    TippingError,
    AccountExistsError,
    NameInvalidError,
    AccountInactiveError,
    ContactDataInvalid,
    CreditCardInvalid,
    UnsupportedAppVersion,
    AuthError,
    NoServiceNow,
    OriginInvalid,
    DestinationInvalid,
    WrongRideDirection,
    OriginNearDestination,
    RideRequestRefused,
    ServiceInactiveError,
    NoSuchProposal,
    ProposalAcceptanceRefused,
    StaleProposal,
    NoSuchRide,
    RideStatusError,
    InvalidPromoCode,
    IncorrectIdentificationDetailsError,
    PaymentError,
    CardDoesNotBelongToRiderError,
    NumberOfCreditCardsExceededError,
    OriginDestinationInSameAirport,
    OriginDestinationInDifferentAirports,
    AirportServiceInactive,
    MustHaveSubscriptionToAutoRenewError,
    LoginByBlockedUser,
    PrescheduledRideError,
    PrescheduledRideOverbookingError,
    PrescheduledRideTimeslotError,
    PrescheduledRideStatusError,
    CannotAcquireLockError,
    CannotDeleteCreditCardError,
    CannotUpdateCreditCardError,
    CantProposalSmallVanWithCommuterBenefitsError,
    NoAlternativeCreditCardError,
    PreScheduleProposalFailed,
    InvalidPersonaEmail,
    InvalidPersona,
    TooManyPersonas,
    CannotRemoveLastCreditCardError,
    CannotPerformActionWithVirtualPM,
    CouldNotUpdateDefaultToGooglePayError,
    CouldNotUpdateToCommuterBenefitsCard,
    PhoneVerificationUserError,
    PhoneVerificationGeneralError,
    CouldNotGetRiderCurrentRideRoute,
    SuspiciousEmail,
    DoubleBookingError,
    EmailVerificationError,
    VoucherCodeError,
    CannotEditWavStatusError,
    SubscriptionRequiredError,
    PrescheduledRideBadTimeConfigurationError,
    PaymentMethodNotSupportedError,
    TException,
    RiderMissingCPFError,
    TouristMissingCPFError,
    InvalidTime;

    /**
     * Filled once by the static block below; the LinkedHashSet keeps the constants in declaration
     * order.
     */
    private static final Set<String> VALUES;

    static {
        // Adding or renaming a constant above updates this set on its own; for example TException
        // gives the entry "TException", while "tException" is not in the set.
        Set<String> values = new LinkedHashSet<>();
        for (FrontendError frontendError : values()) {
            values.add(frontendError.name());
        }
        // Wrapped read-only so callers of getValues cannot add or remove names; any attempt throws
        // UnsupportedOperationException.
        VALUES = Collections.unmodifiableSet(values);
    }

    /**
     * @return the names of all the constants
     */
    public static Set<String> getValues() {
        // Returns the same shared set on every call, so a contains check is a hash lookup rather
        // than a loop over values().
        return VALUES;
    }
}
