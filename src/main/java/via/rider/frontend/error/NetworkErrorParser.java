/*
 * Turns a failed Retrofit response into an APIError or one of its subclasses. parseNetworkError
 * reads the error body once as a string, parses it into an ErrorResponse and picks the type from
 * its error code. No code gives a plain APIError built from message and uuid, an unknown code
 * gives a generic one with the announcement, and a known code gives its matching subclass. A few
 * codes re-parse the whole body into their own class. Any Exception on the way, including bad
 * JSON, ends in an empty APIError, so callers get an object back instead of an exception.
 */
package via.rider.frontend.error;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.error.APIError;

/**
 * class to parse network response
 */
public final class NetworkErrorParser {

    /**
     * Builds a new mapper on every call. Unknown JSON properties are ignored, so extra fields in
     * an error body do not fail parsing. Enums are read by name() rather than toString(), and
     * unknown enum values are not silently turned into null.
     */
    private static ObjectMapper getObjectMapper() {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.disable(DeserializationFeature.READ_ENUMS_USING_TO_STRING);
        objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        objectMapper.disable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
        return objectMapper;
    }

    /**
     * Malformed JSON throws IOException here, which the catch in parseNetworkError turns into an
     * empty APIError.
     */
    private static <T> T parseError(String errorString, Class<T> errorType) throws IOException {
        return getObjectMapper().readValue(errorString, errorType);
    }

