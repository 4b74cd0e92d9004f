/*
 * Holds one server answer about the rider app's configuration as nine read-only parts, plus the
 * uuid that goes to BaseResponse. Jackson builds it through the @JsonCreator constructor, matching
 * each snake_case key to a parameter. The getters carry the same @JsonProperty names, so writing
 * the object out yields the same keys it was read from. MenuMetadata, Links and Announcements are
 * built the same way when their keys appear inside the outer object. Nothing is computed or
 * checked, and an absent key leaves its field null, so every reader must handle null.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

import via.rider.frontend.entity.rider.configurations.AppConfigurationMap;
import via.rider.frontend.entity.rider.configurations.ContactSupportConfigurations;
import via.rider.frontend.entity.rider.configurations.Integration;
import via.rider.frontend.entity.rider.configurations.RiderConfiguration;
import via.rider.frontend.entity.rider.configurations.RiderConfigurationConsentType;
import via.rider.features.flexity_reader.FlexitySettings;
import via.rider.frontend.entity.rider.dynamicmenu.MenuItem;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * The rider app's configuration for the city: the side menu, the external login integrations (by
 * name), the legal links, the app behaviour switches, the help center, rider settings such as the
 * payment providers' public keys, announcements shown at given moments, the kinds of data tracking
 * the rider is asked to consent to, and the Flexity settings of the sub-services the request named.
 */
public class GetRiderConfigurationResponse extends BaseResponse {

    /**
     * All fields are final and set once in the constructor. A key missing from the JSON leaves its
     * field null under Jackson's default handling.
     */
    private final MenuMetadata mMenuMetadata;
    /**
     * The map Jackson built is stored as is, with no copy, so the getter hands out that same
     * instance and a caller's change to it is seen by every holder of this response.
     */
    private final Map<String, Integration> mIntegrations;
    /**
     * Null when the links key is absent, which is a different case from a Links object whose
     * single addresses are empty.
     */
    private final Links mLinks;
    private final AppConfigurationMap mAppConfigurationMap;
    private final ContactSupportConfigurations mHelpCenterConfiguration;
    private final RiderConfiguration mRiderConfiguration;
    private final Announcements mAnnouncements;
    private final RiderConfigurationConsentType mRiderConfigurationConsentType;
    /**
     * Kept as given, like the other collections, so changing the returned map changes this
     * response.
     */
    private final Map<String, FlexitySettings> mFlexityConfigurationsPerSubService;

    /**
     * Parameters are bound by name, not position, so reordering them is harmless. A name that no
     * longer matches the server key means that parameter receives null.
     */
    @JsonCreator
    public GetRiderConfigurationResponse(@JsonProperty("uuid") String uuid,
                                         @JsonProperty("menu_metadata") MenuMetadata menuMetadata,
                                         @JsonProperty("integrations") Map<String, Integration> integrations,
                                         @JsonProperty("links") Links links,
                                         @JsonProperty("app_configurations") AppConfigurationMap appConfigurationMap,
                                         @JsonProperty("help_center_configuration") ContactSupportConfigurations helpCenterConfiguration,
                                         @JsonProperty("rider_configuration") RiderConfiguration riderConfiguration,
                                         @JsonProperty("announcements") Announcements announcements,
                                         @JsonProperty("rider_configuration_consent_type") RiderConfigurationConsentType riderConfigurationConsentType,
                                         @JsonProperty("flexity_configurations_per_sub_service") Map<String, FlexitySettings> flexityConfigurationsPerSubService) {
        // The uuid is handed to BaseResponse rather than kept here.
        super(uuid);
        mMenuMetadata = menuMetadata;
        mIntegrations = integrations;
        mLinks = links;
        mAppConfigurationMap = appConfigurationMap;
        mHelpCenterConfiguration = helpCenterConfiguration;
        mRiderConfiguration = riderConfiguration;
        mAnnouncements = announcements;
        mRiderConfigurationConsentType = riderConfigurationConsentType;
        mFlexityConfigurationsPerSubService = flexityConfigurationsPerSubService;
    }

    /**
     * Each getter repeats its constructor key, so reading and writing use one name. Changing a key
     * in only one of the two places loses that value on a round trip: it is written under one key
     * and read under another.
     */
    @JsonProperty("menu_metadata")
    public MenuMetadata getMenuMetadata() {
        return mMenuMetadata;
    }

    @JsonProperty("integrations")
    public Map<String, Integration> getIntegrations() {
        return mIntegrations;
    }

    @JsonProperty("links")
    public Links getLinks() {
        return mLinks;
    }

