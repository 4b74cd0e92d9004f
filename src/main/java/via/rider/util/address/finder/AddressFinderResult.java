/*
 * Wraps one AddressEntity; every accessor hands back that same entity, and the geometry is read
 * from it on each call.
 */
package via.rider.util.address.finder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import via.rider.frontend.entity.google.Geometry;
import via.rider.model.AddressEntity;

/**
 * The address found for a request (or a default text when none was found), with the geocoder's
 * geometry when it gave one.
 */
public class AddressFinderResult {

    @NonNull
    private final AddressEntity mAddressEntity;

    public AddressFinderResult(@NonNull AddressEntity addressEntity) {
        mAddressEntity = addressEntity;
    }

    /**
     * A result made of a text only, e.g. a default address.
     */
    public AddressFinderResult(@Nullable String address) {
        // Wraps the text, which may be null, in a new AddressEntity, so callers always get an
        // entity, even for a bare text.
        this(new AddressEntity(address));
    }

    @NonNull
    public AddressEntity getAddressEntity() {
        return mAddressEntity;
    }

    @NonNull
    public AddressEntity getAddress() {
        return mAddressEntity;
    }

    @NonNull
    public AddressEntity getValue() {
        return mAddressEntity;
    }

    /**
     * The address to use as the ride's origin.
     */
    @NonNull
    public AddressEntity originAddress() {
        return mAddressEntity;
    }

    @Nullable
    public Geometry getGeometry() {
        // Not stored here: read from the entity at each call.
        return mAddressEntity.getGeometry();
    }

    @NonNull
    @Override
    public String toString() {
        // Relies on AddressEntity's own toString for the contents.
        return "AddressFinderResult{" + mAddressEntity + "}";
    }
}
