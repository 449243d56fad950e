/*
 * Defines and animates a model for PetRabbitEntity on the client. getTexturedModelData builds the
 * part tree, the constructor looks up the same parts by name, and method_2819 re-poses them every
 * frame. Each frame starts from resetPose, which writes back the rest pivots and angles. It then
 * takes one pose source: a locked action or sleep, a jump, or walk/idle with tail wag, breathing,
 * the synced action and blinking layered on top. Jump progress is the only state kept between
 * frames, held per entity UUID in JUMP_STATES, and keyframed definitions from RabbitAnimations are
 * sampled through applyBlockbenchAnimation.
 */
package com.valbetor.petrabbit.client.model;

import com.valbetor.petrabbit.client.animation.RabbitAnimations;
import com.valbetor.petrabbit.client.renderer.PetRabbitRenderState;
import com.valbetor.petrabbit.entity.PetRabbitEntity;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_5597;
import net.minecraft.class_5601;
import net.minecraft.class_5603;
import net.minecraft.class_5605;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.minecraft.class_630;
import net.minecraft.class_7184;
import net.minecraft.class_7187;
import net.minecraft.class_7833;

import org.joml.Vector3f;

/**
 * All pose methods change the part fields in place, so their call order in method_2819 decides
 * which write wins for a given part and frame.
 */
@Environment(EnvType.CLIENT)
public class CustomRabbitModel extends class_5597<PetRabbitEntity> {
    public static final class_5601 LAYER = new class_5601(new class_2960("petrabbit", "custom_rabbit"), "main");
    /**
     * Degrees-to-radians factor (pi / 180). Every angle below that is written in degrees is
     * multiplied by it before it reaches a part, e.g. 22.5 * DEG is about 0.3927.
     */
    private static final float DEG = 0.017453292519943295f;
    /**
     * Applied to the root part in method_2819 and at the start of translateBackpack and
     * translateHead, so those transforms line up with the rendered size.
     */
    private static final float MODEL_SCALE = 0.72f;
    private static final float GROUND_TRANSLATE = 0.58333325f;
    /**
     * BODY_BASE_Y through HIND_LEG_BASE_Y repeat the pivot offsets used in getTexturedModelData
     * and resetPose. Change them together in all places, or the animations will drift from the
     * rest pose.
     */
    private static final float BODY_BASE_Y = 25.0f;
    private static final float HEAD_BASE_Y = -7.0f;
    private static final float TORSO_BASE_Y = -5.0f;
    private static final float FRONT_LEG_BASE_Y = -3.0f;
    private static final float FRONT_PAW_BASE_Y = 1.0f;
    private static final float HIND_LEG_BASE_Y = -4.0f;
    /**
     * Full length of the scratch action: 36 ticks, which at the 20 ticks per second used in
     * animateScratch is its 1.8 second duration.
     */
    private static final float SCRATCH_DURATION_TICKS = 36.0f;
    /**
     * Length of action 3. Its enter and exit fades take 10 ticks each, and the head sweep runs
     * between ticks 10 and 30.
     */
    private static final float LOOK_AROUND_DURATION_TICKS = 60.0f;
    /**
     * Keyframe times in jump-phase units. jumpValue reads every JUMP_ value array with the same
     * index, so each array must keep exactly these seven entries. The airborne phase stops at
     * 0.875, and landing runs on to 1.25.
     */
    private static final float[] JUMP_KEY_TIMES = new float[]{0.0f, 0.125f, 0.375f, 0.625f, 0.875f, 1.125f, 1.25f};
    /**
     * Angle tables are in degrees and are scaled by DEG when applied. JUMP_HIND_LEG_Y is the
     * exception: it is a height offset added to HIND_LEG_BASE_Y.
     */
    private static final float[] JUMP_HEAD_Z = new float[]{0.0f, -7.5f, -2.5f, 0.0f, -5.0f, -7.5f, 0.0f};
    private static final float[] JUMP_EAR_Z = new float[]{0.0f, 22.5f, 17.5f, 0.0f, -12.5f, 22.5f, 0.0f};
    private static final float[] JUMP_FRONT_LEG_Z = new float[]{0.0f, 0.0f, 12.5f, 35.0f, 12.5f, 0.0f, 0.0f};
    private static final float[] JUMP_HIND_LEG_Y = new float[]{0.0f, 0.5f, 0.0f, 0.0f, 0.0f, 0.5f, 0.0f};
    private static final float[] JUMP_HIND_PAW_Z = new float[]{0.0f, -5.0f, -27.5f, -60.0f, -27.5f, -5.0f, 0.0f};
    private static final float[] JUMP_TORSO_Z = new float[]{0.0f, -10.0f, -10.0f, 0.0f, -10.0f, -10.0f, 0.0f};
    /**
     * The left and right front-paw tables differ only at the 0.625 key (-35 versus -30 degrees),
     * so the paws do not mirror each other exactly.
     */
    private static final float[] JUMP_FRONT_PAW_L_Z = new float[]{0.0f, 0.0f, 0.0f, -35.0f, 12.5f, 0.0f, 0.0f};
    private static final float[] JUMP_FRONT_PAW_R_Z = new float[]{0.0f, 0.0f, 0.0f, -30.0f, 12.5f, 0.0f, 0.0f};
    // Per-entity jump progress, kept across frames
    private static final Map<UUID, JumpState> JUMP_STATES = new ConcurrentHashMap<>();
    private final class_630 root;
    private final class_630 body;
    private final class_630 tail;
    private final class_630 leftFrontLeg;
    private final class_630 leftFrontPaw;
    private final class_630 rightFrontLeg;
    private final class_630 rightFrontPaw;
    private final class_630 head;
    private final class_630 leftEar;
    private final class_630 leftEarUpper;
    private final class_630 leftEarLower;
    private final class_630 rightEar;
    private final class_630 rightEarUpper;
    private final class_630 rightEarLower;
    private final class_630 eyelid;
    private final class_630 torso;
    private final class_630 leftHindLeg;
    private final class_630 leftHindPaw;
    private final class_630 rightHindLeg;
    private final class_630 rightHindPaw;
    /**
     * Scratch vector passed to method_41827 on every applyBlockbenchAnimation call, reused instead
     * of allocated each frame.
     */
    private final Vector3f animationVector = new Vector3f();

