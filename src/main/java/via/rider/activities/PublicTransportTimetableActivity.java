/*
 * Shows the timetable for one public-transport stop and returns the chosen departure to the
 * caller. The stop id, origin, destination and pickup flag come from intent extras on first launch
 * and from saved state after recreation, while the PoiEntity is always read from the intent and
 * the activity finishes if it is missing. A timetable load runs on every onResume and after each
 * date/time pick; it sends a GetPublicTransportTimetableRequest for fromTimestamp and hands the
 * response to the line selection view. Success and failure both log an impression, and also a
 * schedule-change event when the time actually changed. Dismissing an error dialog finishes the
 * activity.
 */
package via.rider.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import ridewithvia.RMVOnDemand.R;

import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.logs.trip.publictransport.PoiDetailsImpressionAnalyticsLog;
import via.rider.analytics.logs.trip.publictransport.PoiViewType;
import via.rider.analytics.logs.trip.publictransport.PublicTransportManualSelectTimeAnalyticsLog;
import via.rider.analytics.logs.trip.publictransport.PublicTransportTimetableUpdateScheduleAnalyticsLog;
import via.rider.components.pubtrans.PublicTransportLineSelectionView;
import via.rider.components.pubtrans.interfaces.DateTimeListener;
import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.frontend.entity.ride.TransitStopInfo;
import via.rider.frontend.request.GetPublicTransportTimetableRequest;
import via.rider.frontend.request.body.PoiTimetableRequest;
import via.rider.infra.logging.ViaLogger;
import via.rider.repository.entities.PoiEntity;

public class PublicTransportTimetableActivity extends ToolbarBaseActivity {
    protected static final ViaLogger logger = ViaLogger.getLogger(PublicTransportTimetableActivity.class);
    /**
     * Start of the requested timetable window in milliseconds; set to the current time on first
     * launch and replaced by each date/time pick.
     */
    private Long fromTimestamp;
    private LatLng origin;
    private LatLng destination;
    private String poiId;
    private PoiEntity poi;
    private boolean pickupTimetable;
    private PublicTransportLineSelectionView lineSelectionView;
    /**
     * Value fromTimestamp had before the latest pick; null until the first pick, so the first load
     * never logs a schedule change.
     */
    private Long previousTimestamp;

