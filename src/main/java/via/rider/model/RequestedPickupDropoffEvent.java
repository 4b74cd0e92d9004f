/*
 * Records how the rider chose pickup and dropoff and turns that into a flat string map for
 * analytics. The recorded data covers selection option and type, favorite label, suggestion
 * position, addresses, coordinates and service polygons. Callers fetch the shared instance with
 * getFromAnalyticsContext, change it through the setters and select methods, then call
 * pushToAnalyticsContext to register it. The two-argument option setters keep related fields
 * consistent: they clear the favorites label unless the type is "favorite", and on dropoff they
 * clear the suggestion position unless the option is "suggestion".
 */
package via.rider.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.HashMap;

import via.rider.controllers.InRideFallbackController;
import via.rider.features.service_area.model.ServicePolygon;
import via.rider.statemachine.analytics.events.proposal.ProposalSetLocationAnalytics;
import via.rider.statemachine.analytics.events.proposal.SetPuDoRequestedPrescheduledRideProposalAnalyticsLog;
import via.statemachine.analytics.AnalyticsContext;
import via.statemachine.analytics.IAnalyticsParameterHolder;

public class RequestedPickupDropoffEvent implements IAnalyticsParameterHolder, Serializable {

	/**
	 * Key under which the event is stored in and read from the analytics context; the get and push
	 * methods must use the same value to find each other's object.
	 */
	public static final String REQUESTED_PICKUP_DROPOFF_EVENT_KEY = "RequestedPickupDropoffEvent";
	
	private String pickupSelectionOption = "map";
	private String dropoffSelectionOption = "map";
	/**
	 * -1 means no suggestion position: getAnalyticsParameters omits the key then, and the dropoff
	 * option setter returns to -1 whenever the option is not "suggestion".
	 */
	private int suggestionScreenPosition = -1;
	private String pickupFavoritesType = "N/A";
	private String dropoffFavoritesType = "N/A";
	private long flowStartTs;
	private String pickupAddress = "N/A";
	private String dropoffAddress = "N/A";
	private double pickupLatitude;
	private double pickupLongitude;
	private double dropoffLatitude;
	private double dropoffLongitude;
	private double currentLatitude;
	private double currentLongitude;
	private ServicePolygon originPolygon;
	private ServicePolygon destinationPolygon;
	private String pickupSelectionType = "current location";
	private String dropOffSelectionType = "N/A";
	/**
	 * Reads only the event stored for ProposalSetLocationAnalytics. When none is stored it returns
	 * a new instance with default values, which is not registered until pushToAnalyticsContext is
	 * called.
	 */
	public static RequestedPickupDropoffEvent getFromAnalyticsContext() {
		RequestedPickupDropoffEvent requestedPickupDropoffEvent = (RequestedPickupDropoffEvent)AnalyticsContext.getInstance().getComplexParameterForAnalyticsLog(ProposalSetLocationAnalytics.class, REQUESTED_PICKUP_DROPOFF_EVENT_KEY);
		return requestedPickupDropoffEvent != null ? requestedPickupDropoffEvent : new RequestedPickupDropoffEvent();
	}
	
	/**
	 * Registers this object under the shared key for both log classes; getFromAnalyticsContext
	 * reads back only the ProposalSetLocationAnalytics entry.
	 */
	public void pushToAnalyticsContext() {
		AnalyticsContext analyticsContext = AnalyticsContext.getInstance();
		analyticsContext.addComplexParameterToLog(ProposalSetLocationAnalytics.class, REQUESTED_PICKUP_DROPOFF_EVENT_KEY, this);
		analyticsContext.addComplexParameterToLog(SetPuDoRequestedPrescheduledRideProposalAnalyticsLog.class, REQUESTED_PICKUP_DROPOFF_EVENT_KEY, this);
	}	
	
	/**
	 * Returns fields to start values, except that both selection options become "map pin" rather
	 * than the field default "map", and the two selection types are left unchanged.
	 */
	public void resetAll() {
		flowStartTs = 0;
		pickupSelectionOption = "map pin";
		dropoffSelectionOption = "map pin";
		suggestionScreenPosition = -1;
		pickupFavoritesType = "N/A";
		dropoffFavoritesType = "N/A";
		pickupAddress = "N/A";
		pickupLatitude = 0;
		pickupLongitude = 0;
		dropoffAddress = "N/A";
		dropoffLatitude = 0;
		dropoffLongitude = 0;
		currentLatitude = 0;
		currentLongitude = 0;
		originPolygon = null;
		destinationPolygon = null;
	}

