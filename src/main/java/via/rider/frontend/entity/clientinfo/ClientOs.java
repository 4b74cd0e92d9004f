/*
 * Single-value enum written as the "os" field of ClientSpec.
 */
package via.rider.frontend.entity.clientinfo;

/**
 * Operating system of the calling client.
 */
public enum ClientOs {
    ANDROID
}
