/*
 * Immutable vehicle details read from JSON through the annotated constructor and written back
 * under the same keys. The boxed Long and Integer fields let a missing id or code stay null
 * instead of turning into zero. The text fields are kept as raw strings for display.
 */
package via.rider.frontend.entity.van;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.entity.location.UserVisibleLocation;

/**
 * The vehicle of a ride: where it is now and how the rider recognises it.
 */
public class VanInfo implements Serializable {

    /**
     * Boxed, so a missing "van_id" is null, and unboxing it without a check throws
     * NullPointerException.
     */
    private final Long mVanId;
    /**
     * The position as of this response. Because the object is immutable, a newer position needs a
     * new VanInfo.
     */
    private final UserVisibleLocation mCurrentLocation;
    private final String mPlateNumber;
    /**
     * Only the label; the plate itself is in mPlateNumber, and the two are stored and sent
     * separately.
     */
    private final String mPlateNumberStr;
    private final String mVanModel;
    /**
     * A second description line, kept apart from the model name.
     */
    private final String mVanDescriptionSecond;
    private final String mPhotoUrl;
    /**
     * Boxed Integer, so JSON null and a missing key both give null, while 0 stays a real code.
     */
    private final Integer mQrCode;

    @JsonCreator
    public VanInfo(@JsonProperty("van_id") Long vanId,
                   @JsonProperty("current_location") UserVisibleLocation currentLocation,
                   @JsonProperty("plate_number") String plateNumber,
                   @JsonProperty("plate_number_str") String plateNumberStr,
                   @JsonProperty("van_model") String vanModel,
                   @JsonProperty("van_description_second") String vanDescriptionSecond,
                   @JsonProperty("photo_url") String photoUrl,
                   @JsonProperty("qr_code") Integer qrCode) {
        mVanId = vanId;
        mCurrentLocation = currentLocation;
        mPlateNumber = plateNumber;
        mPlateNumberStr = plateNumberStr;
        mVanModel = vanModel;
        mVanDescriptionSecond = vanDescriptionSecond;
        mPhotoUrl = photoUrl;
        mQrCode = qrCode;
    }

    @JsonProperty("van_id")
    public Long getVanId() {
        return mVanId;
    }

    @JsonProperty("current_location")
    public UserVisibleLocation getCurrentLocation() {
        return mCurrentLocation;
    }

    @JsonProperty("plate_number")
    public String getPlateNumber() {
        return mPlateNumber;
    }

    /**
     * The label shown before the plate number, for example "License plate".
     */
    @JsonProperty("plate_number_str")
    public String getPlateNumberStr() {
        return mPlateNumberStr;
    }

    @JsonProperty("van_model")
    public String getVanModel() {
        return mVanModel;
    }

    @JsonProperty("van_description_second")
    public String getVanDescriptionSecond() {
        return mVanDescriptionSecond;
    }

    @JsonProperty("photo_url")
    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    /**
     * The boarding code the rider shows; null when the ride has none.
     */
    @JsonProperty("qr_code")
    public Integer getQrCode() {
        return mQrCode;
    }
}