    public static APIError parseNetworkError(Call<?> call, Response<?> response) {
        try {
            // No response or no error body leaves nothing to parse, so an empty APIError is
            // returned.
            if (response == null || response.errorBody() == null) {
                return new APIError();
            }

            // The body is read into a string once and kept, since RideRequestRefused and both
            // phone-verification codes parse it again into their own classes.
            String errorString = response.errorBody().string();
            ErrorResponse errorResponse = parseError(errorString, ErrorResponse.class);

            final String message = errorResponse.getMessage();
            final String error = errorResponse.getError();
            final String error_message = errorResponse.getErrorMessage();
            final String uuid = errorResponse.getUuid();
            final Announcement announcement = errorResponse.getAnnouncement();

            // Without an error code only message and uuid matter, and TextUtils.isEmpty treats
            // null and empty alike. For example {"message":"m"} gives APIError(m),
            // {"message":"m","uuid":"u"} gives APIError(m, null, u), {"uuid":"u"} gives
            // APIError(null, null, u), and {} gives APIError().
            if (error == null) {
                if (!TextUtils.isEmpty(message))
                    return TextUtils.isEmpty(uuid) ? new APIError(message) : new APIError(message, null, uuid);
                return TextUtils.isEmpty(uuid) ? new APIError() : new APIError(null, null, uuid);
            }

            // A code outside FrontendError.getValues() gets a generic APIError that keeps the
            // announcement. The check comes before valueOf, which throws for a name that is not a
            // FrontendError constant.
            if (!FrontendError.getValues().contains(error))
                return new APIError(message, announcement, error, uuid);

            // Each case label is a FrontendError constant, not a class name, and several differ
            // from the class they build, e.g. LoginByBlockedUser builds LoginByBlockedUserError
            // and InvalidTime builds InvalidTimeError. Most pass message, code and uuid.
            switch (FrontendError.valueOf(error)) {

                case TippingError:
                    return new TippingError(message, error, uuid);
                case AccountExistsError:
                    return new AccountExistsError(message, error, uuid);
                case NameInvalidError:
                    return new NameInvalidError(message, error, uuid);
                case AccountInactiveError:
                    return new AccountInactiveError(message, error, uuid);
                case ContactDataInvalid:
                    return new ContactDataInvalid(message, error, uuid);
                case CreditCardInvalid:
                    // One of the cases that also pass the announcement. PaymentError,
                    // EmailVerificationError and every case after it up to InvalidTime do the
                    // same, except TException.
                    return new CreditCardInvalid(message, announcement, error, uuid);
                case UnsupportedAppVersion:
                    return new UnsupportedAppVersion(message, error, uuid);
                case AuthError:
                    // The only case that uses error_message and the call, from which AuthError
                    // records the request path; a null call would throw there and end in the
                    // catch.
                    return new AuthError(message, error_message, error, uuid, call);
                case NoServiceNow:
                    return new NoServiceNow(message, error, uuid);
                case OriginInvalid:
                    return new OriginInvalid(message, error, uuid);
                case DestinationInvalid:
                    return new DestinationInvalid(message, error, uuid);
                case WrongRideDirection:
                    return new WrongRideDirection(message, error, uuid);
                case OriginNearDestination:
                    return new OriginNearDestination(message, error, uuid);
                case RideRequestRefused:
                    // Built by Jackson from the whole JSON body rather than from the five values
                    // extracted above.
                    return parseError(errorString, RideRequestRefused.class);
                case ServiceInactiveError:
                    return new ServiceInactiveError(message, error, uuid);
                case NoSuchProposal:
                    return new NoSuchProposal(message, error, uuid);
                case ProposalAcceptanceRefused:
                    return new ProposalAcceptanceRefused(message, error, uuid);
                case StaleProposal:
                    return new StaleProposal(message, error, uuid);
                case NoSuchRide:
                    return new NoSuchRide(message, error, uuid);
                case RideStatusError:
                    return new RideStatusError(message, error, uuid);
                case InvalidPromoCode:
                    return new InvalidPromoCode(message, error, uuid);
                case IncorrectIdentificationDetailsError:
                    return new IncorrectIdentificationDetailsError(message, error, uuid);
                case PaymentError:
                    return new PaymentError(message, announcement, error, uuid);
                case CardDoesNotBelongToRiderError:
                    return new CardDoesNotBelongToRiderError(message, error, uuid);
                case NumberOfCreditCardsExceededError:
                    return new NumberOfCreditCardsExceededError(message, error, uuid);
                case OriginDestinationInSameAirport:
                    return new OriginDestinationInSameAirport(message, error, uuid);
                case OriginDestinationInDifferentAirports:
                    return new OriginDestinationInDifferentAirports(message, error, uuid);
                case AirportServiceInactive:
                    return new AirportServiceInactive(message, error, uuid);
                case MustHaveSubscriptionToAutoRenewError:
                    return new MustHaveSubscriptionToAutoRenewError(message, error, uuid);
                case LoginByBlockedUser:
                    return new LoginByBlockedUserError(message, error, uuid);
                case PrescheduledRideError:
                    return new PrescheduledRideError(message, error, uuid);
                case PrescheduledRideOverbookingError:
                    return new PrescheduledRideOverbookingError(message, error, uuid);
                case PrescheduledRideTimeslotError:
                    return new PrescheduledRideTimeslotError(message, error, uuid);
                case PrescheduledRideStatusError:
                    return new PrescheduledRideStatusError(message, error, uuid);
                case CannotAcquireLockError:
                    return new CannotAcquireLockError(message, error, uuid);
                case CannotDeleteCreditCardError:
                    return new CannotDeleteCreditCardError(message, error, uuid);
                case CannotUpdateCreditCardError:
                    return new CannotUpdateCreditCardError(message, error, uuid);
                case CantProposalSmallVanWithCommuterBenefitsError:
                    return new CantProposalSmallVanWithCommuterBenefitsError(message, error, uuid);
                case NoAlternativeCreditCardError:
                    return new NoAlternativeCreditCardError(message, error, uuid);
                case PreScheduleProposalFailed:
                    return new PreScheduleProposalFailed(message, error, uuid);
                case InvalidPersonaEmail:
                    return new InvalidPersonaEmail(message, error, uuid);
                case InvalidPersona:
                    return new InvalidPersona(message, error, uuid);
                case TooManyPersonas:
                    return new TooManyPersonas(message, error, uuid);
                case CannotRemoveLastCreditCardError:
                    return new CannotRemoveLastCreditCardError(message, error, uuid);
                case CannotPerformActionWithVirtualPM:
                    return new CannotPerformActionWithVirtualPM(message, error, uuid);
                case CouldNotUpdateDefaultToGooglePayError:
                    return new CouldNotUpdateDefaultToGooglePayError(message, error, uuid);
                case CouldNotUpdateToCommuterBenefitsCard:
                    return new CouldNotUpdateToCommuterBenefitsCard(message, error, uuid);
                case PhoneVerificationUserError:
                    // Like RideRequestRefused, built from the whole body by Jackson.
                    return parseError(errorString, PhoneVerificationUserError.class);
                case PhoneVerificationGeneralError:
                    return parseError(errorString, PhoneVerificationGeneralError.class);
                case CouldNotGetRiderCurrentRideRoute:
                    return new CouldNotGetRiderCurrentRideRouteError(message, error, uuid);
                case SuspiciousEmail:
                    return new SuspiciousEmail(message, error, uuid);
                case DoubleBookingError:
                    return new DoubleBookingError(message, error, uuid);
                case EmailVerificationError:
                    return new EmailVerificationError(message, announcement, error, uuid);
                case VoucherCodeError:
                    return new VoucherCodeError(message, announcement, error, uuid);
                case CannotEditWavStatusError:
                    return new CannotEditWavStatusError(message, announcement, error, uuid);
                case SubscriptionRequiredError:
                    return new SubscriptionRequiredError(message, announcement, error, uuid);
                case PrescheduledRideBadTimeConfigurationError:
                    return new PrescheduledRideBadTimeConfigurationError(message, announcement, error, uuid);
                case PaymentMethodNotSupportedError:
                    return new PaymentMethodNotSupported(message, announcement, error, uuid);
                case TException:
                    return new TException(message, error, uuid);
                case RiderMissingCPFError:
                    return new RiderMissingCPFError(message, announcement, error, uuid);
                case TouristMissingCPFError:
                    return new TouristMissingCPFError(message, announcement, error, uuid);
                case InvalidTime:
                    return new InvalidTimeError(message, announcement, error, uuid);
                // Reached by a FrontendError constant that has no case above; unlike the
                // unknown-code path, this APIError drops the announcement.
                default:
                    return new APIError(message, error, uuid);
            }
        } catch (Exception ignored) {
            return new APIError();
        }
    }
}
