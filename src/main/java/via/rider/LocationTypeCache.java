/*
 * Holds the Google location type of the current pickup address and of the current dropoff address
 * in one lazily created, process-wide instance. setLocationType takes the type from an address
 * finder result's geometry and stores it in the slot that matches the address type.
 * getLocationType reads it back, and clearLocationType empties the slot by passing a null result.
 * Only PICKUP and DROPOFF have slots; every other address type reads as null, and writes to it are
 * dropped.
 */
package via.rider;

import androidx.annotation.Nullable;

import via.rider.frontend.entity.google.Geometry;
import via.rider.model.AddressType;
import via.rider.util.address.finder.AddressFinderResult;

public class LocationTypeCache {

  @Nullable private static LocationTypeCache instance = null;
  @Nullable private Geometry.GoogleLocationType pickupLocationType = null;
  @Nullable private Geometry.GoogleLocationType dropoffLocationType = null;

  private LocationTypeCache() {
  }

  public static LocationTypeCache getInstance() {
    if (instance == null) {
      instance = new LocationTypeCache();
    }
    return instance;
  }

  public void clearLocationType(AddressType addressType) {
    setLocationType(addressType, null);
  }

  @Nullable
  public Geometry.GoogleLocationType getLocationType(AddressType addressType) {
    switch (addressType) {
      case PICKUP:
        return pickupLocationType;
      case DROPOFF:
        return dropoffLocationType;
      default:
        return null;
    }
  }

  /**
   * A null result, or one without geometry (a default address), clears the slot. Other address
   * types are ignored.
   */
  public void setLocationType(
      AddressType addressType, @Nullable AddressFinderResult addressFinderResult) {
    Geometry.GoogleLocationType locationType =
        addressFinderResult != null && addressFinderResult.getGeometry() != null
            ? addressFinderResult.getGeometry().getLocationType() : null;
    switch (addressType) {
      case PICKUP:
        this.pickupLocationType = locationType;
        break;
      case DROPOFF:
        this.dropoffLocationType = locationType;
        break;
    }
  }
}
