/*
 * Assigned through the support classes' @JsonIgnore setters, not read from their JSON.
 */
package via.rider.frontend.entity.support.account;

/**
 * How the rider can reach support: by phone, by email or through the client's own support page.
 */
public enum ContactSupportType {
    CALL,
    EMAIL,
    CLIENT_SUPPORT
}
