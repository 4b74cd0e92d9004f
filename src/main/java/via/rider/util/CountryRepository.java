/*
 * Builds and caches the country list for the phone number picker. getCountries returns the cached
 * list while the default locale stays the same, and rebuilds it through buildCountries when the
 * language changes. buildCountries walks every region libphonenumber supports and drops those
 * without a calling code. It names each remaining region in the given locale, looks up its flag
 * drawable and sorts the list with that locale's collation rules.
 */
package via.rider.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import via.rider.configurations.Country;

/**
 * The countries of the phone number country picker: every region with a calling code, named in the
 * device language and sorted by name. The calling code is kept with its "+" (e.g. "+44"). A flag is
 * shown where the app has a drawable named flag_&lt;iso&gt; (e.g. flag_gb).
 */
public final class CountryRepository {

    private static List<Country> sCountries;
    /**
     * The locale that sCountries was built for; a different default locale makes the next
     * getCountries call rebuild the list.
     */
    private static Locale sCountriesLocale;

    private CountryRepository() {
    }

    /**
     * Built once per device language; the list is shared and must not be changed by callers.
     */
    @NonNull
    public static synchronized List<Country> getCountries(@NonNull Context context) {
        Locale locale = Locale.getDefault();
        if (sCountries == null || !locale.equals(sCountriesLocale)) {
            sCountries = Collections.unmodifiableList(buildCountries(context, locale));
            sCountriesLocale = locale;
        }
        return sCountries;
    }

    private static List<Country> buildCountries(Context context, Locale locale) {
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        List<Country> countries = new ArrayList<>();
        for (String iso : phoneNumberUtil.getSupportedRegions()) {
            int callingCode = phoneNumberUtil.getCountryCodeForRegion(iso);
            // A region the library knows but has no calling code for gives 0 and is left out of
            // the picker.
            if (callingCode == 0) {
                continue;
            }
            String name = new Locale("", iso).getDisplayCountry(locale);
            countries.add(new Country(name, iso, "+" + callingCode, getFlagResId(context, iso)));
        }
        // A Collator sorts by the locale's rules, so a name such as "Österreich" sorts among the
        // O's and not after Z, where plain String comparison would put it.
        Collator collator = Collator.getInstance(locale);
        Collections.sort(countries, (first, second) -> collator.compare(first.getName(), second.getName()));
        return countries;
    }

    /**
     * 0 when the app has no flag for the country.
     */
    private static int getFlagResId(Context context, String iso) {
        // Lower-casing with Locale.US keeps the resource name stable under locales such as
        // Turkish, where lower-casing "I" gives a dotless i; e.g. "GB" looks up flag_gb.
        return context.getResources().getIdentifier("flag_" + iso.toLowerCase(Locale.US), "drawable",
                context.getPackageName());
    }
}
