package via.rider.repository.entities;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A cached address row: a place and its coordinates, for pickup (address type 0) or dropoff (1).
 */
@Entity
public class AddressEntity {

    private double latitude;
    private double longitude;
    @Nullable
    private String name;
    @PrimaryKey
    @NonNull
    private String placeId;
    private int addressType;

    public AddressEntity() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    @Nullable
    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(@Nullable String placeId) {
        this.placeId = placeId;
    }

    public int getAddressType() {
        return addressType;
    }

    public void setAddressType(int addressType) {
        this.addressType = addressType;
    }
}
