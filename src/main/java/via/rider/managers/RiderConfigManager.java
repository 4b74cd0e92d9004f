/*
 * A lazily created singleton that holds rider-wide configuration in memory. It keeps the rider
 * configuration response, the prescheduled timeslots, the selected city id, and service polygons
 * keyed by integer. Each setter overwrites the previous value, and the city id and polygon setters
 * return what they stored.
 */
package via.rider.managers;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

import via.rider.ViaRiderApplication;
import via.rider.features.service_area.model.ServicePolygon;
import via.rider.frontend.response.GetRiderConfigurationResponse;
import via.rider.frontend.response.PrescheduledTimeslotsResponse;

public final class RiderConfigManager{

    private static RiderConfigManager instance;
    private GetRiderConfigurationResponse riderConfiguration;
    private static String phoneNumber;
    private PrescheduledTimeslotsResponse prescheduledTimeslots;
    private int selectedCityId;
    private Map<Integer, ServicePolygon> servicePolygons;
    /**
     * Read once from SettingsManager when the singleton is first built. The application instance
     * must exist by then, and later settings changes do not update this flag.
     */
    private boolean connectionDisabled = !SettingsManager.getInstance(ViaRiderApplication.getInstance().getApplicationContext()).isConnectionEnabled();

    private RiderConfigManager() {
    }

    public static RiderConfigManager getInstance() {
        if (instance == null) {
            instance = new RiderConfigManager();
        }
        return instance;
    }

    public void setRiderConfiguration(GetRiderConfigurationResponse riderConfiguration) {
        this.riderConfiguration = riderConfiguration;
    }

    public void setPrescheduledTimeslots(PrescheduledTimeslotsResponse prescheduledTimeslots) {
        this.prescheduledTimeslots = prescheduledTimeslots;
    }

    public int setSelectedCityId(int cityId) {
        selectedCityId = cityId;
        return selectedCityId;
    }

    public Map<Integer, ServicePolygon> setServicePolygons(Map<Integer, ServicePolygon> servicePolygons) {
        this.servicePolygons = servicePolygons;
        return this.servicePolygons;
    }

    /**
     * Jackson treats this getter as the phone_number_no_prefix property when it serializes this
     * object.
     */
    @JsonProperty("phone_number_no_prefix")
    public String getRandomPhoneNumber() {
        return phoneNumber;
    }

}