	@Override
	public HashMap<String, String> getAnalyticsParameters() {
		HashMap<String, String> analyticsParameters = new HashMap<String, String>() {
			{
				put("flow_start_ts", String.valueOf(flowStartTs));
				put("pickup_selection_option", pickupSelectionOption);
				put("dropoff_selection_option", dropoffSelectionOption);
				if(suggestionScreenPosition != -1) {
					put("suggestion_screen_position", String.valueOf(suggestionScreenPosition));
				}
				put("pickup_favorites_type", pickupFavoritesType);
				put("dropoff_favorites_type", dropoffFavoritesType);
				put("origin_address", pickupAddress);
				put("origin_lat", String.valueOf(pickupLatitude));
				put("origin_long", String.valueOf(pickupLongitude));
				put("destination_address", dropoffAddress);
				put("destination_lat", String.valueOf(dropoffLatitude));
				put("destination_long", String.valueOf(dropoffLongitude));
				put("dropoff_selection_type", dropOffSelectionType);
				put("pickup_selection_type", pickupSelectionType);
				if (originPolygon != null) {
					put("origin_polygon_id", String.valueOf(originPolygon.getId()));
				}
				if (destinationPolygon != null) {
					put("destination_polygon_id", String.valueOf(destinationPolygon.getId()));
				}
			}
		};
		return analyticsParameters;
	}

	public void setPickupSelectionType(String pickupSelectionType) {
		this.pickupSelectionType = pickupSelectionType;
	}

	public void setDropOffSelectionType(String dropOffSelectionType) {
		this.dropOffSelectionType = dropOffSelectionType;
	}

	public void setPickupSelectionOption(String pickupSelectionOption) {
		this.pickupSelectionOption = pickupSelectionOption;
	}

	/**
	 * Clears the pickup favorites label unless the type is "favorite", so a Home/Work/Other label
	 * from an earlier pick is not reported for a non-favorite one; callers set a new label after
	 * this call.
	 */
	public void setPickupSelectionOption(String pickupSelectionOption, String pickupSelectionType) {
		setPickupSelectionOption(pickupSelectionOption);
		if (!"favorite".equals(pickupSelectionType)) {
			this.pickupFavoritesType = "N/A";
		}
		setPickupSelectionType(pickupSelectionType);
	}

	public void setDropoffSelectionOption(String dropoffSelectionOption) {
		this.dropoffSelectionOption = dropoffSelectionOption;
	}

	/**
	 * Also resets the suggestion position unless the option is "suggestion". For example, ("type
	 * in", "suggestion") leaves the position at -1 and the favorites label at "N/A".
	 */
	public void setDropoffSelectionOption(String dropoffSelectionOption, String dropoffSelectionType) {
		setDropoffSelectionOption(dropoffSelectionOption);
		if (!"suggestion".equals(dropoffSelectionOption)) {
			this.suggestionScreenPosition = -1;
		}
		if (!"favorite".equals(dropoffSelectionType)) {
			this.dropoffFavoritesType = "N/A";
		}
		setDropOffSelectionType(dropoffSelectionType);
	}

	public void setFlowStartTs(long flowStartTs) {
		this.flowStartTs = flowStartTs;
	}
	
	/**
	 * Both pickupLatLng and dropoffLatLng are dereferenced and must be non-null. A null current
	 * position keeps the previously stored current coordinates.
	 */
	public void setPickupDropoffAddresses(String pickupAddress, String dropoffAddress, LatLng pickupLatLng, LatLng dropoffLatLng, LatLng currentPositionLatLng) {
		this.pickupAddress = pickupAddress;
		this.pickupLatitude = pickupLatLng.latitude;
		this.pickupLongitude = pickupLatLng.longitude;
		this.dropoffAddress = dropoffAddress;
		this.dropoffLatitude = dropoffLatLng.latitude;
		this.dropoffLongitude = dropoffLatLng.longitude;
		
		if (currentPositionLatLng != null) {
			this.currentLatitude = currentPositionLatLng.latitude;
			this.currentLongitude = currentPositionLatLng.longitude;
		}
	}
	
	public RequestedPickupDropoffEvent setOriginPolygon(ServicePolygon originPolygon) {
		this.originPolygon = originPolygon;
		return this;
	}
	
	public RequestedPickupDropoffEvent setDestinationPolygon(ServicePolygon destinationPolygon) {
		this.destinationPolygon = destinationPolygon;
		return this;
	}

