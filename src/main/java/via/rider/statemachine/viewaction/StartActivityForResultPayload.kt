package via.rider.statemachine.viewaction

/**
 * Name the address screen uses for the start-activity payload; the activity reads it as a
 * StartActivityAction.
 */
typealias StartActivityForResultPayload = StartActivityAction
