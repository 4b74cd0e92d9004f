/*
 * Parcelable event carrying what a street view needs: title, URL, location, address, description,
 * supplier, a count, and an optional heading and timestamp. writeToParcel and the Parcel
 * constructor form a pair that writes and reads the fields in the same order. CREATOR rebuilds
 * instances through that constructor.
 */
package via.rider.eventbus.event;

import android.os.Parcel;
import android.os.Parcelable;

import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.frontend.entity.ride.RideSupplier;

public class OpenStreetViewEvent implements Parcelable {
    public static final Creator<OpenStreetViewEvent> CREATOR = new Creator<OpenStreetViewEvent>() {
        @Override
        public OpenStreetViewEvent createFromParcel(Parcel in) {
            return new OpenStreetViewEvent(in);
        }

        @Override
        public OpenStreetViewEvent[] newArray(int size) {
            return new OpenStreetViewEvent[size];
        }
    };
    private String streetViewTitle;
    private String streetViewUrl;
    private ViaLatLng location;
    private String address;
    private String description;
    private RideSupplier supplier;
    private int count;

    private Double heading;

    private Long timestamp;

    public OpenStreetViewEvent(String streetViewTitle, String streetViewUrl, ViaLatLng location, String address, String description, RideSupplier supplier, int count, Double heading, Long timestamp) {
        this.streetViewTitle = streetViewTitle;
        this.streetViewUrl = streetViewUrl;
        this.location = location;
        this.address = address;
        this.description = description;
        this.supplier = supplier;
        this.count = count;
        this.heading = heading;
        this.timestamp = timestamp;
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them; a mismatch shifts every
     * later read.
     */
    protected OpenStreetViewEvent(Parcel in) {
        streetViewTitle = in.readString();
        streetViewUrl = in.readString();
        // readValue needs the class loader of the stored type to rebuild location and supplier.
        location = (ViaLatLng) in.readValue(ViaLatLng.class.getClassLoader());
        address = in.readString();
        description = in.readString();
        supplier = (RideSupplier) in.readValue(RideSupplier.class.getClassLoader());
        count = in.readInt();
        // A 0 marker byte means null; any other marker means the value follows.
        heading = in.readByte() == 0 ? null : in.readDouble();
        timestamp = in.readByte() == 0 ? null : in.readLong();
    }

    public Double getHeading() {
        return heading;
    }

    public String getStreetViewTitle() {
        return streetViewTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAddress() {
        return address;
    }

    public ViaLatLng getLocation() {
        return location;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(streetViewTitle);
        dest.writeString(streetViewUrl);
        dest.writeValue(location);
        dest.writeString(address);
        dest.writeString(description);
        dest.writeValue(supplier);
        dest.writeInt(count);
        // Each nullable boxed value is written with a presence byte first. For example, a heading
        // of 90.0 writes 1 and then 90.0, while a null timestamp writes only 0.
        if (heading == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(heading);
        }
        if (timestamp == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(timestamp);
        }
    }
}
