/*
 * The public methods all funnel into logCustomEvent. It copies the non-null attributes into an
 * ordered string map, defaults the event type, logs the event at debug level and then hands it to
 * MParticle when an instance exists.
 */
package via.rider.infra.analytics

import com.mparticle.MPEvent
import com.mparticle.MParticle
import via.rider.infra.logging.ViaLogger

/**
 * Sends custom events to mParticle. Attribute values are sent as strings; null values are left
 * out. Before mParticle is started the event is only logged.
 */
object AnalyticsLogger {

    /**
     * Logs every event, including those that cannot be sent.
     */
    private val logger = ViaLogger.getLogger(AnalyticsLogger::class.java)

    @JvmStatic
    fun logCustomEvent(eventName: String) {
        // A call with a name only is sent as an Other event with no attributes.
        logCustomEvent(eventName, MParticle.EventType.Other, null)
    }

    @JvmStatic
    fun logCustomEvent(eventName: String, eventType: MParticle.EventType?) {
        logCustomEvent(eventName, eventType, null)
    }

    /**
     * A null event type is sent as Other.
     */
    @JvmStatic
    fun logCustomEvent(eventName: String, eventType: MParticle.EventType?, attributes: Map<String, *>?) {
        // LinkedHashMap keeps the attributes in their given order, both in the debug log and in
        // the event.
        val customAttributes = LinkedHashMap<String, String>()
        attributes?.forEach { (key, value) ->
            if (value != null) {
                // Each value is sent as its toString text; for example, mapOf("count" to 3, "note"
                // to null) gives {count=3}.
                customAttributes[key] = value.toString()
            }
        }
        val type = eventType ?: MParticle.EventType.Other
        // Logged before the instance check, so the event shows in the debug log even when it is
        // not sent.
        logger.debug("Analytics event: $eventName ($type) $customAttributes")
        // getInstance gives null until mParticle is started, and the event is then dropped after a
        // warning.
        val mParticle = MParticle.getInstance()
        if (mParticle == null) {
            logger.warning("Analytics event $eventName not sent: mParticle is not started")
            return
        }
        mParticle.logEvent(
            MPEvent.Builder(eventName, type)
                .customAttributes(customAttributes)
                .build()
        )
    }

    /**
     * One attribute, sent as an Other event.
     */
    @JvmStatic
    fun logCustomProperty(eventName: String, key: String, value: String?) {
        // A null value is filtered out, so the event is still sent but with no attributes.
        logCustomEvent(eventName, MParticle.EventType.Other, mapOf(key to value))
    }

    @JvmStatic
    fun logCustomProperty(eventName: String, key: String, value: String?, eventType: MParticle.EventType?) {
        logCustomEvent(eventName, eventType, mapOf(key to value))
    }

    @JvmStatic
    fun logCustomProperty(eventName: String, eventType: MParticle.EventType?, properties: Map<String, *>?) {
        logCustomEvent(eventName, eventType, properties)
    }

    /**
     * The attributes are filled in by the given block.
     */
    @JvmStatic
    fun logCustomProperty(
        eventName: String,
        eventType: MParticle.EventType?,
        fillProperties: (MutableMap<String, String>) -> Unit
    ) {
        // A fresh ordered map for the block to fill, which then goes through the same null
        // filtering and toString as any other attributes.
        val properties = LinkedHashMap<String, String>()
        fillProperties(properties)
        logCustomEvent(eventName, eventType, properties)
    }
}
