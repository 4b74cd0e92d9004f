/*
 * Keeps two fixed sets of state-machine state classes for the home search screen. The two sets
 * differ in element type: the idle set only accepts IdleState subclasses carrying an
 * IdleStatePayload, while the other set accepts any class. Both are built with setOf when an
 * instance is created and are read-only afterwards.
 */
package via.rider.features.home_search_screen.di

import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.idle.IdleState
import via.rider.statemachine.states.idle.RequestingManualSelectionDestinationPolygonState
import via.rider.statemachine.states.idle.RequestingManualSelectionOriginPolygonState
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.idle.SetOriginState
import via.rider.statemachine.states.idle.ShowManualSelectionDestinationState
import via.rider.statemachine.states.idle.ShowManualSelectionOriginState
import via.rider.statemachine.states.idle.map.SetOnMapDestinationMovingToCurrentLocationState
import via.rider.statemachine.states.idle.map.SetOnMapOriginMovingToCurrentLocationState
import via.rider.statemachine.states.idle.poi.DestinationPoiMarkerSelectedState
import via.rider.statemachine.states.idle.poi.OriginPoiMarkerSelectedState
import via.rider.statemachine.states.idle.poi.OriginPoiPublicTransportWithTimetableSelectedState
import via.rider.statemachine.states.idle.suggestions.SetOnMapDestinationMapMovingState
import via.rider.statemachine.states.idle.suggestions.SetOnMapDestinationState
import via.rider.statemachine.states.idle.suggestions.SetOnMapOriginMapMovingState
import via.rider.statemachine.states.idle.suggestions.SetOnMapOriginState
import via.rider.statemachine.states.interfaces.MapMovingToManualSelectionStateInterface
import via.statemachine.StateInterface

/**
 *
 * Holds the set of idle state classes and the set of other state classes
 * used by the home search screen.
 *
 */

class HomeSearchStateClasses {

    /**
     * Holds two classes, the origin and destination setting states. The type bound means a class
     * that is not such an IdleState fails to compile here. Membership compares Class objects
     * exactly, so a subclass of a listed state is not counted as contained.
     */
    val idleStateClasses: Set<Class<out IdleState<out IdleStatePayload>>> = setOf(
        SetOriginState::class.java,
        SetDestinationState::class.java
    )

    /**
     * Holds 14 entries covering POI marker selection, set-on-map, moving-to-current-location and
     * manual-selection polygon states. Class<*> places no bound on entries, which lets
     * MapMovingToManualSelectionStateInterface from the interfaces package sit beside the concrete
     * state classes.
     */
    val stateClasses: Set<Class<*>> = setOf(
        OriginPoiPublicTransportWithTimetableSelectedState::class.java,
        OriginPoiMarkerSelectedState::class.java,
        DestinationPoiMarkerSelectedState::class.java,
        SetOnMapOriginState::class.java,
        SetOnMapOriginMapMovingState::class.java,
        SetOnMapDestinationState::class.java,
        SetOnMapDestinationMapMovingState::class.java,
        ShowManualSelectionOriginState::class.java,
        ShowManualSelectionDestinationState::class.java,
        SetOnMapDestinationMovingToCurrentLocationState::class.java,
        SetOnMapOriginMovingToCurrentLocationState::class.java,
        MapMovingToManualSelectionStateInterface::class.java,
        RequestingManualSelectionOriginPolygonState::class.java,
        RequestingManualSelectionDestinationPolygonState::class.java,
    )

}
