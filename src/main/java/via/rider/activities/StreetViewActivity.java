/*
 * Shows a Google Street View panorama of the ride's pickup point with the pickup address above it.
 * Setup comes from an OpenStreetViewEvent in the intent: location, title, and a camera heading
 * taken from the event's heading or, if that is absent, from a Bearing named by the event's
 * address. The panorama loads asynchronously; once ready it is moved to the pickup and turned to
 * the heading on its first reported location, which also hides the progress overlay. Ride-state
 * updates are observed throughout: while the ride is ACCEPTED they refresh the address, any other
 * status with a pickup closes the screen, and auth errors drop the ride proposal and log out.
 */
package via.rider.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;
import com.mparticle.MParticle;

import kotlin.Unit;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.CustomTextView;
import via.rider.eventbus.event.OpenStreetViewEvent;
import via.rider.features.liveactivity.entities.CurrentRideState;
import via.rider.features.liveactivity.manager.RideStateReader;
import via.rider.frontend.entity.location.UserVisibleLocation;
import via.rider.frontend.entity.ride.RideStatus;
import via.rider.frontend.error.AuthError;
import via.rider.frontend.error.TException;
import via.rider.frontend.error.UnsupportedAppVersion;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.managers.HeartBeatPoller;
import via.rider.model.Bearing;
import via.rider.repository.RideProposalRepository;
import via.rider.util.GeoUtils;

public class StreetViewActivity extends StreetViewBaseActivity implements OnStreetViewPanoramaReadyCallback {
	protected static final ViaLogger logger = ViaLogger.getLogger(StreetViewActivity.class);
	private View progressLayout;
	private CustomTextView addressText;
	/**
	 * Camera bearing in degrees; stays 0 when the event supplies neither a heading nor a
	 * recognised bearing name.
	 */
	private double heading;
	private LatLng pickupLocation;
	/**
	 * Set from the event's timestamp in onCreate and overwritten by ride-state updates; finish()
	 * attaches it to the close event when non-null.
	 */
	private Long rideId;

	HeartBeatPoller rideManager;

	RideProposalRepository rideProposalRepository;

	RideStateReader rideStateReader;

	@Override
	protected int getNavigationIconRes() {
		return R.drawable.ic_back_arrow;
	}

	@Override
	public int getContentLayoutRes() {
		return R.layout.streetview_activity;
	}

	@Override
	public int getToolbarId() {
		return R.id.toolbar;
	}

	private void handleHeartBeatError(APIError error) {
		logger.debug("handleHeartBeatErrorResponse Error: " + error);

		// Auth errors drop the stored ride proposal before logging out; version and TException
		// errors are only logged, and any other error shows a server-error toast.
		if (error instanceof AuthError) {
			rideProposalRepository.drop();
			AuthErrorHelper.logoutOnAuthError(this, (AuthError) error);
		} else if (error instanceof UnsupportedAppVersion) {
			logger.warning("handleHeartBeatErrorResponse UnsupportedAppVersion: " + error.getMessage());
		} else if (error instanceof TException) {
			logger.warning("handleHeartBeatErrorResponse TException: " + error.getMessage());
		} else {
			Toast.makeText(getBaseContext(), getString(R.string.error_server_short), Toast.LENGTH_LONG).show();
			logger.warning("handleHeartBeatErrorResponse APIError: " + error.getClass() + ": " + error.getMessage());
		}
	}

	private void handleHeartBeat(CurrentRideState rideState) {
		// Updates without a pickup location are ignored entirely, so they neither refresh the
		// address nor close the screen.
		if (rideState.getPickupLocation() != null) {
			logger.debug("Ride status = " + null);
			rideId = rideState.getRideId();
			RideStatus detailsRideStatus = rideState.getDetailsRideStatus();
			UserVisibleLocation pickupLocation = rideState.getPickupLocation();

			// Only an ACCEPTED ride keeps the screen open; any other status closes it through the
			// overridden finish(), which logs the close event.
			if (RideStatus.ACCEPTED.equals(detailsRideStatus)) {
				addressText.setText(pickupLocation.getShortDescription());
			} else {
				logger.debug("Finish Street View activity");
				finish();
			}
		}


	}

