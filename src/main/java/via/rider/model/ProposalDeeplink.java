/*
 * Parses a proposal link's query parameters once, in the constructor, into immutable nullable
 * fields, then carries them between screens as a parcel. readString is the base reader: readLong
 * and readLatLng both go through it, so every field shares its rules for absent, empty and
 * opaque-link input. Each field is read independently, so a bad value loses only that field. The
 * parcel constructor reads the fields in exactly the order writeToParcel writes them.
 */
package via.rider.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import via.rider.frontend.entity.location.ViaLatLng;

/**
 * A "proposal" link asking for ride proposals: the pickup and dropoff (each as coordinates, an
 * address or both), the number of passengers, an optional time to book for (epoch seconds) and
 * how that time is meant, and the quote of the partner that sent the link. Query parameters that
 * are missing or cannot be read are left null. Passed between screens as a Parcelable extra.
 */
public class ProposalDeeplink implements Parcelable {

    @Nullable
    private final ViaLatLng mPickupLoc;
    @Nullable
    private final String mPickupAddress;
    @Nullable
    private final ViaLatLng mDropoffLoc;
    @Nullable
    private final String mDropoffAddress;
    @Nullable
    private final Integer mPassengers;
    @Nullable
    private final Long mPrebookingRequestedTime;
    @Nullable
    private final String mPrebookingRequestedType;
    @Nullable
    private final String mVendor;
    @Nullable
    private final Long mPriceCents;
    @Nullable
    private final Integer mEtaMinutes;

    /**
     * Pickup and dropoff each need both coordinates; an address alone still leaves the location
     * null.
     */
    public ProposalDeeplink(@NonNull Uri data) {
        mPickupLoc = readLatLng(data, "pickup_lat", "pickup_lng");
        mPickupAddress = readString(data, "pickup_address");
        mDropoffLoc = readLatLng(data, "dropoff_lat", "dropoff_lng");
        mDropoffAddress = readString(data, "dropoff_address");
        Long passengers = readLong(data, "passengers");
        // Parsed as a long then narrowed: passengers=3 gives 3, and a value beyond int range keeps
        // only its low 32 bits.
        mPassengers = passengers != null ? passengers.intValue() : null;
        mPrebookingRequestedTime = readLong(data, "prebooking_time");
        mPrebookingRequestedType = readString(data, "prebooking_type");
        mVendor = readString(data, "vendor");
        mPriceCents = readLong(data, "price_cents");
        Long etaMinutes = readLong(data, "eta_minutes");
        mEtaMinutes = etaMinutes != null ? etaMinutes.intValue() : null;
    }

    /**
     * Order must match writeToParcel field by field; swapping two reads would put values in the
     * wrong fields or fail a cast.
     */
    protected ProposalDeeplink(Parcel in) {
        mPickupLoc = (ViaLatLng) in.readSerializable();
        mPickupAddress = in.readString();
        mDropoffLoc = (ViaLatLng) in.readSerializable();
        mDropoffAddress = in.readString();
        mPassengers = (Integer) in.readSerializable();
        mPrebookingRequestedTime = (Long) in.readSerializable();
        mPrebookingRequestedType = in.readString();
        mVendor = in.readString();
        mPriceCents = (Long) in.readSerializable();
        mEtaMinutes = (Integer) in.readSerializable();
    }

    /**
     * Returns null for opaque links, where getQueryParameter would throw, and turns an empty value
     * such as pickup_address= into null.
     */
    @Nullable
    private static String readString(Uri data, String name) {
        if (!data.isHierarchical()) {
            return null;
        }
        String value = data.getQueryParameter(name);
        return TextUtils.isEmpty(value) ? null : value;
    }

    /**
     * Trims before parsing: price_cents=%20250 gives 250, while 2.5 or abc give null instead of an
     * exception.
     */
    @Nullable
    private static Long readLong(Uri data, String name) {
        String value = readString(data, name);
        if (value == null) {
            return null;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Both values must be present and numeric, else the whole location is null: pickup_lat=40.7
     * with pickup_lng=x gives null.
     */
    @Nullable
    private static ViaLatLng readLatLng(Uri data, String latName, String lngName) {
        String lat = readString(data, latName);
        String lng = readString(data, lngName);
        if (lat == null || lng == null) {
            return null;
        }
        try {
            // A whitespace-only value reaches trim as an empty string and fails to parse, giving
            // null.
            return new ViaLatLng(Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Nullable
    public ViaLatLng getPickupLoc() {
        return mPickupLoc;
    }

    @Nullable
    public String getPickupAddress() {
        return mPickupAddress;
    }

    @Nullable
    public ViaLatLng getDropoffLoc() {
        return mDropoffLoc;
    }

    @Nullable
    public String getDropoffAddress() {
        return mDropoffAddress;
    }

    @Nullable
    public Integer getPassengers() {
        return mPassengers;
    }

    @Nullable
    public Long getPrebookingRequestedTime() {
        return mPrebookingRequestedTime;
    }

    @Nullable
    public String getPrebookingRequestedType() {
        return mPrebookingRequestedType;
    }

    public String getVendor() {
        return mVendor;
    }

    @Nullable
    public Long getPriceCents() {
        return mPriceCents;
    }

    @Nullable
    public Integer getEtaMinutes() {
        return mEtaMinutes;
    }

    /**
     * Nullable boxed values and ViaLatLng go through writeSerializable, which carries null;
     * strings use writeString, which also carries null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(mPickupLoc);
        dest.writeString(mPickupAddress);
        dest.writeSerializable(mDropoffLoc);
        dest.writeString(mDropoffAddress);
        dest.writeSerializable(mPassengers);
        dest.writeSerializable(mPrebookingRequestedTime);
        dest.writeString(mPrebookingRequestedType);
        dest.writeString(mVendor);
        dest.writeSerializable(mPriceCents);
        dest.writeSerializable(mEtaMinutes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances through this static field, using the parcel constructor.
     */
    public static final Creator<ProposalDeeplink> CREATOR = new Creator<ProposalDeeplink>() {
        @Override
        public ProposalDeeplink createFromParcel(Parcel in) {
            return new ProposalDeeplink(in);
        }

        @Override
        public ProposalDeeplink[] newArray(int size) {
            return new ProposalDeeplink[size];
        }
    };
}
