/*
 * Picks the support email address from the contact-support options in the local rider
 * configuration. getSupportEmail looks for an option whose sub service name equals the selected id
 * and otherwise falls back to getDefaultSupportEmail. Both walk the list from getEmailOptions and
 * skip options whose address is null or blank. Nothing is cached, so each call reads the current
 * configuration and selection.
 */
package via.rider.features.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import via.rider.features.subservices.repository.SubServiceSelectorRepository;
import via.rider.frontend.entity.rider.configurations.ContactSupportConfigurations;
import via.rider.frontend.entity.support.account.ContactSupportItems;
import via.rider.frontend.entity.support.account.SupportAccountInfo;
import via.rider.frontend.entity.support.account.SupportAccountStatus;
import via.rider.repository.LocalRiderConfigurationRepository;

/**
 * The support email address of the rider's city, from the help-center part of the rider
 * configuration: the address of the selected sub service, else the default one.
 */
public class DefaultSupportEmailProvider {

    private final LocalRiderConfigurationRepository configurationRepository;
    private final SubServiceSelectorRepository subServiceSelectorRepository;

    public DefaultSupportEmailProvider(@NonNull LocalRiderConfigurationRepository configurationRepository,
                                       @NonNull SubServiceSelectorRepository subServiceSelectorRepository) {
        this.configurationRepository = configurationRepository;
        this.subServiceSelectorRepository = subServiceSelectorRepository;
    }

    /**
     * The address for the rider's selected sub service; the default address when the sub service
     * has none. Null when the configuration lists no address.
     */
    @Nullable
    public String getSupportEmail() {
        // Loaded on every call rather than kept in a field, so a change of selection takes effect
        // on the next call.
        final String selectedSubService = subServiceSelectorRepository.loadSelectedId();
        if (selectedSubService != null) {
            for (SupportAccountInfo option : getEmailOptions()) {
                // The match is exact and case-sensitive, and the first matching option with an
                // address wins. A matching option with a blank address is passed over, so the
                // search goes on.
                if (selectedSubService.equals(option.getSubServiceName()) && hasEmail(option)) {
                    return option.getMail();
                }
            }
        }
        // Reached when no sub service is selected or when no option for it has an address.
        return getDefaultSupportEmail();
    }

    /**
     * The address marked as the default; the first listed address when none is marked. Null when
     * the configuration lists no address.
     */
    @Nullable
    public String getDefaultSupportEmail() {
        // Holds the first usable address in list order, returned only when no usable option is
        // flagged default.
        String firstEmail = null;
        for (SupportAccountInfo option : getEmailOptions()) {
            if (!hasEmail(option)) {
                continue;
            }
            // Blank options were skipped above, so the flag counts only on options with an
            // address: for [blank default, x, y default] the result is y.
            if (option.isDefault()) {
                return option.getMail();
            }
            if (firstEmail == null) {
                firstEmail = option.getMail();
            }
        }
        return firstEmail;
    }

    private static boolean hasEmail(@NonNull SupportAccountInfo option) {
        // An address of only spaces counts as absent, so it is never returned.
        return option.getMail() != null && !option.getMail().trim().isEmpty();
    }

    @NonNull
    private List<SupportAccountInfo> getEmailOptions() {
        // Any null level of the configuration yields an empty list, so callers loop without null
        // checks and then fall through to null.
        final ContactSupportConfigurations configurations = configurationRepository.getContactSupportConfigurations();
        final ContactSupportItems items = configurations != null ? configurations.getContactSupportItems() : null;
        final SupportAccountStatus emailDetails = items != null ? items.getEmailDetails() : null;
        final List<SupportAccountInfo> options = emailDetails != null ? emailDetails.getOptions() : null;
        return options != null ? options : java.util.Collections.emptyList();
    }
}
