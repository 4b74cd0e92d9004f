package via.rider.statemachine.viewaction

import com.google.android.gms.maps.model.LatLng
import via.rider.activities.multileg.MultiLegData

/**
 * Payload of the view action that draws a multi-leg route on the map: the route points and the
 * details of the multi-leg proposal.
 */
class MultiLegRouteAction(val route: List<LatLng>, val routeDetails: MultiLegData?)
