/*
 * Supplier constants, read from JSON by constant name by default, as in UnavailableProvider's
 * ride_supplier field.
 */
package via.rider.frontend.entity.ride;

/**
 * Who operates a ride or trip leg.
 */
public enum RideSupplier {
    VIA,
    VIA_EXPRESS,
    VIA_PRIVATE,
    FLEX,
    AUTONOMOUS_VEHICLE,
    PUBLIC_TRANSPORT
}
