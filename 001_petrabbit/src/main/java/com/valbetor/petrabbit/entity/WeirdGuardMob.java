/*
 * Contract for mobs bound by UUID to an owner and a bunny, with guard teleport requests.
 */
package com.valbetor.petrabbit.entity;

import java.util.UUID;

public interface WeirdGuardMob {
    UUID getOwnerId();
    UUID getBunnyId();
    void bind(UUID ownerId, UUID bunnyId, int type);
    void requestGuardTeleport(double x, double y, double z);
}