	@Override
	public void finish() {
		// Every exit path goes through here, so the close event is logged once per finish() call,
		// with the ride id when one is known.
		if (rideId != null) {
			AnalyticsLogger.logCustomProperty("boarding_pass_gsv_close",
                "ride_id", String.valueOf(rideId), MParticle.EventType.Other);
		} else {
			AnalyticsLogger.logCustomEvent("boarding_pass_gsv_close", MParticle.EventType.Other);
		}
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressLayout = findViewById(R.id.progress_layout);
		addressText = findViewById(R.id.tvPickupAddress);
		// Observation starts before the intent is parsed, so rideId and the address can later be
		// replaced by ride updates.
		observeHeartBeats();

		if (getIntent() != null && getIntent().hasExtra("via.rider.activities.StreetViewActivity.EXTRA_STREETVIEW_CONFIG")) {
			OpenStreetViewEvent event = getIntent().getParcelableExtra("via.rider.activities.StreetViewActivity.EXTRA_STREETVIEW_CONFIG");
			if (event != null) {
				rideId = event.getTimestamp();
				// The title is applied only when non-empty; otherwise the address view keeps its
				// layout text until a ride update arrives.
				applyEventAddress(event);
				if (event.getLocation()!=null){
					pickupLocation = GeoUtils.viaToLatLng(event.getLocation());
				}
				// An explicit heading takes precedence; otherwise the address is treated as a
				// Bearing name, and valueOf is called only after contains() has confirmed the name
				// exists.
				if (event.getHeading() != null) {
					heading = event.getHeading();
					logger.debug("GSV_DEBUG, heading = " + heading);
				} else {
					if (!TextUtils.isEmpty(event.getAddress())){
						String entranceCorner = event.getAddress();
						Bearing bearing = null;
						if(Bearing.contains(entranceCorner)){
							bearing = Bearing.valueOf(entranceCorner);
						}
						if (bearing!=null){
							heading = bearing.getValue();
							logger.debug("GSV_DEBUG, " + bearing.name() + " = " + heading);
						} else {
							logger.debug("GSV_DEBUG, bearing is null, " + heading);
						}
					} else {
						logger.debug("GSV_DEBUG, no corner value");
					}
				}

			}
		} else {
			logger.debug("Intent is empty");
		}
		SupportStreetViewPanoramaFragment streetViewPanoramaFragment =
			(SupportStreetViewPanoramaFragment) getSupportFragmentManager()
				.findFragmentById(R.id.streetViewPanorama);
		// The overlay stays visible until the panorama either animates or reports that it has no
		// pickup location.
		progressLayout.setVisibility(View.VISIBLE);
		streetViewPanoramaFragment.getStreetViewPanoramaAsync(this);

	}

	private void applyEventAddress(OpenStreetViewEvent event) {
		if(!TextUtils.isEmpty(event.getStreetViewTitle())){
			addressText.setText(event.getStreetViewTitle());
		}
	}
	/**
	 * These adapters return Unit.INSTANCE because the observer takes Kotlin function types that
	 * must return a value.
	 */
	private Unit onRideUpdate(CurrentRideState rideState) {
		handleHeartBeat(rideState);
		return Unit.INSTANCE;
	}
	private Unit onHeartBeatError(APIError error) {
		handleHeartBeatError(error);
		return Unit.INSTANCE;
	}
    private void observeHeartBeats() {
		logger.debug("observeHeartBeats()");
		StreetViewActivityKtKt.observeRideState(this,
            this::onRideUpdate,
            this::onHeartBeatError);
	}

	@Override
	public void onStreetViewPanoramaReady(final StreetViewPanorama panorama) {
		logger.debug("GSV_DEBUG, " + "onStreetViewPanoramaReady");
		// Without a pickup location the panorama is never positioned, so the overlay is hidden at
		// once.
		if (pickupLocation != null) {
			logger.debug("GSV_DEBUG, " + "setPosition: " + pickupLocation);
			panorama.setPosition(pickupLocation);
			final StreetViewPanoramaCamera camera = new StreetViewPanoramaCamera.Builder()
				.bearing((float) heading)
				.build();
			// The camera move waits for the change listener because the panorama reports its
			// location only after setPosition has resolved.
			panorama.setOnStreetViewPanoramaChangeListener(location -> animatePanorama(panorama, camera, location));
		} else {
			logger.debug("GSV_DEBUG, " + "pickupLocation is null");
			progressLayout.setVisibility(View.GONE);
		}
	}

	private void animatePanorama(StreetViewPanorama panorama, StreetViewPanoramaCamera camera,
                                 StreetViewPanoramaLocation location) {

		if (location != null) {

			// The listener is removed on the first non-null location so the camera turns only
			// once; a duration of 0 makes it jump rather than animate.
			panorama.setOnStreetViewPanoramaChangeListener(null);
			logger.debug("GSV_DEBUG, " + "animate, " + " bearing = " + heading);
			panorama.animateTo(camera, 0);

		} else {
			logger.debug("GSV_DEBUG, " + "panorama is null");
		}
		// The overlay is hidden even when no panorama exists at the pickup point, so the screen
		// never stays in the loading state.
		progressLayout.setVisibility(View.GONE);
	}

}