    @JsonProperty("app_configurations")
    public AppConfigurationMap getAppConfigurationMap() {
        return mAppConfigurationMap;
    }

    @JsonProperty("help_center_configuration")
    public ContactSupportConfigurations getHelpCenterConfiguration() {
        return mHelpCenterConfiguration;
    }

    @JsonProperty("rider_configuration")
    public RiderConfiguration getRiderConfiguration() {
        return mRiderConfiguration;
    }

    @JsonProperty("announcements")
    public Announcements getAnnouncements() {
        return mAnnouncements;
    }

    @JsonProperty("rider_configuration_consent_type")
    public RiderConfigurationConsentType getRiderConfigurationConsentType() {
        return mRiderConfigurationConsentType;
    }

    /**
     * The Flexity settings by sub-service, for the sub-services the request asked about; null
     * when the request named none.
     */
    @JsonProperty("flexity_configurations_per_sub_service")
    public Map<String, FlexitySettings> getFlexityConfigurationsPerSubService() {
        return mFlexityConfigurationsPerSubService;
    }

    /**
     * The side menu of a city: its entries and the version they belong to.
     */
    public static class MenuMetadata implements java.io.Serializable {

        /**
         * Boxed types, so a missing city_id or version reads as null instead of 0. Callers must
         * check before unboxing to long or int, or a NullPointerException is thrown.
         */
        private final Long mCityId;
        private final Integer mVersion;
        /**
         * Stored without a copy, so the server's order of menu entries is kept and the list is
         * shared with callers.
         */
        private final List<MenuItem> mMenuItems;

        @JsonCreator
        public MenuMetadata(@JsonProperty("city_id") Long cityId,
                            @JsonProperty("version") Integer version,
                            @JsonProperty("menu_items") List<MenuItem> menuItems) {
            mCityId = cityId;
            mVersion = version;
            mMenuItems = menuItems;
        }

        @JsonProperty("city_id")
        public Long getCityId() {
            return mCityId;
        }

        @JsonProperty("version")
        public Integer getVersion() {
            return mVersion;
        }

        @JsonProperty("menu_items")
        public List<MenuItem> getMenuItems() {
            return mMenuItems;
        }
    }

    /**
     * Addresses of the legal pages; an empty one means the page is not offered.
     */
    public static class Links implements java.io.Serializable {

        /**
         * Plain strings with no validation or parsing here. Null means the key was absent, not
         * that the page is offered.
         */
        private final String mPrivacyPolicyLink;
        private final String mTermsOfUseLink;
        private final String mSubscriptionTermsOfUseLink;
        private final String mEulaLink;
        private final String mFaqLink;

        @JsonCreator
        public Links(@JsonProperty("privacy_policy_link") String privacyPolicyLink,
                     @JsonProperty("terms_of_use_link") String termsOfUseLink,
                     @JsonProperty("subscription_terms_of_use_link") String subscriptionTermsOfUseLink,
                     @JsonProperty("eula_link") String eulaLink,
                     @JsonProperty("faq_link") String faqLink) {
            mPrivacyPolicyLink = privacyPolicyLink;
            mTermsOfUseLink = termsOfUseLink;
            mSubscriptionTermsOfUseLink = subscriptionTermsOfUseLink;
            mEulaLink = eulaLink;
            mFaqLink = faqLink;
        }

        @JsonProperty("privacy_policy_link")
        public String getPrivacyPolicyLink() {
            return mPrivacyPolicyLink;
        }

        @JsonProperty("terms_of_use_link")
        public String getTermsOfUseLink() {
            return mTermsOfUseLink;
        }

        @JsonProperty("subscription_terms_of_use_link")
        public String getSubscriptionTermsOfUseLink() {
            return mSubscriptionTermsOfUseLink;
        }

        @JsonProperty("eula_link")
        public String getEulaLink() {
            return mEulaLink;
        }

        @JsonProperty("faq_link")
        public String getFaqLink() {
            return mFaqLink;
        }
    }

    /**
     * Announcements the configuration provides for given moments, such as before deleting the
     * account.
     */
    public static class Announcements implements java.io.Serializable {

        /**
         * The only moment carried. Adding another needs a field, a creator parameter and a getter
         * that share one key.
         */
        private final Announcement mDeleteAccountAnnouncement;

        @JsonCreator
        public Announcements(@JsonProperty("delete_account_announcement") Announcement deleteAccountAnnouncement) {
            mDeleteAccountAnnouncement = deleteAccountAnnouncement;
        }

        @JsonProperty("delete_account_announcement")
        public Announcement getDeleteAccountAnnouncement() {
            return mDeleteAccountAnnouncement;
        }
    }
}
