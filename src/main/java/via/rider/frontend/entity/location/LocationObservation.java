/*
 * Carries one location sample for the heartbeat: a timestamp in seconds, a point, and the
 * accuracy, altitude, heading, course and speed readings. Jackson creates it through the annotated
 * constructor and writes it back with the same keys through the getters. All fields are final, so
 * a sample cannot change after decoding.
 */
package via.rider.frontend.entity.location;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One device location sample as reported in the heartbeat; the timestamp is in seconds.
 */
public class LocationObservation implements Serializable {

    /**
     * Seconds since the epoch as a double, so fractions of a second survive. A reading of 12345 ms
     * from a millisecond clock becomes 12.345 here.
     */
    private final double mTimestamp;
    private final ViaLatLng mLatLng;
    private final double mHorizontalAccuracy;
    private final double mAltitude;
    private final double mVerticalAccuracy;
    private final double mHeading;
    private final double mCourse;
    private final double mSpeed;

    /**
     * Every reading is a primitive double, so a key absent from the JSON decodes as 0.0 and cannot
     * be told apart from a real zero reading. Only latlng can be null.
     */
    @JsonCreator
    public LocationObservation(@JsonProperty("ts") double timestamp,
                               @JsonProperty("latlng") ViaLatLng latLng,
                               @JsonProperty("horizontal_accuracy") double horizontalAccuracy,
                               @JsonProperty("altitude") double altitude,
                               @JsonProperty("vertical_accuracy") double verticalAccuracy,
                               @JsonProperty("heading") double heading,
                               @JsonProperty("course") double course,
                               @JsonProperty("speed") double speed) {
        mTimestamp = timestamp;
        mLatLng = latLng;
        mHorizontalAccuracy = horizontalAccuracy;
        mAltitude = altitude;
        mVerticalAccuracy = verticalAccuracy;
        mHeading = heading;
        mCourse = course;
        mSpeed = speed;
    }

    @JsonProperty("ts")
    public double getTimestamp() {
        return mTimestamp;
    }

    @JsonProperty("latlng")
    public ViaLatLng getLatLng() {
        return mLatLng;
    }

    @JsonProperty("horizontal_accuracy")
    public double getHorizontalAccuracy() {
        return mHorizontalAccuracy;
    }

    @JsonProperty("altitude")
    public double getAltitude() {
        return mAltitude;
    }

    @JsonProperty("vertical_accuracy")
    public double getVerticalAccuracy() {
        return mVerticalAccuracy;
    }

    @JsonProperty("heading")
    public double getHeading() {
        return mHeading;
    }

    @JsonProperty("course")
    public double getCourse() {
        return mCourse;
    }

    @JsonProperty("speed")
    public double getSpeed() {
        return mSpeed;
    }
}
