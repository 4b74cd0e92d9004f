/*
 * Event that carries one AccessFromScreenEnum value, exposed read-only as accessFromScreen.
 */
package via.rider.eventbus.event

import via.rider.analytics.enums.AccessFromScreenEnum

class AccessFromScreenEvent(val accessFromScreen: AccessFromScreenEnum)
