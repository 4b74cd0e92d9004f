/*
 * Single-value enum written as the "type" field of ClientSpec.
 */
package via.rider.frontend.entity.clientinfo;

/**
 * Which app is calling.
 */
public enum ClientType {
    RIDER
}
