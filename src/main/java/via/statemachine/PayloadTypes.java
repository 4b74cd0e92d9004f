/*
 * A single static helper called before isInstance checks in Event, State and StateMachine. It
 * exists because Class.isInstance on a primitive class is false for every object.
 */
package via.statemachine;

/**
 * Payload type checks treat a primitive payload class (Kotlin's Boolean::class.java is the
 * primitive boolean class) as its wrapper, since payloads are always boxed.
 */
final class PayloadTypes {

    private PayloadTypes() {
    }

    static Class<?> boxed(Class<?> type) {
        // Reference types and null pass through unchanged.
        if (type == null || !type.isPrimitive()) {
            return type;
        }
        if (type == boolean.class) return Boolean.class;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        // Only void.class remains among the primitives, so it maps to Void.
        return Void.class;
    }
}
