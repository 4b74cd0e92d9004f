/*
 * Builds a rider's display name from the profile_user_name string resource, passing first and last
 * name in an order set by the app configuration.
 */
package via.rider.util;

import android.content.Context;

import ridewithvia.RMVOnDemand.R;

import via.rider.frontend.entity.person.PersonName;
import via.rider.frontend.entity.rider.configurations.AppConfigurationMap;
import via.rider.repository.LocalRiderConfigurationRepository;

public class NameFormatter {
    public static String formatUserName(Context context, LocalRiderConfigurationRepository localRiderConfigurationRepository, PersonName personName) {
        AppConfigurationMap configurationMap = localRiderConfigurationRepository.getAppConfigurationMap();
        // A missing configuration map means no swap, so the default order is first name then last
        // name.
        boolean shouldSwapFirstLastNames = configurationMap != null && configurationMap.shouldSwapFirstLastNames();

        String name;

        if(shouldSwapFirstLastNames){
            // With the swap on, first name A and last name B are passed as B, A; the resource's
            // format decides the separator.
            name = context.getString(R.string.profile_user_name, personName.getLastName(), personName.getFirstName());
        }

        else{
            name = context.getString(R.string.profile_user_name, personName.getFirstName(), personName.getLastName());
        }

        return name;
    }

    /**
     * Same as {@link #formatUserName}.
     */
    public static String formatName(Context context, LocalRiderConfigurationRepository localRiderConfigurationRepository, PersonName personName) {
        return formatUserName(context, localRiderConfigurationRepository, personName);
    }
}
