/*
 * Declares an empty final class that holds no members or behavior.
 */
package via.rider.features.subservices.usecase;

public final class SubservicesUseCases {
}
