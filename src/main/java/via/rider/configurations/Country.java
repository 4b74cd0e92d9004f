/*
 * An immutable value type passed in Intents through Serializable. equals and hashCode use the same
 * three fields, so a country can be found again in lists and hash collections.
 */
package via.rider.configurations;

import androidx.annotation.DrawableRes;

import java.io.Serializable;

/**
 * A country of the phone-number country picker: its name, ISO 3166 code (e.g. "US"), calling
 * code (e.g. "1") and flag. A list header is a Country with only a one-letter name.
 */
public class Country implements Serializable {

    private final String name;
    private final String iso;
    private final String phoneCode;
    @DrawableRes
    private final int flagResId;

    public Country(String name, String iso, String phoneCode, @DrawableRes int flagResId) {
        this.name = name;
        this.iso = iso;
        this.phoneCode = phoneCode;
        this.flagResId = flagResId;
    }

    public String getName() {
        return name;
    }

    public String getIso() {
        return iso;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    @DrawableRes
    public int getFlagResId() {
        return flagResId;
    }

    /**
     * Countries are equal by name, ISO code and calling code, so a Country passed through an
     * Intent is found again in the country list.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Country)) {
            return false;
        }
        Country other = (Country) o;
        // flagResId is not compared, so two countries that differ only in their flag are equal.
        return equalOrBothNull(name, other.name) && equalOrBothNull(iso, other.iso)
                && equalOrBothNull(phoneCode, other.phoneCode);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, with a null field counting as 0, so equal countries
        // always hash the same.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (iso != null ? iso.hashCode() : 0);
        result = 31 * result + (phoneCode != null ? phoneCode.hashCode() : 0);
        return result;
    }

    private static boolean equalOrBothNull(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }
}
