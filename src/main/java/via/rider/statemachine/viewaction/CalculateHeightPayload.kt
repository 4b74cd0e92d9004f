package via.rider.statemachine.viewaction

/**
 * Name the address screen uses for the calculate-height payload; the activity reads it as a
 * MarginHeightPayload.
 */
typealias CalculateHeightPayload = MarginHeightPayload
