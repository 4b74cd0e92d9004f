/*
 * Eight compass points at 45-degree steps, plus a name check that does not throw.
 */
package via.rider.model;

/**
 * Compass directions by name, each with its heading in degrees clockwise from north.
 */
public enum Bearing {
    NORTH(0),
    NORTH_EAST(45),
    EAST(90),
    SOUTH_EAST(135),
    SOUTH(180),
    SOUTH_WEST(225),
    WEST(270),
    NORTH_WEST(315);

    private final double value;

    Bearing(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    /**
     * True when name is exactly one of the constants' names.
     */
    public static boolean contains(String name) {
        // Unlike Bearing.valueOf, which throws on an unknown name, this returns false. The match
        // is case-sensitive, so "north" gives false and "NORTH" gives true.
        if (name == null) {
            return false;
        }
        for (Bearing bearing : values()) {
            if (bearing.name().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
