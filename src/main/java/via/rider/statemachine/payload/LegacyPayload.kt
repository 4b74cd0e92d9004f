package via.rider.statemachine.payload

import via.rider.frontend.response.HeartBeatResponse

/**
 * Payload of the legacy map states: the latest heartbeat answer, from which the ride's van,
 * pick-up and drop-off locations are read.
 */
class LegacyPayload(val heartBeatResponse: HeartBeatResponse)