    /**
     * Looks up each part field by the exact name registered in getTexturedModelData, walking the
     * same tree. Tail, legs, head and torso sit under body; front paws under front legs; ears and
     * eyelid under head; ear halves under each ear; hind paws under hind legs. A rename in one
     * place needs the same rename here.
     */
    public CustomRabbitModel(class_630 root) {
        super(class_1921::method_23576);
        this.root = root;
        this.body = root.method_32086("\u8eab\u4f53");
        this.tail = this.body.method_32086("\u5c3e\u5df4");
        this.leftFrontLeg = this.body.method_32086("\u5de6\u524d\u817f");
        this.leftFrontPaw = this.leftFrontLeg.method_32086("\u5de6\u524d\u811a\u638c");
        this.rightFrontLeg = this.body.method_32086("\u53f3\u524d\u817f");
        this.rightFrontPaw = this.rightFrontLeg.method_32086("\u53f3\u524d\u811a\u638c");
        this.head = this.body.method_32086("\u5934");
        this.leftEar = this.head.method_32086("\u5de6\u8033\u6735");
        this.leftEarUpper = this.leftEar.method_32086("\u5de6\u8033\u4e0a\u90e8");
        this.leftEarLower = this.leftEar.method_32086("\u5de6\u8033\u4e0b\u90e8");
        this.rightEar = this.head.method_32086("\u53f3\u8033\u6735");
        this.rightEarUpper = this.rightEar.method_32086("\u53f3\u8033\u4e0a\u90e8");
        this.rightEarLower = this.rightEar.method_32086("\u53f3\u8033\u4e0b\u90e8");
        this.eyelid = this.head.method_32086("\u773c\u76ae");
        this.torso = this.body.method_32086("\u8eaf\u5e72");
        this.leftHindLeg = this.body.method_32086("\u5de6\u540e\u817f");
        this.leftHindPaw = this.leftHindLeg.method_32086("\u5de6\u811a\u638c");
        this.rightHindLeg = this.body.method_32086("\u53f3\u540e\u817f");
        this.rightHindPaw = this.rightHindLeg.method_32086("\u53f3\u811a\u638c");
    }

    public class_630 method_32008() {
        return this.root;
    }

