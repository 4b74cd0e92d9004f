/*
 * Offers one constant, so EQUAL is the only match method available.
 */
package via.rider.frontend.entity.pois.enums;

/**
 * How POI filter values are matched by the POI service.
 */
public enum MatchMethod {
    EQUAL
}
