/*
 * Resolves a Country from the shared country list by ISO code or phone code, or from the device's
 * SIM or network country, and does small phone-number text work. Each lookup scans
 * CountryRepository's list in order and returns the first case-insensitive match. When nothing
 * matches, it falls back to the feature flags' default country.
 */
package via.rider.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import via.rider.configurations.Country;
import via.rider.managers.FeatureFlags;

public final class CountryProvider {

    public static String stripNonDigits(String ambiguousPhone) {
        // Keeps only ASCII digits, so "(12) 34-5" becomes "12345"; a null argument throws.
        return ambiguousPhone.replaceAll("[^0-9]", "");
    }

    public static Country findCountryByIso(Context context, String iso) {
        for (Country country : CountryRepository.getCountries(context)) {
            // equalsIgnoreCase returns false for a null iso, so a null or unknown code ends at the
            // default country rather than failing.
            if (country.getIso().equalsIgnoreCase(iso)) {
                return country;
            }
        }
        return FeatureFlags.DefaultCountryProvider.getDefaultCountry();
    }

    public static Country findCountryByPhoneCode(Context context, String phoneCode) {
        for (Country country : CountryRepository.getCountries(context)) {
            if (country.getPhoneCode().equalsIgnoreCase(phoneCode)) {
                return country;
            }
        }
        return FeatureFlags.DefaultCountryProvider.getDefaultCountry();
    }

    public static Country getDefaultCountry(Context context) {
        String iso2 = getSimCountryIso2(context);
        // An empty or null SIM country, as on a device without a SIM, falls through to the
        // network's country; if both are empty the lookup returns the default country.
        if (TextUtils.isEmpty(iso2)) {
            iso2 = getNetworkCountryIso2(context);
        }
        return findCountryByIso(context, iso2);
    }

    public static String getNetworkCountryIso2(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
    }

    public static String getSimCountryIso2(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
    }

    public static String toE164(String nationalNumber) {
        // Adds only the plus sign, not a country code, so the input must already include one: "44
        // 20 79" gives "+442079".
        return "+" + CountryProvider.stripNonDigits(nationalNumber);
    }

    /** Same as {@link #findCountryByIso}. */
    public static Country getCountryByIso(Context context, String iso) {
        return findCountryByIso(context, iso);
    }

    /** The country of the device's SIM or network, as {@link #getDefaultCountry}. */
    public static Country getCountryForDevice(Context context) {
        return getDefaultCountry(context);
    }

    /**
     * Formats a number for display in the device locale's country; a number that can't be
     * formatted (or null) is returned as given.
     */
    public static String formatLocalNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return phoneNumber;
        }
        String formatted = android.telephony.PhoneNumberUtils.formatNumber(phoneNumber, java.util.Locale.getDefault().getCountry());
        return formatted != null ? formatted : phoneNumber;
    }
}