    /**
     * Scales like the root and shifts by GROUND_TRANSLATE. It then applies the body's current
     * transform via method_22703, rotates 90 degrees with field_40716, and offsets back by the
     * body's field_3657 in sixteenths. It reads the posed body, so the result follows whatever
     * pose method_2819 last set.
     */
    public void translateBackpack(class_4587 matrices) {
        matrices.method_22905(MODEL_SCALE, MODEL_SCALE, MODEL_SCALE);
        matrices.method_46416(0.0f, GROUND_TRANSLATE, 0.0f);
        this.body.method_22703(matrices);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(90.0f));
        matrices.method_46416(-this.body.field_3657 / 16.0f, -1.5625f, -0.0625f);
    }

    /**
     * Uses the same scale and GROUND_TRANSLATE as translateBackpack, then applies the body and
     * head transforms parent first. This matches the tree, where head is a child of body, so the
     * result follows the current head pose.
     */
    public void translateHead(class_4587 matrices) {
        matrices.method_22905(MODEL_SCALE, MODEL_SCALE, MODEL_SCALE);
        matrices.method_46416(0.0f, GROUND_TRANSLATE, 0.0f);
        this.body.method_22703(matrices);
        this.head.method_22703(matrices);
    }

    /**
     * Declares the part tree. Each cube gets a texture offset from method_32101 and a box from
     * method_32098 with its own class_5605 value, and each part gets a pivot and optional angles.
     * Body and both ear groups hold no cubes and only group their children. The pivots must match
     * the constants and resetPose, and the texture sheet is 64 by 64.
     */
    public static class_5607 getTexturedModelData() {
        class_5609 modelData = new class_5609();
        class_5610 root = modelData.method_32111();
        class_5610 body = root.method_32117("\u8eab\u4f53", class_5606.method_32108(), class_5603.method_32091(0.0f, BODY_BASE_Y, 1.0f, 0.0f, -1.5708f, 0.0f));
        body.method_32117("\u5c3e\u5df4", class_5606.method_32108().method_32101(52, 46).method_32098(0.0f, -1.0f, -1.0f, 2.0f, 2.0f, 2.0f, new class_5605(0.0f)), class_5603.method_32090(5.0f, -5.0f, 0.0f));
        class_5610 leftFrontLeg = body.method_32117("\u5de6\u524d\u817f", class_5606.method_32108().method_32101(49, 24).method_32098(-1.0f, -1.0f, -1.0f, 1.0f, 3.0f, 3.0f, new class_5605(0.02f)).method_32101(49, 24).method_32098(-2.0f, -1.0f, -1.0f, 1.0f, 2.0f, 3.0f, new class_5605(0.01f)), class_5603.method_32090(-5.0f, FRONT_LEG_BASE_Y, 2.0f));
        leftFrontLeg.method_32117("\u5de6\u524d\u811a\u638c", class_5606.method_32108().method_32101(50, 38).method_32098(-3.0f, 0.0f, -2.0f, 3.0f, 1.0f, 3.0f, new class_5605(0.05f)), class_5603.method_32090(0.0f, FRONT_PAW_BASE_Y, 1.0f));
        class_5610 rightFrontLeg = body.method_32117("\u53f3\u524d\u817f", class_5606.method_32108().method_32101(49, 29).method_32098(-2.0f, -1.0f, -2.0f, 1.0f, 2.0f, 3.0f, new class_5605(0.01f)).method_32101(40, 7).method_32098(-1.0f, -1.0f, -2.0f, 1.0f, 3.0f, 3.0f, new class_5605(0.02f)), class_5603.method_32090(-5.0f, FRONT_LEG_BASE_Y, -2.0f));
        rightFrontLeg.method_32117("\u53f3\u524d\u811a\u638c", class_5606.method_32108().method_32101(36, 51).method_32098(-3.0f, 0.0f, -1.0f, 3.0f, 1.0f, 3.0f, new class_5605(0.05f)), class_5603.method_32090(0.0f, FRONT_PAW_BASE_Y, -1.0f));
        class_5610 head = body.method_32117("\u5934", class_5606.method_32108().method_32101(0, 0).method_32098(-3.0f, -5.0f, -4.0f, 5.0f, 5.0f, 8.0f, new class_5605(-0.02f)).method_32101(0, 27).method_32098(-4.0f, -5.0f, -4.0f, 1.0f, 3.0f, 1.0f, new class_5605(0.0f)).method_32101(10, 34).method_32098(-4.0f, -5.0f, -2.0f, 1.0f, 3.0f, 4.0f, new class_5605(0.0f)).method_32101(0, 13).method_32098(-3.6f, -4.0f, 2.0f, 1.0f, 2.0f, 1.0f, new class_5605(0.0f)).method_32101(0, 13).method_32098(-3.6f, -4.0f, -3.0f, 1.0f, 2.0f, 1.0f, new class_5605(0.0f)).method_32101(0, 37).method_32098(-4.0f, -5.0f, 3.0f, 1.0f, 3.0f, 1.0f, new class_5605(0.0f)).method_32101(2, 1).method_32098(-4.0f, -5.0f, -3.0f, 1.0f, 1.0f, 1.0f, new class_5605(0.0f)).method_32101(60, 0).method_32098(-4.0f, -5.0f, 2.0f, 1.0f, 1.0f, 1.0f, new class_5605(0.0f)).method_32101(46, 54).method_32098(-4.0f, -2.0f, -4.0f, 1.0f, 2.0f, 8.0f, new class_5605(0.0f)).method_32101(0, 25).method_32098(-3.0f, -6.0f, -4.0f, 5.0f, 1.0f, 8.0f, new class_5605(0.0f)).method_32101(48, 7).method_32098(-4.0f, -6.0f, -3.0f, 1.0f, 1.0f, 6.0f, new class_5605(0.0f)), class_5603.method_32090(-6.0f, HEAD_BASE_Y, 0.0f));
        class_5610 leftEar = head.method_32117("\u5de6\u8033\u6735", class_5606.method_32108(), class_5603.method_32091(-1.0f, -6.0f, 1.0f, -0.1309f, 0.0f, 0.0f));
        leftEar.method_32117("\u5de6\u8033\u4e0a\u90e8", class_5606.method_32108().method_32101(26, 49).method_32098(0.0f, -4.0f, 0.0f, 2.0f, 1.0f, 3.0f, new class_5605(0.0f)).method_32101(38, 55).method_32098(0.0f, -3.0f, 1.0f, 1.0f, 3.0f, 1.0f, new class_5605(0.0f)).method_32101(12, 54).method_32098(0.0f, -3.0f, 0.0f, 2.0f, 3.0f, 1.0f, new class_5605(0.0f)).method_32101(54, 0).method_32098(0.0f, -3.0f, 2.0f, 2.0f, 3.0f, 1.0f, new class_5605(0.0f)).method_32101(0, 58).method_32098(1.0f, -3.0f, 1.0f, 1.0f, 3.0f, 1.0f, new class_5605(0.0f)), class_5603.method_32090(0.0f, -3.0f, 0.0f));
        leftEar.method_32117("\u5de6\u8033\u4e0b\u90e8", class_5606.method_32108().method_32101(52, 50).method_32098(-1.0f, -3.0f, 2.0f, 2.0f, 3.0f, 1.0f, new class_5605(0.0f)).method_32101(0, 53).method_32098(-1.0f, -3.0f, 0.0f, 2.0f, 3.0f, 1.0f, new class_5605(0.0f)).method_32101(42, 55).method_32098(-1.0f, -3.0f, 1.0f, 1.0f, 3.0f, 1.0f, new class_5605(0.0f)).method_32101(54, 55).method_32098(0.0f, -3.0f, 1.0f, 1.0f, 3.0f, 1.0f, new class_5605(0.0f)), class_5603.method_32090(1.0f, 0.0f, 0.0f));
        class_5610 rightEar = head.method_32117("\u53f3\u8033\u6735", class_5606.method_32108(), class_5603.method_32091(-1.0f, -6.0f, -1.0f, 0.1309f, 0.0f, 0.0f));
        rightEar.method_32117("\u53f3\u8033\u4e0a\u90e8", class_5606.method_32108().method_32101(50, 55).method_32098(0.0f, -3.0f, -2.0f, 1.0f, 3.0f, 1.0f, new class_5605(0.0f)).method_32101(32, 55).method_32098(0.0f, -3.0f, -3.0f, 2.0f, 3.0f, 1.0f, new class_5605(0.0f)).method_32101(18, 54).method_32098(0.0f, -3.0f, -1.0f, 2.0f, 3.0f, 1.0f, new class_5605(0.0f)).method_32101(50, 34).method_32098(0.0f, -4.0f, -3.0f, 2.0f, 1.0f, 3.0f, new class_5605(0.0f)).method_32101(4, 58).method_32098(1.0f, -3.0f, -2.0f, 1.0f, 3.0f, 1.0f, new class_5605(0.0f)), class_5603.method_32090(0.0f, -3.0f, 0.0f));
        rightEar.method_32117("\u53f3\u8033\u4e0b\u90e8", class_5606.method_32108().method_32101(6, 53).method_32098(-1.0f, -3.0f, -1.0f, 2.0f, 3.0f, 1.0f, new class_5605(0.0f)).method_32101(26, 53).method_32098(-1.0f, -3.0f, -3.0f, 2.0f, 3.0f, 1.0f, new class_5605(0.0f)).method_32101(8, 58).method_32098(0.0f, -3.0f, -2.0f, 1.0f, 3.0f, 1.0f, new class_5605(0.0f)).method_32101(46, 55).method_32098(-1.0f, -3.0f, -2.0f, 1.0f, 3.0f, 1.0f, new class_5605(0.0f)), class_5603.method_32090(1.0f, 0.0f, 0.0f));
        head.method_32117("\u773c\u76ae", class_5606.method_32108().method_32101(1, 1).method_32098(-0.92f, -2.0f, 0.0f, 0.02f, 2.0f, 1.0f, new class_5605(0.0f)).method_32101(1, 1).method_32098(-0.92f, -2.0f, -5.0f, 0.02f, 2.0f, 1.0f, new class_5605(0.0f)), class_5603.method_32090(-3.0f, -4.0f, 2.0f));
        body.method_32117("\u8eaf\u5e72", class_5606.method_32108().method_32101(0, 13).method_32098(-6.0f, -3.0f, -4.0f, 6.0f, 4.0f, 8.0f, new class_5605(-0.03f)).method_32101(26, 25).method_32098(-9.0f, -2.0f, -4.0f, 3.0f, 4.0f, 8.0f, new class_5605(-0.01f)).method_32101(16, 49).method_32098(-10.0f, 0.0f, -2.0f, 1.0f, 1.0f, 4.0f, new class_5605(0.0f)).method_32101(36, 37).method_32098(-10.0f, -2.0f, -3.0f, 1.0f, 2.0f, 6.0f, new class_5605(0.0f)).method_32101(28, 7).method_32098(0.0f, -3.0f, -4.0f, 2.0f, 5.0f, 8.0f, new class_5605(0.0f)).method_32101(18, 37).method_32098(2.0f, -2.0f, -4.0f, 1.0f, 4.0f, 8.0f, new class_5605(0.0f)).method_32101(28, 19).method_32098(-8.0f, -4.0f, -2.0f, 6.0f, 2.0f, 4.0f, new class_5605(0.0f)).method_32101(18, 0).method_32098(-6.0f, -5.0f, -2.0f, 6.0f, 1.0f, 4.0f, new class_5605(0.0f)).method_32101(28, 0).method_32098(-6.0f, -4.0f, -3.0f, 7.0f, 1.0f, 6.0f, new class_5605(0.0f)), class_5603.method_32090(2.0f, TORSO_BASE_Y, 0.0f));
        class_5610 leftHindLeg = body.method_32117("\u5de6\u540e\u817f", class_5606.method_32108().method_32101(36, 45).method_32098(-3.0f, -2.0f, 0.0f, 5.0f, 2.0f, 3.0f, new class_5605(0.02f)).method_32101(48, 14).method_32098(-2.0f, 1.0f, 0.0f, 4.0f, 1.0f, 3.0f, new class_5605(0.01f)).method_32101(9, 60).method_32098(-3.0f, 0.0f, 0.0f, 5.0f, 1.0f, 3.0f, new class_5605(0.02f)), class_5603.method_32090(1.0f, HIND_LEG_BASE_Y, 2.0f));
        class_5610 leftHindPaw = leftHindLeg.method_32117("\u5de6\u811a\u638c", class_5606.method_32108().method_32101(51, 14).method_32098(-1.0f, -1.0f, -1.0f, 1.0f, 2.0f, 3.0f, new class_5605(0.0f)), class_5603.method_32090(2.0f, 2.0f, 1.0f));
        // cube_r1 is the only part the constructor does not look up. Nothing reposes it, so it
        // keeps the -3.1416 angle given here and moves only with the left hind paw.
        leftHindPaw.method_32117("cube_r1", class_5606.method_32108().method_32101(29, 60).method_32098(-2.0f, -2.0f, -1.0f, 5.0f, 1.0f, 3.0f, new class_5605(0.01f)), class_5603.method_32091(-2.0f, -1.0f, 0.0f, 0.0f, 0.0f, -3.1416f));
        class_5610 rightHindLeg = body.method_32117("\u53f3\u540e\u817f", class_5606.method_32108().method_32101(48, 19).method_32098(-2.0f, 1.0f, -3.0f, 4.0f, 1.0f, 3.0f, new class_5605(0.0f)).method_32101(0, 47).method_32098(-3.0f, -2.0f, -3.0f, 5.0f, 3.0f, 3.0f, new class_5605(0.02f)), class_5603.method_32090(1.0f, HIND_LEG_BASE_Y, -2.0f));
        rightHindLeg.method_32117("\u53f3\u811a\u638c", class_5606.method_32108().method_32101(52, 42).method_32098(-5.0f, 0.0f, -2.0f, 5.0f, 1.0f, 3.0f, new class_5605(0.01f)).method_32101(56, 27).method_32098(-1.0f, -1.0f, -2.0f, 1.0f, 2.0f, 3.0f, new class_5605(0.0f)), class_5603.method_32090(2.0f, 2.0f, -1.0f));
        return class_5607.method_32110(modelData, 64, 64);
    }

    /**
     * Rebuilds the full pose on each call from one captured render state, after resetPose, so
     * values from the previous frame never carry over. Locked actions and sleep return after
     * applySyncedAction, and an active jump returns before walk and actions. Otherwise walk or
     * idle poses the limbs and ears, and tail wag and breathing add on top. The synced action then
     * overrides whatever it touches, and blink runs last.
     */
    @Override
    public void method_2819(PetRabbitEntity rabbit, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
        PetRabbitRenderState state = PetRabbitRenderState.capture(rabbit, limbAngle, limbDistance, animationProgress);
        this.resetPose();
        this.root.method_2851(0.0f, 6.7199993f, 0.0f);
        this.root.field_37938 = MODEL_SCALE;
        this.root.field_37939 = MODEL_SCALE;
        this.root.field_37940 = MODEL_SCALE;
        // Must come after resetPose, which sets head.field_38456 to false.
        this.head.field_38456 = state.hasPlayerHead;
        if (CustomRabbitModel.isPoseLockedAction(state)) {
            this.applySyncedAction(state);
            this.finishPlayerHeadVisibility(state);
            return;
        }
        if (this.animateJump(state)) {
            this.finishPlayerHeadVisibility(state);
            return;
        }
        float age = state.age;
        // Below a limb swing amplitude of 0.02 the rabbit counts as standing and gets the idle ear
        // motion instead of the walk cycle.
        if (state.limbSwingAmplitude > 0.02f) {
            this.animateWalk(state.limbSwingAnimationProgress, state.limbSwingAmplitude);
        } else {
            this.animateIdle(age);
        }
        if (state.inLove) {
            this.animateTailWag(age);
        }
        this.animateBreathe(age);
        this.applySyncedAction(state);
        this.animateBlink(age);
        this.finishPlayerHeadVisibility(state);
    }

    /**
     * Called on every exit path of method_2819, so with a player head the eyelid's field_3665
     * always ends false, even after blink or sleep set it true.
     */
    private void finishPlayerHeadVisibility(PetRabbitRenderState state) {
        if (state.hasPlayerHead) {
            this.eyelid.field_3665 = false;
        }
    }

    /**
     * Actions 4, 9, 10 and 11, and sleeping, own the whole pose: method_2819 skips jump, walk,
     * breathing and blink for them.
     */
    private static boolean isPoseLockedAction(PetRabbitRenderState state) {
        int action = state.actionType;
        return state.sleeping || action == 4 || action == 9 || action == 10 || action == 11;
    }

    /**
     * Writes back each animated part's pivot and angles, plus the torso scale, to the rest values
     * of getTexturedModelData. This is needed because several animate methods add to current
     * values (animateIdle, animateTailWag, applySleepBreath use +=), which would otherwise pile up
     * frame after frame. It also sets head field_3665 true and the eyelid's false.
     */
    private void resetPose() {
        this.body.method_2851(0.0f, BODY_BASE_Y, 1.0f);
        this.body.method_33425(0.0f, -1.5707964f, 0.0f);
        this.tail.method_2851(5.0f, -5.0f, 0.0f);
        this.tail.method_33425(0.0f, 0.0f, 0.0f);
        this.head.method_2851(-6.0f, HEAD_BASE_Y, 0.0f);
        this.head.method_33425(0.0f, 0.0f, 0.0f);
        this.head.field_3665 = true;
        this.head.field_38456 = false;
        this.leftEar.method_2851(-1.0f, -6.0f, 1.0f);
        this.leftEar.method_33425(-0.1309f, 0.0f, 0.0f);
        this.leftEarUpper.method_33425(0.0f, 0.0f, 0.0f);
        this.leftEarLower.method_33425(0.0f, 0.0f, 0.0f);
        this.rightEar.method_2851(-1.0f, -6.0f, -1.0f);
        this.rightEar.method_33425(0.1309f, 0.0f, 0.0f);
        this.rightEarUpper.method_33425(0.0f, 0.0f, 0.0f);
        this.rightEarLower.method_33425(0.0f, 0.0f, 0.0f);
        this.eyelid.method_2851(-3.0f, -4.0f, 2.0f);
        this.eyelid.method_33425(0.0f, 0.0f, 0.0f);
        this.eyelid.field_3665 = false;
        this.torso.method_2851(2.0f, TORSO_BASE_Y, 0.0f);
        this.torso.method_33425(0.0f, 0.0f, 0.0f);
        this.torso.field_37940 = 1.0f;
        this.torso.field_37939 = 1.0f;
        this.torso.field_37938 = 1.0f;
        this.leftFrontLeg.method_2851(-5.0f, FRONT_LEG_BASE_Y, 2.0f);
        this.leftFrontLeg.method_33425(0.0f, 0.0f, 0.0f);
        this.leftFrontPaw.method_2851(0.0f, FRONT_PAW_BASE_Y, 1.0f);
        this.leftFrontPaw.method_33425(0.0f, 0.0f, 0.0f);
        this.rightFrontLeg.method_2851(-5.0f, FRONT_LEG_BASE_Y, -2.0f);
        this.rightFrontLeg.method_33425(0.0f, 0.0f, 0.0f);
        this.rightFrontPaw.method_2851(0.0f, FRONT_PAW_BASE_Y, -1.0f);
        this.rightFrontPaw.method_33425(0.0f, 0.0f, 0.0f);
        this.leftHindLeg.method_2851(1.0f, HIND_LEG_BASE_Y, 2.0f);
        this.leftHindLeg.method_33425(0.0f, 0.0f, 0.0f);
        this.leftHindPaw.method_2851(2.0f, 2.0f, 1.0f);
        this.leftHindPaw.method_33425(0.0f, 0.0f, 0.0f);
        this.rightHindLeg.method_2851(1.0f, HIND_LEG_BASE_Y, -2.0f);
        this.rightHindLeg.method_33425(0.0f, 0.0f, 0.0f);
        this.rightHindPaw.method_2851(2.0f, 2.0f, -1.0f);
        this.rightHindPaw.method_33425(0.0f, 0.0f, 0.0f);
    }

    private void animateIdle(float age) {
        // Adds the same oscillating offset, scaled by DEG, to both ears on top of their rest
        // angle; the 0.05 factor on age keeps it slow.
        float earTwitch = class_3532.method_15374(age * 0.05f) * DEG;
        this.leftEar.field_3674 += earTwitch;
        this.rightEar.field_3674 += earTwitch;
    }

    private void animateBreathe(float age) {
        // Runs on a 30-tick cycle, with phase as the position within it from 0 up to below 1; e.g.
        // age 45 gives 0.5. Head height is set from HEAD_BASE_Y rather than added to, and torso
        // scale replaces the 1 that resetPose left.
        float phase = age % 30.0f / 30.0f;
        float breathe = class_3532.method_15374(phase * 6.2831855f) * 0.05f;
        this.head.field_3656 = HEAD_BASE_Y + breathe;
        float scale = 1.0f + class_3532.method_15374(phase * 6.2831855f) * 0.01f;
        this.torso.field_37938 = scale;
        this.torso.field_37939 = scale;
        this.torso.field_37940 = scale;
    }

    private void animateWalk(float limbSwing, float limbSwingAmount) {
        // Splits the limb wave into crouch (positive half) and stretch (negative half). At most
        // one is non-zero at a time, both scaled by the amplitude clamped to 0..1. Example: wave
        // -0.5 with amplitude 0.8 gives crouch 0 and stretch 0.4, so body y becomes 25 - 0.6 =
        // 24.4 and the ears tilt 9 degrees.
        float phase = class_3532.method_15374(limbSwing * 1.8f);
        float amount = class_3532.method_15363(limbSwingAmount, 0.0f, 1.0f);
        float crouch = Math.max(phase, 0.0f) * amount;
        float stretch = Math.max(-phase, 0.0f) * amount;
        this.body.field_3656 = BODY_BASE_Y - crouch * 0.5f - stretch * 1.5f;
        this.body.field_3674 = 0.0f;
        this.leftEar.field_3674 = 22.5f * (crouch + stretch) * DEG;
        // Each right part copies its left value, so the legs move as a pair rather than
        // alternating.
        this.rightEar.field_3674 = this.leftEar.field_3674;
        this.leftFrontLeg.field_3674 = (5.0f * crouch + 22.5f * stretch) * DEG;
        this.rightFrontLeg.field_3674 = this.leftFrontLeg.field_3674;
        this.leftFrontLeg.field_3656 = FRONT_LEG_BASE_Y + 0.6f * crouch;
        this.rightFrontLeg.field_3656 = this.leftFrontLeg.field_3656;
        this.leftFrontPaw.field_3674 = -12.5f * stretch * DEG;
        this.rightFrontPaw.field_3674 = this.leftFrontPaw.field_3674;
        this.leftHindLeg.field_3674 = (-5.0f * crouch - 22.5f * stretch) * DEG;
        this.rightHindLeg.field_3674 = this.leftHindLeg.field_3674;
        this.leftHindPaw.field_3674 = (5.0f * crouch - 45.0f * stretch) * DEG;
        this.rightHindPaw.field_3674 = this.leftHindPaw.field_3674;
    }

    private void animateTailWag(float age) {
        // 1.8 sine cycles every 16 ticks; the period of 80 ticks holds 9 whole cycles, so the wag
        // does not jump when it starts over.
        float phase = age % 80.0f / 16.0f;
        float wag = class_3532.method_15374(phase * 6.2831855f * 1.8f);
        float wagAbs = class_3532.method_15379(wag);
        this.tail.field_3675 = wag * 36.0f * DEG;
        this.tail.field_3674 = wag * 16.0f * DEG;
        // wagAbs keeps field_3654 on one side: it runs from -10 degrees at wag 0 up to 2 degrees
        // at a full swing. The torso gets a small matching sway added to its current angle.
        this.tail.field_3654 = (-10.0f + wagAbs * 12.0f) * DEG;
        this.torso.field_3674 += wag * 3.0f * DEG;
    }

    // Advances the jump phase while airborne and plays the landing part once back on the ground
    private boolean animateJump(PetRabbitRenderState state) {
        // A null UUID gets a fresh state each frame, so an airborne rabbit gets delta 0 and holds
        // the 0.125 key pose; on the ground the method returns false at once.
        JumpState jump = CustomRabbitModel.jumpState(state);
        boolean airborne = !state.onGround;
        if (!airborne && !jump.active) {
            return false;
        }
        float now = state.age;
        // On first use (lastAge -1) or when age moves backwards, timing restarts from now, giving
        // a delta of 0 for this frame.
        if (jump.lastAge < 0.0f || now < jump.lastAge) {
            jump.lastAge = now;
        }
        // Converts elapsed ticks to seconds at 20 per second, capped at one tick (0.05 s), so a
        // long gap between frames cannot jump the phase.
        float delta = class_3532.method_15363(now - jump.lastAge, 0.0f, 1.0f) / 20.0f;
        jump.lastAge = now;
        if (airborne && !jump.active) {
            jump.active = true;
            jump.phase = 0.125f;
        }
        if (!jump.active) {
            return false;
        }
        if (airborne) {
            // A phase above 0.95 can only remain from an unfinished landing, because the airborne
            // phase stops at 0.875; taking off again therefore restarts at 0.125.
            if (jump.phase > 0.95f) {
                jump.phase = 0.125f;
            }
            // In the air the phase climbs at 1.45 per second and stops at 0.875. From 0.125 that
            // takes 0.75 / 1.45, about 0.52 s or 10 ticks.
            jump.phase = Math.min(0.875f, jump.phase + delta * 1.45f);
        } else {
            // On the ground the remaining keys play at 2.4 per second; from 0.875, reaching 1.25
            // takes about 0.16 s, roughly 3 ticks. At 1.25 the state clears, and returning false
            // lets the normal animation draw this frame.
            jump.phase = Math.min(1.25f, jump.phase + delta * 2.4f);
            if (jump.phase >= 1.25f) {
                jump.active = false;
                jump.phase = 0.0f;
                return false;
            }
        }
        this.animateJumpPose(state, jump.phase);
        return true;
    }

    /**
     * Sets each jumping part outright from the keyframe tables. Ear pose 0 or 3 lets the ears
     * follow the full jump swing. Any other pose keeps applyEarPose's fixed angles and adds a
     * quarter of the swing, e.g. 22.5 degrees becomes 5.625.
     */
    private void animateJumpPose(PetRabbitRenderState state, float time) {
        this.body.field_3675 = -1.5707964f;
        this.body.field_3674 = 0.0f;
        this.head.field_3654 = 0.0f;
        this.head.field_3675 = 0.0f;
        this.head.field_3674 = this.jumpValue(JUMP_HEAD_Z, time) * DEG;
        this.head.field_3656 = HEAD_BASE_Y;
        this.torso.field_3674 = this.jumpValue(JUMP_TORSO_Z, time) * DEG;
        this.torso.field_3656 = TORSO_BASE_Y;
        float earAdd = this.jumpValue(JUMP_EAR_Z, time) * DEG;
        if (state.earPose == 0 || state.earPose == 3) {
            this.leftEar.field_3674 = earAdd;
            this.rightEar.field_3674 = earAdd;
        } else {
            this.applyEarPose(state.earPose);
            float follow = earAdd * 0.25f;
            this.leftEar.field_3674 += follow;
            this.rightEar.field_3674 += follow;
        }
        this.leftFrontLeg.field_3674 = this.jumpValue(JUMP_FRONT_LEG_Z, time) * DEG;
        this.rightFrontLeg.field_3674 = this.leftFrontLeg.field_3674;
        this.leftHindLeg.field_3656 = HIND_LEG_BASE_Y + this.jumpValue(JUMP_HIND_LEG_Y, time);
        this.rightHindLeg.field_3656 = this.leftHindLeg.field_3656;
        this.leftHindPaw.field_3674 = this.jumpValue(JUMP_HIND_PAW_Z, time) * DEG;
        this.rightHindPaw.field_3674 = this.leftHindPaw.field_3674;
        this.leftFrontPaw.field_3674 = this.jumpValue(JUMP_FRONT_PAW_L_Z, time) * DEG;
        this.rightFrontPaw.field_3674 = this.jumpValue(JUMP_FRONT_PAW_R_Z, time) * DEG;
    }

    // Linear interpolation between the jump keyframes
    private float jumpValue(float[] values, float time) {
        // Finds the first key time at or after time and blends from the previous key. Example:
        // time 0.5 lies between 0.375 and 0.625, so progress is 0.5, and JUMP_HEAD_Z gives halfway
        // from -2.5 to 0, which is -1.25. Times at or below 0 return the first value; times past
        // 1.25 return the last.
        if (time <= JUMP_KEY_TIMES[0]) {
            return values[0];
        }
        for (int i = 1; i < JUMP_KEY_TIMES.length; ++i) {
            if (!(time <= JUMP_KEY_TIMES[i])) continue;
            float previous = JUMP_KEY_TIMES[i - 1];
            float next = JUMP_KEY_TIMES[i];
            float progress = (time - previous) / (next - previous);
            return class_3532.method_16439(progress, values[i - 1], values[i]);
        }
        return values[values.length - 1];
    }

    private static JumpState jumpState(PetRabbitRenderState state) {
        // computeIfAbsent creates one entry per UUID on first use and returns that same entry on
        // later frames; a null UUID bypasses the map.
        return state.entityUuid == null ? new JumpState() : JUMP_STATES.computeIfAbsent(state.entityUuid, id -> new JumpState());
    }

    private void animateBlink(float age) {
        // Blinks in the first 3.33 ticks of each 200-tick cycle, where the half-wave peaks at an
        // offset of 2 midway. Offsets at or below 0.05 leave the eyelid flag false, so the eyelid
        // shows only mid-blink, moving from y -4 toward -2.
        float blinkCycle = age % 200.0f;
        if (blinkCycle < 3.33f) {
            float blinkOffset = class_3532.method_15374(blinkCycle / 3.33f * 3.1415927f) * 2.0f;
            if (blinkOffset > 0.05f) {
                this.eyelid.field_3665 = true;
                this.eyelid.field_3656 = -4.0f + blinkOffset;
            }
        }
    }

    /**
     * Applies the synced ear pose first, then the action. Action 9 runs the sleep transition and
     * 10 blends the lay pose out; 4 blends it in, and sleeping holds it. Actions 1 and 2 scratch
     * on either side, 3 stands and looks around, and 11 digs; any other value leaves only the ear
     * pose. Actions 9 and 10 are checked before the sleeping flag, so they win over it.
     */
    private void applySyncedAction(PetRabbitRenderState state) {
        this.applyEarPose(state.earPose);
        int action = state.actionType;
        if (action == 9) {
            // Five ticks map to the first quarter second of the sleep transition animation.
            float progress = this.actionProgress(this.interpolatedActionTicks(state), 5.0f);
            this.applySleepTransition(progress, state.age);
            this.eyelid.field_3665 = true;
            this.eyelid.field_3656 = -2.0f;
            return;
        }
        if (action == 10) {
            // Ticks count down over 10, so 1 minus progress fades the lay pose from full weight at
            // the start to none as the ticks run out.
            this.applyLayPose(1.0f - this.actionProgress(this.interpolatedActionTicks(state), 10.0f));
            return;
        }
        if (state.sleeping || action == 4) {
            // Action 4 fades the lay pose in over 80 ticks and keeps control of the blend even
            // while sleeping; sleep alone holds it at full.
            this.applyLayPose(action == 4 ? this.actionProgress(this.interpolatedActionTicks(state), 80.0f) : 1.0f);
            if (state.sleeping) {
                // Samples the transition at 0.25 s, the same end point action 9 reaches, so sleep
                // continues from where the transition stopped.
                this.applyBlockbenchAnimation(RabbitAnimations.BB_SLEEP_TRANSITION_EARS_DOWN, 0.25f, 1.0f);
                this.applySleepBreath(state.age, 1.0f);
                this.eyelid.field_3665 = true;
                this.eyelid.field_3656 = -2.0f;
            }
            return;
        }
        if (action == 1 || action == 2) {
            this.animateScratch(action == 1, this.interpolatedActionTicks(state));
        } else if (action == 3) {
            this.animateStandLookAround(this.interpolatedActionTicks(state));
        } else if (action == 11) {
            this.animateDig(this.interpolatedActionTicks(state));
        }
    }

    /**
     * Only poses 1 to 4 write ear angles; 0 and any other value leave the ears as they are. The
     * field_3654 values equal the rest angles, and 1.1780972 (67.5 degrees) is the turned
     * field_3674 angle. Pose 1 turns the right ear, 2 the left, 3 sets both to 0, and 4 turns
     * both.
     */
    private void applyEarPose(int earPose) {
        switch (earPose) {
            case 1: {
                this.leftEar.field_3654 = -0.1308997f;
                this.leftEar.field_3674 = 0.0f;
                this.rightEar.field_3654 = 0.1308997f;
                this.rightEar.field_3674 = 1.1780972f;
                break;
            }
            case 2: {
                this.leftEar.field_3654 = -0.1308997f;
                this.leftEar.field_3674 = 1.1780972f;
                this.rightEar.field_3654 = 0.1308997f;
                this.rightEar.field_3674 = 0.0f;
                break;
            }
            case 3: {
                this.leftEar.field_3654 = -0.1308997f;
                this.leftEar.field_3674 = 0.0f;
                this.rightEar.field_3654 = 0.1308997f;
                this.rightEar.field_3674 = 0.0f;
                break;
            }
            case 4: {
                this.leftEar.field_3654 = -0.1308997f;
                this.leftEar.field_3674 = 1.1780972f;
                this.rightEar.field_3654 = 0.1308997f;
                this.rightEar.field_3674 = 1.1780972f;
            }
        }
    }

    private float interpolatedActionTicks(PetRabbitRenderState state) {
        // Subtracts the fraction of the current tick from the synced tick count, so the countdown
        // moves smoothly between ticks without going below 0. Example: actionTicks 20 at age
        // 100.25 gives 19.75.
        float partial = state.age - (float)class_3532.method_15375(state.age);
        return Math.max(0.0f, state.actionTicks - partial);
    }

    private float actionProgress(float ticksLeft, float durationTicks) {
        // Smoothstep of the elapsed fraction. Example: duration 80 with 60 ticks left gives t =
        // 0.25 and a result of 0.15625. No ticks left or a non-positive duration returns 1; more
        // ticks left than the duration clamps elapsed to 0.
        if (durationTicks <= 0.0f || ticksLeft <= 0.0f) {
            return 1.0f;
        }
        float elapsed = class_3532.method_15363(durationTicks - ticksLeft, 0.0f, durationTicks);
        float t = elapsed / durationTicks;
        return t * t * (3.0f - 2.0f * t);
    }

    private void applyLayPose(float blend) {
        // Always samples BB_LAY_DOWN_EARS_DOWN at time 0 and uses blend only as the weight, so the
        // pose fades in by weight rather than playing over time.
        this.applyBlockbenchAnimation(RabbitAnimations.BB_LAY_DOWN_EARS_DOWN, 0.0f, class_3532.method_15363(blend, 0.0f, 1.0f));
    }

    private void applySleepTransition(float progress, float age) {
        // Progress from 0 to 1 picks a time from 0 to 0.25 s in the transition animation and also
        // scales the sleep breath.
        this.applyBlockbenchAnimation(RabbitAnimations.BB_SLEEP_TRANSITION_EARS_DOWN, progress * 0.25f, 1.0f);
        this.applySleepBreath(age, progress);
    }

    private void applyBlockbenchAnimation(class_7184 definition, float seconds, float weight) {
        // The upper clamp bound is never below seconds, so only negative times change (to 0) and
        // times past the animation length pass through. Seconds become whole milliseconds by
        // truncation, and weight is clamped to 0..1.
        float time = class_3532.method_15363(seconds, 0.0f, Math.max(definition.comp_597(), seconds));
        class_7187.method_41827(this, definition, (long)(time * 1000.0f), class_3532.method_15363(weight, 0.0f, 1.0f), this.animationVector);
    }

    private void applySleepBreath(float age, float amount) {
        // Added to the current head and torso heights, so it must run after anything that sets
        // them outright in the same frame.
        float breath = class_3532.method_15374(age * 0.12f) * 0.04f * class_3532.method_15363(amount, 0.0f, 1.0f);
        this.head.field_3656 += breath;
        this.torso.field_3656 += breath;
    }

    private void animateScratch(boolean left, float ticksLeft) {
        // Turns the remaining ticks into elapsed seconds and fades the pose in and out with
        // transition over 1.8 s. The scratch wave runs only from 0.18 s to 1.30 s: 18 pi over that
        // window gives nine cycles, and the opposite ear follows at half that rate. Example: 33
        // ticks left gives 0.15 s, blend 0.3, and a scratchPhase still at 0.
        float elapsedTicks = class_3532.method_15363(SCRATCH_DURATION_TICKS - ticksLeft, 0.0f, SCRATCH_DURATION_TICKS);
        float elapsed = elapsedTicks / 20.0f;
        float duration = 1.8f;
        float blend = this.transition(elapsed, duration);
        float scratchPhase = class_3532.method_15363((elapsed - 0.18f) / 1.12f, 0.0f, 1.0f);
        float scratchWave = class_3532.method_15374(scratchPhase * 3.1415927f * 18.0f);
        float scratchCycle = scratchWave * 5.0f;
        float bodyShake = scratchWave * 1.5f * blend;
        float oppositeEarFollow = class_3532.method_15374(scratchPhase * 3.1415927f * 9.0f) * 3.0f * blend;
        this.head.field_3654 = -0.47996554f * blend;
        this.head.field_3675 = (left ? 20.0f : -20.0f) * DEG * blend;
        this.head.field_3674 = (left ? -3.0f : 3.0f) * DEG * blend;
        this.head.field_3656 = HEAD_BASE_Y + 4.0f * blend + class_3532.method_15379(scratchWave) * 0.18f * blend;
        this.body.field_3657 = (left ? 1.0f : -1.0f) * blend;
        this.body.field_3675 = -1.5707964f + (left ? 2.5f : -2.5f) * DEG * blend;
        this.body.field_3674 = bodyShake * DEG;
        this.torso.field_3656 = TORSO_BASE_Y + class_3532.method_15379(scratchWave) * 0.16f * blend;
        // The two branches mirror each other: the scratching side gets the raised hind leg, paw
        // turn and bent ear, and the other side small counter-motions. The 67.5 degree ear base
        // sits outside the blend, so it holds even when blend is 0.
        if (left) {
            this.leftEar.field_3654 = -1.2217305f * blend;
            this.leftEar.field_3674 = (67.5f + 23.5f * blend + scratchCycle * 0.35f) * DEG;
            this.leftEarUpper.field_3674 = (60.0f + scratchCycle * 0.5f) * DEG * blend;
            this.leftEarLower.field_3674 = scratchCycle * 0.4f * DEG * blend;
            this.rightEar.field_3654 = (7.5f + oppositeEarFollow) * DEG;
            this.rightEar.field_3674 = (67.5f - oppositeEarFollow) * DEG;
            this.leftHindLeg.field_3674 = (67.5f + scratchCycle) * DEG * blend;
            this.leftHindLeg.field_3656 = HIND_LEG_BASE_Y + class_3532.method_15379(scratchWave) * 0.35f * blend;
            this.leftHindPaw.field_3675 = 0.30543262f * blend;
            this.leftHindPaw.field_3674 = (-25.0f - scratchCycle * 2.0f) * DEG * blend;
            this.rightHindLeg.field_3674 = (-4.0f + scratchCycle * 0.2f) * DEG * blend;
            this.rightHindPaw.field_3674 = (4.0f - scratchCycle * 0.25f) * DEG * blend;
        } else {
            this.rightEar.field_3654 = 1.2217305f * blend;
            this.rightEar.field_3674 = (67.5f + 23.5f * blend + scratchCycle * 0.35f) * DEG;
            this.rightEarUpper.field_3674 = (60.0f + scratchCycle * 0.5f) * DEG * blend;
            this.rightEarLower.field_3674 = scratchCycle * 0.4f * DEG * blend;
            this.leftEar.field_3654 = (-7.5f - oppositeEarFollow) * DEG;
            this.leftEar.field_3674 = (67.5f - oppositeEarFollow) * DEG;
            this.rightHindLeg.field_3674 = (67.5f + scratchCycle) * DEG * blend;
            this.rightHindLeg.field_3656 = HIND_LEG_BASE_Y + class_3532.method_15379(scratchWave) * 0.35f * blend;
            this.rightHindPaw.field_3675 = -0.30543262f * blend;
            this.rightHindPaw.field_3674 = (-25.0f - scratchCycle * 2.0f) * DEG * blend;
            this.leftHindLeg.field_3674 = (-4.0f + scratchCycle * 0.2f) * DEG * blend;
            this.leftHindPaw.field_3674 = (4.0f - scratchCycle * 0.25f) * DEG * blend;
        }
    }

    private void animateStandLookAround(float ticksLeft) {
        // Blend is the product of a 10-tick fade-in and a 10-tick fade-out, each smoothstepped;
        // e.g. 5 ticks left gives an exitBlend of 0.5. The head sweeps one full wave between ticks
        // 10 and 30, reaching 37.5 degrees at tick 15, and returns to 0 afterwards.
        float elapsedTicks = class_3532.method_15363(LOOK_AROUND_DURATION_TICKS - ticksLeft, 0.0f, LOOK_AROUND_DURATION_TICKS);
        float enterBlend = this.smooth01(class_3532.method_15363(elapsedTicks / 10.0f, 0.0f, 1.0f));
        float exitBlend = this.smooth01(class_3532.method_15363(ticksLeft / 10.0f, 0.0f, 1.0f));
        float blend = enterBlend * exitBlend;
        float lookCycle = class_3532.method_15363((elapsedTicks - 10.0f) / 20.0f, 0.0f, 1.0f);
        float lookYaw = class_3532.method_15374(lookCycle * 6.2831855f) * 37.5f;
        this.head.field_3654 = 0.0f;
        this.head.field_3675 = lookYaw * DEG * blend;
        this.head.field_3674 = -1.0471976f * blend;
        // Forces the ears to their rest angles, overriding the ear pose set at the start of
        // applySyncedAction.
        this.leftEar.field_3654 = -0.1308997f;
        this.leftEar.field_3674 = 0.0f;
        this.rightEar.field_3654 = 0.1308997f;
        this.rightEar.field_3674 = 0.0f;
        this.body.field_3654 = 0.0f;
        this.body.field_3675 = -1.5707964f;
        this.body.field_3674 = 0.0f;
        this.body.field_3656 = BODY_BASE_Y - 1.0f * blend;
        this.head.field_3656 = HEAD_BASE_Y - 1.0f * blend;
        this.leftFrontLeg.field_3674 = -0.3926991f * blend;
        this.rightFrontLeg.field_3674 = -0.21816616f * blend;
        this.leftHindLeg.field_3674 = -1.1780972f * blend;
        this.rightHindLeg.field_3674 = -1.1780972f * blend;
        this.leftHindLeg.field_3657 = 1.0f + 0.5f * blend;
        this.rightHindLeg.field_3657 = 1.0f + 0.5f * blend;
        this.leftFrontPaw.field_3674 = -0.47996554f * blend;
        this.rightFrontPaw.field_3674 = -0.2617994f * blend;
    }

    private void animateDig(float ticksLeft) {
        // Plays DIG_TREASURE over a fixed 75-tick window, as seconds up to 3.75. Body height and
        // yaw are written after sampling, so whatever the animation put in those two values is
        // replaced.
        float elapsedTicks = class_3532.method_15363(75.0f - ticksLeft, 0.0f, 75.0f);
        float elapsed = elapsedTicks / 20.0f;
        this.applyBlockbenchAnimation(RabbitAnimations.DIG_TREASURE, elapsed, 1.0f);
        this.body.field_3656 = BODY_BASE_Y;
        this.body.field_3675 = -1.5707964f;
    }

    // Fades in over the first half second and out over the last half second
    private float transition(float elapsed, float duration) {
        if (elapsed < 0.5f) {
            return class_3532.method_15363(elapsed / 0.5f, 0.0f, 1.0f);
        }
        // For a duration of 1.8, elapsed 1.5 gives (1.8 - 1.5) / 0.5 = 0.6.
        if (elapsed > duration - 0.5f) {
            return class_3532.method_15363((duration - elapsed) / 0.5f, 0.0f, 1.0f);
        }
        return 1.0f;
    }

    private float smooth01(float value) {
        // Clamps to 0..1, then applies smoothstep; 0.5 maps to 0.5 and 0.25 to 0.15625.
        value = class_3532.method_15363(value, 0.0f, 1.0f);
        return value * value * (3.0f - 2.0f * value);
    }

    private float lerp(float from, float to, float amount) {
        // Clamping amount keeps the result between from and to; lerp(2, 6, 0.25) is 3, and an
        // amount of 1.5 acts as 1.
        return from + (to - from) * class_3532.method_15363(amount, 0.0f, 1.0f);
    }

    /**
     * Jump progress for one entity. active marks a jump in progress, phase runs from 0.125 to 1.25
     * in keyframe units (0 when idle), and lastAge of -1 marks a state that has seen no frame yet.
     */
    @Environment(value=EnvType.CLIENT)
    private static final class JumpState {
        private boolean active;
        private float phase;
        private float lastAge = -1.0f;

        private JumpState() {
        }
    }
}
