/*
 * The enum itself is posted as the bus event, so subscribers take a CameraStateEvent parameter.
 */
package via.rider.eventbus.event;

/**
 * What the map camera is doing: a marker was clicked, a move started, or a move finished.
 */
public enum CameraStateEvent {
    MARKER_CLICKED,
    CHANGE_STARTED,
    CHANGE_FINISHED
}
