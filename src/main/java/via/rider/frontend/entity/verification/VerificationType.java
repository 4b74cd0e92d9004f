/*
 * Exactly two delivery channels; a switch over this enum needs both cases.
 */
package via.rider.frontend.entity.verification;

/**
 * How a phone verification code is delivered: by text message or by a phone call.
 */
public enum VerificationType {
    SMS,
    CALL
}
