/*
 * Maps one-letter server codes to constants in both directions. @JsonValue writes a constant as
 * its code and the @JsonCreator fromCode reads a code back, so the JSON never carries the constant
 * names.
 */
package via.rider.frontend.entity.ride;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * How a prescheduled booking was confirmed: reserved at once ("R") or pending approval ("P").
 */
public enum PrescheduledConfirmationType {
    RESERVED("R"),
    PENDING("P");

    private final String mCode;

    PrescheduledConfirmationType(String code) {
        mCode = code;
    }

    @JsonValue
    public String getCode() {
        return mCode;
    }

    /**
     * Null for an unknown code.
     */
    @JsonCreator
    public static PrescheduledConfirmationType fromCode(String code) {
        // Scans both constants and calls equals on each constant's own code, so a null argument
        // matches nothing. For example, "P" gives PENDING, while null or "X" gives null.
        for (PrescheduledConfirmationType type : values()) {
            if (type.mCode.equals(code)) {
                return type;
            }
        }
        return null;
    }
}
