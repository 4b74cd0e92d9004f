package via.rider.statemachine.viewaction

import via.rider.frontend.response.GetLineInfoResponse

/**
 * Payload of the view action that draws a public transport line on the map.
 */
class ShowLineDetailsRouteAction(val lineInfoResponse: GetLineInfoResponse)
