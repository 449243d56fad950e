/*
 * Copies the rabbit's action, pose, flag and berserk getters plus the animation inputs into a
 * plain mutable object, so one frame's values can be read together without going back to the
 * entity.
 */
package com.valbetor.petrabbit.client.renderer;

import com.valbetor.petrabbit.entity.PetRabbitEntity;

import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
/**
 * Render-facing snapshot for one rabbit frame.
 */
public final class PetRabbitRenderState {
    public int actionType;
    public int actionTicks;
    public int earPose;
    public boolean sleeping;
    public boolean combat;
    public boolean cautionWarning;
    public boolean magnifier;
    public boolean hasBackpack;
    public boolean hasPlayerHead;
    public boolean inLove;
    public boolean onGround;
    /**
     * Copied as the entity reports it; PetRabbitRenderer maps 1 to 3x and 2 or more to 5x.
     */
    public int berserkTier;
    public UUID entityUuid;

    public float age;
    public float limbSwingAnimationProgress;
    public float limbSwingAmplitude;

    /**
     * Makes a new object on every call; nothing is cached or shared between frames.
     */
    public static PetRabbitRenderState capture(PetRabbitEntity entity, float limbAngle, float limbDistance, float animationProgress) {
        PetRabbitRenderState state = new PetRabbitRenderState();
        state.actionType = entity.getPetRabbitActionType();
        state.actionTicks = entity.getPetRabbitActionTicks();
        state.earPose = entity.getPetRabbitEarPose();
        state.sleeping = entity.isPetRabbitSleeping();
        state.combat = entity.isPetRabbitCombatActive();
        state.cautionWarning = entity.isPetRabbitCautionWarningActive();
        state.magnifier = entity.isPetRabbitMagnifierActive();
        state.hasBackpack = entity.hasPetRabbitBackpackRender();
        state.hasPlayerHead = entity.hasPetRabbitPlayerHeadRender();
        state.inLove = entity.method_6479();
        state.onGround = entity.method_24828();
        state.berserkTier = entity.getPetRabbitBerserkRenderTier();
        state.entityUuid = entity.method_5667();
        // age takes animationProgress rather than the entity's tick count, and the two limb fields
        // take limbAngle and limbDistance under other names.
        state.age = animationProgress;
        state.limbSwingAnimationProgress = limbAngle;
        state.limbSwingAmplitude = limbDistance;
        return state;
    }
}
