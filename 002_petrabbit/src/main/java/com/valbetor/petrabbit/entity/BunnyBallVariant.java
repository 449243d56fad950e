/*
 * Lists the six Bunny Ball color variants and turns stored integer ids back into them.
 */
package com.valbetor.petrabbit.entity;

public enum BunnyBallVariant {
    OCEAN,
    CORAL,
    SUNSHINE,
    SUNSET,
    WATERMELON,
    LAVENDER;

    private static final BunnyBallVariant[] VALUES = values();

    public static BunnyBallVariant byId(int id) {
        // Ids outside 0 to 5 fall back to OCEAN: byId(2) is SUNSHINE, and byId(9) or byId(-1) is
        // OCEAN.
        return id >= 0 && id < VALUES.length ? VALUES[id] : OCEAN;
    }
}
