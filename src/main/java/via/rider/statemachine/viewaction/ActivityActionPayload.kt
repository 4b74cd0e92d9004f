package via.rider.statemachine.viewaction

/**
 * Name the idle screen uses for the start-activity payload; the activity reads it as a
 * StartActivityAction.
 */
typealias ActivityActionPayload = StartActivityAction