    @Override
    protected int getNavigationIconRes() {
        return R.drawable.ic_back_arrow;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.activity_public_transport_timetable;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar_public_transport_timetable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lineSelectionView = findViewById(R.id.view_timetable);
        lineSelectionView.setDateTimeListener(new DateTimeListener() {
            @Override
            public void onDateTimeSelected(long timestamp) {
                // The old time is kept before being overwritten so the load callbacks can compare
                // the two values.
                previousTimestamp = fromTimestamp;
                fromTimestamp = timestamp;
                loadTimetable();
            }

            @Override
            public long getTimestamp() {
                return fromTimestamp;
            }
        });
        // The second listener handles the manual time-selection action: it logs analytics and
        // finishes with a null item, so the result carries stop data but no departure timestamps.
        lineSelectionView.setupListeners(new PublicTransportActivityListener(this),
            (view) -> {
                AnalyticsTracker.fromContext(this)
                    .trackAnalyticsLog(new PublicTransportManualSelectTimeAnalyticsLog(poi
                        , fromTimestamp, pickupTimetable, null, "station_details", "/public_transit/timetable/get"));
                finishWithResult(null);
            },
            null);

        // A null bundle means a fresh launch, so fields come from extras with the pickup flag
        // defaulting to true; otherwise they are restored from the keys written in
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            fromTimestamp = System.currentTimeMillis();
            Intent intent = getIntent();
            if (intent != null) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    poiId = extras.getString("poi_id", null);
                    origin = extras.getParcelable("origin");
                    destination = extras.getParcelable("destination");
                    pickupTimetable = extras.getBoolean("timetable_pickup", true);
                }
            }
        } else {
            fromTimestamp = savedInstanceState.getLong("timetable_from_timestamp");
            poiId = savedInstanceState.getString("poi_id", null);
            origin = savedInstanceState.getParcelable("origin");
            destination = savedInstanceState.getParcelable("destination");
            pickupTimetable = savedInstanceState.getBoolean("timetable_pickup", true);
        }
        // The stop entity is not saved in instance state and is always re-read from the intent.
        // Finishing here in onCreate skips onResume, so loadTimetable never runs without a stop.
        poi = (PoiEntity) getIntent().getSerializableExtra("poi");
        if (poi == null) {
            logger.warning("PoiEntity is null, finishing PublicTransportTimetableActivity");
            finish();
            return;
        }
        lineSelectionView.setTitle(poi.getDescription());
    }

    /**
     * With a null item only the stop's walking time, location and description are returned; a
     * chosen item adds its start and end times in milliseconds.
     */
    void finishWithResult(@Nullable  TransitStopInfo item) {
        Intent data = new Intent();
        if (item != null) {
            data.putExtra("public_transport_ride_timestamp", item.getFromTimestampInMillis());
            data.putExtra("public_transport_ride_end_timestamp", item.getToTimestampInMillis());
        }
        data.putExtra("walking_time_to_wlp", poi.getWalkingTimeToWlp());
        data.putExtra("poi_location", poi.getLatLng());
        data.putExtra("description", poi.getDescription());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadTimetable();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // fromTimestamp is always set by onCreate, so it can be unboxed here.
        outState.putLong("timetable_from_timestamp", fromTimestamp);
        outState.putString("poi_id", poiId);
        outState.putParcelable("origin", origin);
        outState.putParcelable("destination", destination);
        outState.putBoolean("timetable_pickup", pickupTimetable);
    }

    private void loadTimetable() {
        // The chosen time is shown and the loading state entered before the request is sent, so
        // the view reflects the new time while waiting.
        lineSelectionView.updateSelectedTime(fromTimestamp, true);
        lineSelectionView.showLoading();
        // Origin and destination are converted only when present; otherwise null is sent.
        PoiTimetableRequest timetableRequest = new PoiTimetableRequest(getWhoAmI(),
            this.getCityId(),
            this.getClientInfo(), poiId,
            origin != null ? ViaLatLng.fromGoogle(origin) : null,
            destination != null ? ViaLatLng.fromGoogle(destination) : null,
            fromTimestamp,
            poi.getWalkingTimeToWlp());
        GetPublicTransportTimetableRequest request = new GetPublicTransportTimetableRequest(timetableRequest,
                (response) -> {
                    lineSelectionView.showTimetable(response,
                        fromTimestamp, pickupTimetable);
                    AnalyticsTracker.fromContext(PublicTransportTimetableActivity.this)
                        .trackAnalyticsLog(new PoiDetailsImpressionAnalyticsLog(response, poi, fromTimestamp,
                            Boolean.TRUE, null, Boolean.valueOf(pickupTimetable), null, PoiViewType.Routing, null));

                    // Values are compared with longValue() rather than ==, which would compare
                    // Long object identity. For example, previous 1000 and current 1000 log
                    // nothing, while previous 1000 and current 2000 log an update.
                    if (previousTimestamp != null && previousTimestamp.longValue() != fromTimestamp.longValue()) {
                        AnalyticsTracker.fromContext(PublicTransportTimetableActivity.this)
                            .trackAnalyticsLog(new PublicTransportTimetableUpdateScheduleAnalyticsLog(
                                response, poi, true, null, pickupTimetable, null,
                                previousTimestamp, fromTimestamp));
                    }
                },
                (error) ->  showApiError(error, (dialog, which) -> {
                    // Runs only when the error dialog is dismissed: it logs a failed impression
                    // with the frontend error, logs a failed schedule change if the time differed,
                    // then closes the screen.
                    AnalyticsTracker.fromContext(PublicTransportTimetableActivity.this)
                        .trackAnalyticsLog(new PoiDetailsImpressionAnalyticsLog(null, poi, fromTimestamp,
                            Boolean.FALSE, error.getFrontendError(), Boolean.valueOf(pickupTimetable), null, PoiViewType.Routing, null));
                    if (previousTimestamp != null && previousTimestamp.longValue() != fromTimestamp.longValue()) {
                        AnalyticsTracker.fromContext(PublicTransportTimetableActivity.this)
                            .trackAnalyticsLog(new PublicTransportTimetableUpdateScheduleAnalyticsLog(
                                null, poi, false, error.getFrontendError(),
                                pickupTimetable, null, previousTimestamp, fromTimestamp));
                    }
                    finish();
                })
        );
        request.send();
    }
}