	/**
	 * favoriteType TYPE_HOME, TYPE_WORK and TYPE_OTHER map to Home, Work and Other; any other
	 * value leaves the favorites type as set. The option is "from_list" when the typed phrase is null or empty, otherwise
	 * "type in". States other than PICKUP and DROPOFF change nothing.
	 */
	public void setSelectionFromMenu(String selectionMethod, boolean isDefaultSelection, int favoriteType, LocationSelectionState currentSelectedPosition, @Nullable String pickupPhrase, @Nullable String dropoffPhrase){
		// currentSelectedPosition must be non-null. selectionMethod becomes the selection type.
		// The setter clears the label first unless the type is "favorite", and the label is
		// assigned afterwards. For example, PICKUP with isDefaultSelection true, TYPE_WORK and
		// method "recent" ends with pickup favorites type "Work".
		if (currentSelectedPosition.equals(LocationSelectionState.PICKUP)) {
			setPickupSelectionOption(TextUtils.isEmpty(pickupPhrase) ? "from_list" : "type in", selectionMethod);
			if (isDefaultSelection){
				if (favoriteType == SerializableFavorite.TYPE_HOME){
					pickupFavoritesType = "Home";
				} else if (favoriteType == SerializableFavorite.TYPE_WORK){
					pickupFavoritesType = "Work";
				} else if (favoriteType == SerializableFavorite.TYPE_OTHER){
					pickupFavoritesType = "Other";
				}
			}
		} else if (currentSelectedPosition.equals(LocationSelectionState.DROPOFF)){
			// The dropoff option here is "from_list" or "type in", never "suggestion", so this
			// call also resets the suggestion position to -1.
			setDropoffSelectionOption(TextUtils.isEmpty(dropoffPhrase) ? "from_list" : "type in", selectionMethod);
			if (isDefaultSelection){
				if (favoriteType == SerializableFavorite.TYPE_HOME){
					dropoffFavoritesType = "Home";
				} else if (favoriteType == SerializableFavorite.TYPE_WORK){
					dropoffFavoritesType = "Work";
				} else if (favoriteType == SerializableFavorite.TYPE_OTHER){
					dropoffFavoritesType = "Other";
				}
			}
		}
	}

	public void selectMapPin(InRideFallbackController fallbackController) {

	}

	/**
	 * The type "favorite" keeps the previous label until the mapping below replaces it, so an
	 * unrecognised favoriteType leaves the old label. For dropoff, the "map" option also resets
	 * the suggestion position to -1.
	 */
	public void selectFavoriteFromMap(int favoriteType, LocationSelectionState currentSelectedPosition){
		if (currentSelectedPosition.equals(LocationSelectionState.PICKUP)) {
			setPickupSelectionOption("map", "favorite");
			if (favoriteType == SerializableFavorite.TYPE_HOME){
				pickupFavoritesType = "Home";
			} else if (favoriteType == SerializableFavorite.TYPE_WORK){
				pickupFavoritesType = "Work";
			} else if (favoriteType == SerializableFavorite.TYPE_OTHER){
				pickupFavoritesType = "Other";
			}
		} else if (currentSelectedPosition.equals(LocationSelectionState.DROPOFF)){
			setDropoffSelectionOption("map", "favorite");
			if (favoriteType == SerializableFavorite.TYPE_HOME){
				dropoffFavoritesType = "Home";
			} else if (favoriteType == SerializableFavorite.TYPE_WORK){
				dropoffFavoritesType = "Work";
			} else if (favoriteType == SerializableFavorite.TYPE_OTHER){
				dropoffFavoritesType = "Other";
			}
		}
	}

	/**
	 * The position is assigned after the setter call. With hasTextInTheField true,
	 * setDropoffSelectionOption resets the position to -1 because "type in" is not "suggestion",
	 * and this assignment then restores the given position. With false, the option and type keep
	 * their earlier values.
	 */
	public void selectDropoffSuggestion(SerializableSuggestion serializableSuggestion, int position, boolean hasTextInTheField){
		if (hasTextInTheField){
			setDropoffSelectionOption("type in", "suggestion");
		}
		suggestionScreenPosition = position;
		// Address, airport and manual suggestions clear the dropoff label. A favorite suggestion
		// keeps it, then sets Home, Work or Other. Any other suggestion type leaves the label
		// unchanged.
		if (serializableSuggestion.getSuggestionType() == SuggestionType.SUGGESTION_TYPE_ADDRESS_ELEMENT){
			resetDropoffFavoritesType("recent");
		} else if (serializableSuggestion.getSuggestionType() == SuggestionType.SUGGESTION_TYPE_FAVORITE_ELEMENT){
			resetDropoffFavoritesType("favorites");
			if (serializableSuggestion.getSerializableFavorite().getType() == SerializableFavorite.TYPE_HOME){
				dropoffFavoritesType = "Home";
			} else if (serializableSuggestion.getSerializableFavorite().getType() == SerializableFavorite.TYPE_WORK){
				dropoffFavoritesType = "Work";
			} else if (serializableSuggestion.getSerializableFavorite().getType() == SerializableFavorite.TYPE_OTHER){
				dropoffFavoritesType = "Other";
			}
		} else if (serializableSuggestion.getSuggestionType() == SuggestionType.SUGGESTION_TYPE_AIRPORT_ELEMENT || serializableSuggestion.getSuggestionType() == SuggestionType.SUGGESTION_TYPE_MANUAL_ELEMENT){
			resetDropoffFavoritesType("via-suggestions");
		}
	}

	/**
	 * Clears the dropoff favorites label for any argument except "favorites", which leaves it
	 * unchanged.
	 */
	private void resetDropoffFavoritesType(String exceptionSelectionType){
		if (!"favorites".equals(exceptionSelectionType)){
			dropoffFavoritesType = "N/A";
		}
	}

	public ServicePolygon getDestinationPolygon() {
		return destinationPolygon;
	}

	public ServicePolygon getOriginPolygon() {
		return originPolygon;
	}

	public String getPickupSelectionType() {
		return pickupSelectionType;
	}
}
