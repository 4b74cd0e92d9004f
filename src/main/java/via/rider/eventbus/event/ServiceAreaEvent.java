/*
 * Event tagged with a Type; subscribers branch on getType(), whose only value is
 * SERVICE_AREA_LOADED.
 */
package via.rider.eventbus.event;

/**
 * Something happened to the service area shown on the map.
 */
public class ServiceAreaEvent {

    public enum Type {
        SERVICE_AREA_LOADED
    }

    private final Type type;

    public ServiceAreaEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
