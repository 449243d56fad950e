/*
 * Defines a rabbit model with nested parts on a 64 by 64 texture, and poses those parts again on
 * every frame. The pose call first restores every part to its rest values, because several later
 * steps add to fields instead of setting them. It then picks one path: breathing only while
 * head-carried, a synced action that locks the pose, a keyframed jump, or walk or idle with tail
 * wag, breathing, synced action and blink on top. Action, ear and sleep data come from
 * PetRabbitMod.actionStates, falling back to RabbitTameData. Jump progress is kept per rabbit in a
 * static map shared by all instances. The draw and attachment methods apply the same MODEL_SCALE
 * and GROUND_TRANSLATE, so items placed on the body or head line up with the drawn rabbit.
 */
package com.valbetor.petrabbit.client.model;

import com.valbetor.petrabbit.PetRabbitMod;
import com.valbetor.petrabbit.PetRabbitMod.ClientRabbitActionState;
import com.valbetor.petrabbit.client.animation.RabbitAnimations;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.KeyframeAnimations;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.animal.Rabbit;

import org.joml.Vector3f;

/**
 * Custom HierarchicalModel for Pet Rabbit
 *
 * Part hierarchy:
 * - Body (root)
 *   - Tail
 *   - LeftFrontLeg
 *     - LeftFrontPaw
 *   - RightFrontLeg
 *     - RightFrontPaw
 *   - Head (with ears, eyelid)
 *   - Torso
 *   - LeftHindLeg
 *     - LeftHindPaw
 *   - RightHindLeg
 *     - RightHindPaw
 */
public class CustomRabbitModel<T extends Rabbit> extends HierarchicalModel<T> {

    /**
     * Both layer locations use the petrabbit:custom_rabbit id and differ only in their layer name;
     * createWeirdBodyLayer gives the second one the same geometry as the first.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            new net.minecraft.resources.ResourceLocation("petrabbit", "custom_rabbit"), "main");
    public static final ModelLayerLocation WEIRD_LAYER = new ModelLayerLocation(new ResourceLocation("petrabbit", "custom_rabbit"), "weird");

    // Model parts
    private final ModelPart body;
    private final ModelPart tail;
    private final ModelPart leftFrontLeg;
    private final ModelPart leftFrontPaw;
    private final ModelPart rightFrontLeg;
    private final ModelPart rightFrontPaw;
    private final ModelPart head;
    private final ModelPart leftEar;
    private final ModelPart leftEarUpper;
    private final ModelPart leftEarLower;
    private final ModelPart rightEar;
    private final ModelPart rightEarUpper;
    private final ModelPart rightEarLower;
    private final ModelPart eyelid;
    private final ModelPart torso;
    private final ModelPart leftHindLeg;
    private final ModelPart leftHindPaw;
    private final ModelPart rightHindLeg;
    private final ModelPart rightHindPaw;
    /**
     * The mesh root handed to the constructor; createBodyLayer attaches only the body part to it,
     * so every other field here is a descendant of body, and drawing body draws them all.
     */
    private final ModelPart root;

    /**
     * Converts degrees to radians; every angle table and literal written in degrees is multiplied
     * by this, e.g. 22.5 × DEG ≈ 0.3927, the value the ears reach during a full walk stride.
     */
    private static final float DEG = (float) (Math.PI / 180D);

    // Render scale and upward offset applied when rendering the body.
    private static final float MODEL_SCALE = 0.72F;
    /**
     * Applied after the MODEL_SCALE scale in m_7695_, translateBackpack and translateHead, so all
     * three use the same model space; changing it in one place only would misplace attachments.
     */
    private static final float GROUND_TRANSLATE = 0.58333325F;

    /**
     * EYELID_Y is the open (rest) height and EYELID_CLOSED_Y sits 2 units lower on y. Blinking
     * adds 2 × m_14031_ of the blink phase to EYELID_Y, so any blink offset of exactly 2 lands on
     * the closed value.
     */
    private static final float EYELID_X = -3.0F;
    private static final float EYELID_Y = -4.0F;
    private static final float EYELID_CLOSED_Y = -2.0F;
    /**
     * Width of both eyelid cubes; kept thin so the lids lie flat against the sides of the head.
     */
    private static final float EYELID_THICKNESS = 0.02F;
    /**
     * 36 ticks at 20 ticks per second is the 1.80 s duration animateScratch uses, so changing one
     * without the other shifts where the scratch fade-out falls.
     */
    private static final float SCRATCH_DURATION_TICKS = 36.0F;
    /**
     * Over these 5 ticks actionProgress runs from 0 to 1, and animateSleepTransition scrubs only
     * the first 0.25 s of the sleep clip.
     */
    private static final float SLEEP_TRANSITION_TICKS = 5.0F;
    /**
     * The lay-down clip's weight falls from 1 to 0 over these ticks during a wake-up action.
     */
    private static final float WAKE_UP_TICKS = 10.0F;
    /**
     * Stand-and-look lasts 60 ticks: a 10-tick blend in, one look cycle from tick 10 to tick 30,
     * and a 10-tick blend out at the end.
     */
    private static final float LOOK_AROUND_DURATION_TICKS = 60.0F;
    /**
     * One scratch vector that every model instance shares and hands to every KeyframeAnimations
     * call.
     */
    private static final Vector3f ANIMATION_VECTOR_CACHE = new Vector3f();

    /**
     * These rest heights are read by both createBodyLayer and resetPose, and most animations
     * offset from them, so changing one moves the built pose, the reset pose and the animated pose
     * together.
     */
    private static final float BODY_BASE_Y = 25.0F;
    private static final float HEAD_BASE_Y = -7.0F;
    private static final float TORSO_BASE_Y = -5.0F;
    private static final float FRONT_LEG_BASE_Y = -3.0F;
    private static final float FRONT_PAW_BASE_Y = 1.0F;
    private static final float HIND_LEG_BASE_Y = -4.0F;

    /**
     * Ascending keyframe times on the jump phase scale. Each JUMP_* table below holds exactly one
     * value per entry here (7), and jumpValue indexes them in parallel. While airborne the phase
     * stops at 0.875 (index 4); landing plays 0.875 to 1.25.
     */
    private static final float[] JUMP_KEY_TIMES = {
            0.0F,
            0.125F,
            0.375F,
            0.625F,
            0.875F,
            1.125F,
            1.25F
    };
    /**
     * Values are degrees, turned into radians with DEG in animateJumpPose; both ends are 0 so the
     * pose meets the rest pose at take-off and after landing.
     */
    private static final float[] JUMP_HEAD_Z = {0.0F, -7.5F, -2.5F, 0.0F, -5.0F, -7.5F, 0.0F};
    private static final float[] JUMP_EAR_Z = {0.0F, 22.5F, 17.5F, 0.0F, -12.5F, 22.5F, 0.0F};
    private static final float[] JUMP_FRONT_LEG_Z = {0.0F, 0.0F, 12.5F, 35.0F, 12.5F, 0.0F, 0.0F};
    /**
     * Unlike the angle tables this is a y offset in model units, added to HIND_LEG_BASE_Y; it dips
     * 0.5 at the crouch keys 0.125 and 1.125.
     */
    private static final float[] JUMP_HIND_LEG_Y = {0.0F, 0.5F, 0.0F, 0.0F, 0.0F, 0.5F, 0.0F};
    private static final float[] JUMP_HIND_PAW_Z = {0.0F, -5.0F, -27.5F, -60.0F, -27.5F, -5.0F, 0.0F};
    private static final float[] JUMP_TORSO_Z = {0.0F, -10.0F, -10.0F, 0.0F, -10.0F, -10.0F, 0.0F};
    /**
     * The left and right front paw curves differ only at phase 0.625 (-35 against -30 degrees), so
     * the two paws do not move in perfect mirror.
     */
    private static final float[] JUMP_FRONT_PAW_L_Z = {0.0F, 0.0F, 0.0F, -35.0F, 12.5F, 0.0F, 0.0F};
    private static final float[] JUMP_FRONT_PAW_R_Z = {0.0F, 0.0F, 0.0F, -30.0F, 12.5F, 0.0F, 0.0F};

    /**
     * Static, so every model instance shares it; each entry is keyed by the rabbit's m_19879_
     * value, and the map type allows concurrent access.
     */
    private static final Map<Integer, JumpState> JUMP_STATES = new ConcurrentHashMap<>();

    /**
     * Each part is looked up by the exact name createBodyLayer registers, on the same parent it
     * was added under. Renaming a part in one place without the other breaks this lookup. The
     * cube_r1 child of the left hind paw is not kept as a field; it simply moves with its parent.
     */
    public CustomRabbitModel(ModelPart root) {
        this.root = root;
        this.body = root.m_171324_("身体");
        this.tail = body.m_171324_("尾巴");
        this.leftFrontLeg = body.m_171324_("左前腿");
        this.leftFrontPaw = leftFrontLeg.m_171324_("左前脚掌");
        this.rightFrontLeg = body.m_171324_("右前腿");
        this.rightFrontPaw = rightFrontLeg.m_171324_("右前脚掌");
        this.head = body.m_171324_("头");
        this.leftEar = head.m_171324_("左耳朵");
        this.leftEarUpper = leftEar.m_171324_("左耳上部");
        this.leftEarLower = leftEar.m_171324_("左耳下部");
        this.rightEar = head.m_171324_("右耳朵");
        this.rightEarUpper = rightEar.m_171324_("右耳上部");
        this.rightEarLower = rightEar.m_171324_("右耳下部");
        this.eyelid = head.m_171324_("眼皮");
        this.torso = body.m_171324_("躯干");
        this.leftHindLeg = body.m_171324_("左后腿");
        this.leftHindPaw = leftHindLeg.m_171324_("左脚掌");
        this.rightHindLeg = body.m_171324_("右后腿");
        this.rightHindPaw = rightHindLeg.m_171324_("右脚掌");
    }

    /**
     * Returns the root passed to the constructor, not body.
     */
    public ModelPart m_142109_() {
        return root;
    }

    /**
     * Rest positions here come from the *_BASE_Y and EYELID_* constants, which resetPose also
     * uses.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        // Body is the only child of this root. Its second rotation argument, -1.5707964 (minus a
        // quarter turn), turns the whole rabbit, and resetPose and several animations write this
        // same value back.
        PartDefinition root = mesh.m_171576_();

        // Body - 根节点
        PartDefinition body = root.m_171599_("身体",
                CubeListBuilder.m_171558_(),
                PartPose.m_171423_(0.00F, BODY_BASE_Y, 1.00F, 0.0F, -1.5707964F, 0.0F));

        // Tail
        body.m_171599_("尾巴",
                CubeListBuilder.m_171558_()
                        .m_171514_(52, 46)
                        .m_171481_(0.00F, -1.0F, -1.0F, 2, 2, 2),
                PartPose.m_171419_(5.0F, -5.0F, 0.0F));

        // Left Front Leg
        PartDefinition leftFrontLeg = body.m_171599_("左前腿",
                CubeListBuilder.m_171558_()
                        .m_171514_(49, 24)
                        .m_171488_(-1.00F, -1.00F, -1.00F, 1, 3, 3, new CubeDeformation(0.02F))
                        .m_171488_(-2.00F, -1.00F, -1.00F, 1, 2, 3, new CubeDeformation(0.01F)),
                PartPose.m_171419_(-5.0F, FRONT_LEG_BASE_Y, 2.0F));

        // Left Front Paw
        leftFrontLeg.m_171599_("左前脚掌",
                CubeListBuilder.m_171558_()
                        .m_171514_(50, 38)
                        .m_171488_(-3.00F, 0.00F, -2.00F, 3, 1, 3, new CubeDeformation(0.05F)),
                PartPose.m_171419_(0.0F, FRONT_PAW_BASE_Y, 1.0F));

        // Right Front Leg
        PartDefinition rightFrontLeg = body.m_171599_("右前腿",
                CubeListBuilder.m_171558_()
                        .m_171514_(49, 29)
                        .m_171488_(-2.00F, -1.00F, -2.00F, 1, 2, 3, new CubeDeformation(0.01F))
                        .m_171514_(40, 7)
                        .m_171488_(-1.00F, -1.00F, -2.00F, 1, 3, 3, new CubeDeformation(0.02F)),
                PartPose.m_171419_(-5.0F, FRONT_LEG_BASE_Y, -2.0F));

        // Right Front Paw
        rightFrontLeg.m_171599_("右前脚掌",
                CubeListBuilder.m_171558_()
                        .m_171514_(36, 51)
                        .m_171488_(-3.00F, 0.00F, -1.00F, 3, 1, 3, new CubeDeformation(0.05F)),
                PartPose.m_171419_(0.0F, FRONT_PAW_BASE_Y, -1.0F));

        // Head
        PartDefinition head = body.m_171599_("头",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 0)
                        .m_171488_(-3.00F, -5.00F, -4.00F, 5, 5, 8, new CubeDeformation(-0.02F))
                        .m_171514_(0, 27)
                        .m_171481_(-4.00F, -5.00F, -4.00F, 1, 3, 1)
                        .m_171514_(10, 34)
                        .m_171481_(-4.00F, -5.00F, -2.00F, 1, 3, 4)
                        .m_171514_(0, 13)
                        .m_171481_(-3.60F, -4.00F, 2.00F, 1, 2, 1)
                        .m_171514_(0, 13)
                        .m_171481_(-3.60F, -4.00F, -3.00F, 1, 2, 1)
                        .m_171514_(0, 37)
                        .m_171481_(-4.00F, -5.00F, 3.00F, 1, 3, 1)
                        .m_171514_(2, 1)
                        .m_171481_(-4.00F, -5.00F, -3.00F, 1, 1, 1)
                        .m_171514_(60, 0)
                        .m_171481_(-4.00F, -5.00F, 2.00F, 1, 1, 1)
                        .m_171514_(46, 54)
                        .m_171481_(-4.00F, -2.00F, -4.00F, 1, 2, 8)
                        .m_171514_(0, 25)
                        .m_171481_(-3.00F, -6.00F, -4.00F, 5, 1, 8)
                        .m_171514_(48, 7)
                        .m_171481_(-4.00F, -6.00F, -3.00F, 1, 1, 6),
                PartPose.m_171419_(-6.0F, HEAD_BASE_Y, 0.0F));

        // Left Ear 父节点
        PartDefinition leftEar = head.m_171599_("左耳朵",
                CubeListBuilder.m_171558_(),
                PartPose.m_171423_(-1.0F, -6.0F, 1.00F, -0.1309F, 0.0F, 0.0F));

        // Left Ear Upper
        leftEar.m_171599_("左耳上部",
                CubeListBuilder.m_171558_()
                        .m_171514_(26, 49)
                        .m_171481_(0.00F, -4.00F, 0.00F, 2, 1, 3)
                        .m_171514_(38, 55)
                        .m_171481_(0.00F, -3.00F, 1.00F, 1, 3, 1)
                        .m_171514_(12, 54)
                        .m_171481_(0.00F, -3.00F, 0.00F, 2, 3, 1)
                        .m_171514_(54, 0)
                        .m_171481_(0.00F, -3.00F, 2.00F, 2, 3, 1)
                        .m_171514_(0, 58)
                        .m_171481_(1.00F, -3.00F, 1.00F, 1, 3, 1),
                PartPose.m_171419_(0.0F, -3.0F, 0.0F));

        // Left Ear Lower
        leftEar.m_171599_("左耳下部",
                CubeListBuilder.m_171558_()
                        .m_171514_(52, 50)
                        .m_171481_(-1.00F, -3.00F, 2.00F, 2, 3, 1)
                        .m_171514_(0, 53)
                        .m_171481_(-1.00F, -3.00F, 0.00F, 2, 3, 1)
                        .m_171514_(42, 55)
                        .m_171481_(-1.00F, -3.00F, 1.00F, 1, 3, 1)
                        .m_171514_(54, 55)
                        .m_171481_(0.00F, -3.00F, 1.00F, 1, 3, 1),
                PartPose.m_171419_(1.0F, 0.0F, 0.0F));

        // Right Ear 父节点
        PartDefinition rightEar = head.m_171599_("右耳朵",
                CubeListBuilder.m_171558_(),
                PartPose.m_171423_(-1.0F, -6.0F, -1.00F, 0.1309F, 0.0F, 0.0F));

        // Right Ear Upper
        rightEar.m_171599_("右耳上部",
                CubeListBuilder.m_171558_()
                        .m_171514_(50, 55)
                        .m_171481_(0.00F, -3.00F, -2.00F, 1, 3, 1)
                        .m_171514_(32, 55)
                        .m_171481_(0.00F, -3.00F, -3.00F, 2, 3, 1)
                        .m_171514_(18, 54)
                        .m_171481_(0.00F, -3.00F, -1.00F, 2, 3, 1)
                        .m_171514_(50, 34)
                        .m_171481_(0.00F, -4.00F, -3.00F, 2, 1, 3)
                        .m_171514_(4, 58)
                        .m_171481_(1.00F, -3.00F, -2.00F, 1, 3, 1),
                PartPose.m_171419_(0.0F, -3.0F, 0.0F));

        // Right Ear Lower
        rightEar.m_171599_("右耳下部",
                CubeListBuilder.m_171558_()
                        .m_171514_(6, 53)
                        .m_171481_(-1.00F, -3.00F, -1.00F, 2, 3, 1)
                        .m_171514_(26, 53)
                        .m_171481_(-1.00F, -3.00F, -3.00F, 2, 3, 1)
                        .m_171514_(8, 58)
                        .m_171481_(0.00F, -3.00F, -2.00F, 1, 3, 1)
                        .m_171514_(46, 55)
                        .m_171481_(-1.00F, -3.00F, -2.00F, 1, 3, 1),
                PartPose.m_171419_(1.0F, 0.0F, 0.0F));

        // Eyelid
        head.m_171599_("眼皮",
                CubeListBuilder.m_171558_()
                        .m_171514_(1, 1)
                        .m_171481_(-0.92F, -2.00F, 0.00F, EYELID_THICKNESS, 2, 1)
                        .m_171481_(-0.92F, -2.00F, -5.00F, EYELID_THICKNESS, 2, 1),
                PartPose.m_171419_(EYELID_X, EYELID_Y, 2.00F));

        // Torso
        body.m_171599_("躯干",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 13)
                        .m_171488_(-6.00F, -3.00F, -4.00F, 6, 4, 8, new CubeDeformation(-0.03F))
                        .m_171514_(26, 25)
                        .m_171488_(-9.00F, -2.00F, -4.00F, 3, 4, 8, new CubeDeformation(-0.01F))
                        .m_171514_(16, 49)
                        .m_171481_(-10.00F, 0.00F, -2.00F, 1, 1, 4)
                        .m_171514_(36, 37)
                        .m_171481_(-10.00F, -2.00F, -3.00F, 1, 2, 6)
                        .m_171514_(28, 7)
                        .m_171481_(0.00F, -3.00F, -4.00F, 2, 5, 8)
                        .m_171514_(18, 37)
                        .m_171481_(2.00F, -2.00F, -4.00F, 1, 4, 8)
                        .m_171514_(28, 19)
                        .m_171481_(-8.00F, -4.00F, -2.00F, 6, 2, 4)
                        .m_171514_(18, 0)
                        .m_171481_(-6.00F, -5.00F, -2.00F, 6, 1, 4)
                        .m_171514_(28, 0)
                        .m_171481_(-6.00F, -4.00F, -3.00F, 7, 1, 6),
                PartPose.m_171419_(2.0F, TORSO_BASE_Y, 0.0F));

        // Left Hind Leg
        PartDefinition leftHindLeg = body.m_171599_("左后腿",
                CubeListBuilder.m_171558_()
                        .m_171514_(36, 45)
                        .m_171488_(-3.00F, -2.00F, 0.00F, 5, 2, 3, new CubeDeformation(0.02F))
                        .m_171514_(48, 14)
                        .m_171481_(-2.00F, 1.00F, 0.00F, 4, 1, 3)
                        .m_171514_(9, 60)
                        .m_171488_(-3.00F, 0.00F, 0.00F, 5, 1, 3, new CubeDeformation(0.02F)),
                PartPose.m_171419_(1.0F, HIND_LEG_BASE_Y, 2.0F));

        // Left Hind Paw
        PartDefinition leftHindPaw = leftHindLeg.m_171599_("左脚掌",
                CubeListBuilder.m_171558_()
                        .m_171514_(51, 14)
                        .m_171481_(-1.00F, -1.00F, -1.00F, 1, 2, 3),
                PartPose.m_171419_(2.0F, 2.0F, 1.0F));

        // Left Hind Paw - Child
        leftHindPaw.m_171599_("cube_r1",
                CubeListBuilder.m_171558_()
                        .m_171514_(29, 60)
                        .m_171488_(-2.00F, -2.00F, -1.00F, 5, 1, 3, new CubeDeformation(0.01F)),
                PartPose.m_171423_(-2.0F, -1.0F, 0.0F, 0.0F, 0.0F, -3.1415927F));

        // Right Hind Leg
        PartDefinition rightHindLeg = body.m_171599_("右后腿",
                CubeListBuilder.m_171558_()
                        .m_171514_(48, 19)
                        .m_171481_(-2.00F, 1.00F, -3.00F, 4, 1, 3)
                        .m_171514_(0, 47)
                        .m_171488_(-3.00F, -2.00F, -3.00F, 5, 3, 3, new CubeDeformation(0.02F)),
                PartPose.m_171419_(1.0F, HIND_LEG_BASE_Y, -2.0F));

        // Right Hind Paw
        rightHindLeg.m_171599_("右脚掌",
                CubeListBuilder.m_171558_()
                        .m_171514_(52, 42)
                        .m_171488_(-5.00F, 0.00F, -2.00F, 5, 1, 3, new CubeDeformation(0.01F))
                        .m_171514_(56, 27)
                        .m_171481_(-1.00F, -1.00F, -2.00F, 1, 2, 3),
                PartPose.m_171419_(2.0F, 2.0F, -1.0F));

        // All texture offsets above must fall inside this 64 by 64 texture.
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    /**
     * Builds exactly the geometry of createBodyLayer, so WEIRD_LAYER and LAYER look the same.
     */
    public static LayerDefinition createWeirdBodyLayer() {
        return createBodyLayer();
    }

    /**
     * Order matters: resetPose must come first. A head-carried rabbit gets only breathing. A
     * pose-locked action gets only its synced pose. An active jump returns before tail wag,
     * breathing, synced action and blink. Otherwise walk or idle runs, then tail wag, breathing,
     * the synced action (which can overwrite the parts it sets) and finally the blink. headYaw and
     * headPitch are not read here.
     */
    @Override
    public void m_6973_(T rabbit, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float headYaw, float headPitch) {

        // Reset pose
        resetPose();

        // currentState checks the client action cache first and otherwise builds a state from
        // RabbitTameData, or gives null if neither exists.
        ClientRabbitActionState state = currentState(rabbit);
        // The carried flag is read both from the state and straight from RabbitTameData, so the
        // breathing-only pose applies if either source reports it.
        if ((state != null && state.headCarried()) || isHeadCarried(rabbit)) {
            animateBreathe(ageInTicks);
            return;
        }

        // Sleeping and actions 4, 9, 10 and 11 skip jump, walk, idle, breathing and blink; in this
        // path, closing the eyes happens inside applySyncedAction.
        if (isPoseLockedAction(state)) {
            applySyncedAction(rabbit, ageInTicks);
            return;
        }

        // Determine state
        boolean moving = limbSwingAmount > 0.02F;

        // Animate based on state
        if (animateJump(rabbit, ageInTicks)) {
            // Returning here also skips animateBlink, so the eyelid keeps the hidden state
            // resetPose gave it for the whole jump.
            return;
        } else if (moving) {
            // Reached when limbSwingAmount is above 0.02 and no jump is being posed.
            animateWalk(limbSwing, limbSwingAmount);
        } else {
            // Still rabbits only get the ear twitch; all other parts keep their reset values
            // unless a later step changes them.
            animateIdle(rabbit, ageInTicks);
        }

        // Tail wagging while in love
        if (rabbit.m_27593_()) {
            // Runs after walk or idle and adds to the torso's f_104205_, so it relies on resetPose
            // having cleared that field this frame.
            animateTailWag(ageInTicks);
        }

        // Breathing - 呼吸循环1.5s = 30 ticks

        animateBreathe(ageInTicks);
        // Runs after breathing, so scratch and look-around values for head height and body pose
        // win over the breathing offset on the parts they set.
        applySyncedAction(rabbit, ageInTicks);

        // Eye blink - 眨眼循环10s = 200 ticks
        animateBlink(rabbit, ageInTicks);
    }

    /**
     * Writes back the createBodyLayer pose for every animated part. Without it, the additive steps
     * (ear twitch, tail wag, sleep breath, jump ear add) would pile up from frame to frame, and
     * parts set by only one animation would stay frozen in that pose.
     */
    private void resetPose() {
        // Body
        body.f_104203_ = 0.0F;
        body.f_104204_ = -1.5707964F;
        body.f_104205_ = 0.0F;
        body.f_104200_ = 0.0F;
        body.f_104201_ = BODY_BASE_Y;
        body.f_104202_ = 1.0F;

        // Tail
        tail.f_104203_ = tail.f_104204_ = tail.f_104205_ = 0.0F;
        tail.f_104200_ = 5.0F;
        tail.f_104201_ = -5.0F;
        tail.f_104202_ = 0.0F;

        // Head
        head.f_104203_ = head.f_104204_ = head.f_104205_ = 0.0F;
        head.f_104200_ = -6.0F;
        head.f_104201_ = HEAD_BASE_Y;
        head.f_104202_ = 0.0F;

        // Ears
        leftEar.f_104203_ = -0.1309F;
        leftEar.f_104204_ = leftEar.f_104205_ = 0.0F;
        leftEar.f_104200_ = -1.0F;
        leftEar.f_104201_ = -6.0F;
        leftEar.f_104202_ = 1.0F;
        leftEarUpper.f_104203_ = leftEarUpper.f_104204_ = leftEarUpper.f_104205_ = 0.0F;
        leftEarUpper.f_104200_ = 0.0F;
        leftEarUpper.f_104201_ = -3.0F;
        leftEarUpper.f_104202_ = 0.0F;
        leftEarLower.f_104203_ = leftEarLower.f_104204_ = leftEarLower.f_104205_ = 0.0F;
        leftEarLower.f_104200_ = 1.0F;
        leftEarLower.f_104201_ = 0.0F;
        leftEarLower.f_104202_ = 0.0F;

        rightEar.f_104203_ = 0.1309F;
        rightEar.f_104204_ = rightEar.f_104205_ = 0.0F;
        rightEar.f_104200_ = -1.0F;
        rightEar.f_104201_ = -6.0F;
        rightEar.f_104202_ = -1.0F;
        rightEarUpper.f_104203_ = rightEarUpper.f_104204_ = rightEarUpper.f_104205_ = 0.0F;
        rightEarUpper.f_104200_ = 0.0F;
        rightEarUpper.f_104201_ = -3.0F;
        rightEarUpper.f_104202_ = 0.0F;
        rightEarLower.f_104203_ = rightEarLower.f_104204_ = rightEarLower.f_104205_ = 0.0F;
        rightEarLower.f_104200_ = 1.0F;
        rightEarLower.f_104201_ = 0.0F;
        rightEarLower.f_104202_ = 0.0F;

        // Eyelid (child of head), hidden until a blink or sleep shows it
        eyelid.f_104203_ = eyelid.f_104204_ = eyelid.f_104205_ = 0.0F;
        eyelid.f_104200_ = EYELID_X;
        eyelid.f_104201_ = EYELID_Y;
        eyelid.f_104202_ = 2.0F;
        // With this flag false the lid stays unseen each frame until closeEyes or a blink sets it
        // back to true.
        eyelid.f_104207_ = false;

        // Torso
        torso.f_104203_ = torso.f_104204_ = torso.f_104205_ = 0.0F;
        torso.f_104200_ = 2.0F;
        torso.f_104201_ = TORSO_BASE_Y;
        torso.f_104202_ = 0.0F;
        // Breathing scales the torso; without this reset a pose-locked frame would keep the last
        // breathing scale.
        torso.f_233553_ = torso.f_233554_ = torso.f_233555_ = 1.0F;

        // Legs
        leftFrontLeg.f_104203_ = leftFrontLeg.f_104204_ = leftFrontLeg.f_104205_ = 0.0F;
        leftFrontLeg.f_104200_ = -5.0F;
        leftFrontLeg.f_104201_ = FRONT_LEG_BASE_Y;
        leftFrontLeg.f_104202_ = 2.0F;
        leftFrontPaw.f_104203_ = leftFrontPaw.f_104204_ = leftFrontPaw.f_104205_ = 0.0F;
        leftFrontPaw.f_104200_ = 0.0F;
        leftFrontPaw.f_104201_ = FRONT_PAW_BASE_Y;
        leftFrontPaw.f_104202_ = 1.0F;

        rightFrontLeg.f_104203_ = rightFrontLeg.f_104204_ = rightFrontLeg.f_104205_ = 0.0F;
        rightFrontLeg.f_104200_ = -5.0F;
        rightFrontLeg.f_104201_ = FRONT_LEG_BASE_Y;
        rightFrontLeg.f_104202_ = -2.0F;
        rightFrontPaw.f_104203_ = rightFrontPaw.f_104204_ = rightFrontPaw.f_104205_ = 0.0F;
        rightFrontPaw.f_104200_ = 0.0F;
        rightFrontPaw.f_104201_ = FRONT_PAW_BASE_Y;
        rightFrontPaw.f_104202_ = -1.0F;

        leftHindLeg.f_104203_ = leftHindLeg.f_104204_ = leftHindLeg.f_104205_ = 0.0F;
        leftHindLeg.f_104200_ = 1.0F;
        leftHindLeg.f_104201_ = HIND_LEG_BASE_Y;
        leftHindLeg.f_104202_ = 2.0F;
        leftHindPaw.f_104203_ = leftHindPaw.f_104204_ = leftHindPaw.f_104205_ = 0.0F;
        leftHindPaw.f_104200_ = 2.0F;
        leftHindPaw.f_104201_ = 2.0F;
        leftHindPaw.f_104202_ = 1.0F;

        rightHindLeg.f_104203_ = rightHindLeg.f_104204_ = rightHindLeg.f_104205_ = 0.0F;
        rightHindLeg.f_104200_ = 1.0F;
        rightHindLeg.f_104201_ = HIND_LEG_BASE_Y;
        rightHindLeg.f_104202_ = -2.0F;
        rightHindPaw.f_104203_ = rightHindPaw.f_104204_ = rightHindPaw.f_104205_ = 0.0F;
        rightHindPaw.f_104200_ = 2.0F;
        rightHindPaw.f_104201_ = 2.0F;
        rightHindPaw.f_104202_ = -1.0F;
    }

    /**
     * Uses a 30-tick period: at age 37.5 the phase is 7.5 / 30 = 0.25. The head rises by 0.05
     * times m_14031_ of the phase angle, and the torso scales by 1 plus 0.01 times the same value,
     * so both move in step.
     */
    private void animateBreathe(float ageInTicks) {
        // 呼吸循环1.5s = 30 ticks，以此为周期（不是1秒）
        float breathePhase = (ageInTicks % 30.0F) / 30.0F;
        float breathe = Mth.m_14031_(breathePhase * 2.0F * (float) Math.PI) * 0.05F;
        head.f_104201_ = HEAD_BASE_Y + breathe;  // 基于 head.f_104201_ = -7.0F 进行偏移
        float scale = 1.0F + Mth.m_14031_(breathePhase * 2.0F * (float) Math.PI) * 0.01F;
        torso.f_233555_ = torso.f_233554_ = torso.f_233553_ = scale;
    }

    /**
     * Reads PetRabbitMod.actionStates directly rather than currentState, so only the client cache
     * can put the eyes into the sleeping closed state here.
     */
    private void animateBlink(Rabbit rabbit, float ageInTicks) {
        var state = PetRabbitMod.actionStates.get(rabbit.m_19879_());
        if (state != null && state.sleeping()) {
            closeEyes();
            return;
        }

        // 眨眼循环10s = 200 ticks
        float blinkCycle = ageInTicks % 200.0F;

        // Blink lasts 3.33 ticks (closes and reopens along a half sine)
        if (blinkCycle < 3.33F) {
            // blinkPhase goes from 0 to 1 across the window, so the m_14031_ argument runs from 0
            // to π.
            float blinkPhase = blinkCycle / 3.33F;
            float blinkOffset = Mth.m_14031_(blinkPhase * (float) Math.PI) * 2.0F;

            // At offsets of 0.05 or less the lid stays hidden, so it only shows once it has moved
            // past a sliver.
            if (blinkOffset > 0.05F) {
                eyelid.f_104207_ = true;
                eyelid.f_104200_ = EYELID_X;
                eyelid.f_104201_ = EYELID_Y + blinkOffset;  // 眼皮下移 blinkOffset 实现下垂效果
            }
        }
    }

    /**
     * Returns true only on frames where it has posed the jump. A rabbit that is on the ground with
     * no active jump returns false without touching its state. Take-off starts the phase at 0.125;
     * it rises while airborne up to 0.875, then runs faster on the ground to 1.25, where the state
     * clears.
     */
    private boolean animateJump(Rabbit rabbit, float ageInTicks) {
        JumpState state = jumpState(rabbit);
        boolean airborne = !rabbit.m_20096_();

        if (!airborne && !state.active) {
            return false;
        }

        float now = ageInTicks;
        // A negative lastAge (never set) or an age that went backwards sets lastAge to now, so
        // this frame's dt is 0 and no jump progress is made.
        if (state.lastAge < 0.0F || now < state.lastAge) {
            state.lastAge = now;
        }
        // Elapsed ticks go through m_14036_ with bounds 0 and 1 before dividing by 20 to get
        // seconds; a one-tick step gives dt = 0.05.
        float dt = Mth.m_14036_(now - state.lastAge, 0.0F, 1.0F) / 20.0F;
        state.lastAge = now;

        // Take-off skips the 0.0 key, so the first airborne frame already shows part of the crouch
        // at 0.125.
        if (airborne && !state.active) {
            state.active = true;
            // Start at the second keyframe rather than the jump-start pose.
            state.phase = 0.125F;
        }

        if (state.active) {
            if (airborne) {
                // A phase above 0.95 can only come from landing, because airborne progress stops
                // at 0.875; taking off again mid-landing restarts at 0.125.
                if (state.phase > 0.95F) {
                    state.phase = 0.125F;
                }
                // With one-tick steps the phase gains 0.0725 each tick, so 0.125 to 0.875 takes a
                // little over 10 ticks, after which it holds while the rabbit stays in the air.
                state.phase = Math.min(0.875F, state.phase + dt * 1.45F);
            } else {
                // With one-tick steps the phase gains 0.12 each tick, so landing from 0.875
                // reaches 1.25 in about 3 ticks.
                state.phase = Math.min(1.25F, state.phase + dt * 2.4F);
                if (state.phase >= 1.25F) {
                    state.active = false;
                    state.phase = 0.0F;
                    // Returning false on the frame the jump ends lets m_6973_ fall through to walk
                    // or idle on that same frame.
                    return false;
                }
            }
            animateJumpPose(rabbit, state.phase);
            return true;
        }

        // 不在跳跃中，让其他动画正常播放
        return false;
    }

    /**
     * Splits phase into crouch (its positive side) and stretch (its negative side), each scaled by
     * the amount, so at most one of them is nonzero. For example, a phase of -0.5 with an amount
     * of 0.4 gives stretch 0.2, crouch 0 and a body y of 25 - 0.3 = 24.7.
     */
    private void animateWalk(float limbSwing, float limbSwingAmount) {
        float phase = Mth.m_14031_(limbSwing * 1.8F);
        float amount = Mth.m_14036_(limbSwingAmount, 0.0F, 1.0F);
        float crouch = Math.max(phase, 0.0F) * amount;
        float stretch = Math.max(-phase, 0.0F) * amount;

        body.f_104201_ = BODY_BASE_Y - crouch * 0.5F - stretch * 1.5F;
        body.f_104205_ = 0.0F;

        // Both ears swing by the same angle whichever half of the stride is active, so ear motion
        // is symmetric.
        leftEar.f_104205_ = rightEar.f_104205_ = 22.5F * (crouch + stretch) * DEG;
        leftFrontLeg.f_104205_ = rightFrontLeg.f_104205_ = (5.0F * crouch + 22.5F * stretch) * DEG;
        // Only crouch moves the front legs down, by 0.6 units at full crouch.
        leftFrontLeg.f_104201_ = rightFrontLeg.f_104201_ = FRONT_LEG_BASE_Y + 0.6F * crouch;
        leftFrontPaw.f_104205_ = rightFrontPaw.f_104205_ = -12.5F * stretch * DEG;

        leftHindLeg.f_104205_ = rightHindLeg.f_104205_ = (-5.0F * crouch - 22.5F * stretch) * DEG;
        leftHindPaw.f_104205_ = rightHindPaw.f_104205_ = (5.0F * crouch - 45.0F * stretch) * DEG;
    }

    /**
     * t is the jump phase on the JUMP_KEY_TIMES scale; each table is sampled with jumpValue, and
     * the angle tables are turned into radians with DEG.
     */
    private void animateJumpPose(Rabbit rabbit, float t) {
        body.f_104204_ = -1.5707964F;
        body.f_104205_ = 0.0F;
        head.f_104203_ = head.f_104204_ = head.f_104205_ = 0.0F;

        head.f_104205_ = jumpValue(JUMP_HEAD_Z, t) * DEG;
        head.f_104201_ = HEAD_BASE_Y;
        torso.f_104205_ = jumpValue(JUMP_TORSO_Z, t) * DEG;
        torso.f_104201_ = TORSO_BASE_Y;
        int earPose = currentEarPose(rabbit);
        float earAdd = jumpValue(JUMP_EAR_Z, t) * DEG;
        // Ear poses 0 and 3 get the full jump ear curve. Any other pose is first applied by
        // applyEarPose and then gets a quarter of the curve added, e.g. at t = 0.125 the
        // 22.5-degree key adds 5.625 degrees on top of the held pose.
        if (earPose == 0 || earPose == 3) {
            leftEar.f_104205_ = rightEar.f_104205_ = earAdd;
        } else {
            applyEarPose(earPose);
            leftEar.f_104205_ += earAdd * 0.25F;
            rightEar.f_104205_ += earAdd * 0.25F;
        }

        leftFrontLeg.f_104205_ = rightFrontLeg.f_104205_ = jumpValue(JUMP_FRONT_LEG_Z, t) * DEG;

        // Both hind legs drop by the JUMP_HIND_LEG_Y offset while their paws take the angle curve,
        // so the legs fold during the crouch keys.
        leftHindLeg.f_104201_ = rightHindLeg.f_104201_ = HIND_LEG_BASE_Y + jumpValue(JUMP_HIND_LEG_Y, t);
        leftHindPaw.f_104205_ = rightHindPaw.f_104205_ = jumpValue(JUMP_HIND_PAW_Z, t) * DEG;
        leftFrontPaw.f_104205_ = jumpValue(JUMP_FRONT_PAW_L_Z, t) * DEG;
        rightFrontPaw.f_104205_ = jumpValue(JUMP_FRONT_PAW_R_Z, t) * DEG;
    }

    /**
     * Adds to the rest ear angle rather than replacing it; the twitch is m_14031_(age × 0.05) at 1
     * degree of scale, shared by both ears.
     */
    private void animateIdle(Rabbit rabbit, float ageInTicks) {
        float earTwitch = Mth.m_14031_(ageInTicks * 0.05F) * 1.0F * DEG;
        leftEar.f_104205_ += earTwitch;
        rightEar.f_104205_ += earTwitch;
    }

    private void animateTailWag(float ageInTicks) {
        // 循环 80 ticks
        float phase = (ageInTicks % 80.0F) / 16.0F;
        float wag = Mth.m_14031_(phase * 2.0F * (float) Math.PI * 1.8F);
        float wagAbs = Mth.m_14154_(wag);

        tail.f_104204_ = wag * 36.0F * DEG;
        tail.f_104205_ = wag * 16.0F * DEG;
        // Uses the size of wag, so this angle is -10 degrees at wag 0 and rises by 12 degrees for
        // each unit of its size, whichever way the tail swings.
        tail.f_104203_ = (-10.0F + wagAbs * 12.0F) * DEG;
        // Added, not set, so the torso picks up a small sway in step with the tail on top of any
        // earlier value.
        torso.f_104205_ += wag * 3.0F * DEG;
    }

    private void animateSpecialAction(Rabbit rabbit, float ageInTicks) {
        int actionType = 0;  // 0=none, 1=left scratch, 2=right scratch, 3=left ear tense, 4=right ear tense
        float actionTimer = 0.0F;

        if (actionType != 0 && rabbit.m_20096_()) {  // Only animate when on ground
            actionTimer += 0.05F;
            float duration = actionType <= 2 ? 2.5F : 3.0F;

            if (actionTimer > duration) {
                actionType = 0;
                actionTimer = 0.0F;
                return;
            }

            // Apply transition
            float transition = 1.0F;
            if (actionTimer < 0.5F) {
                transition = actionTimer / 0.5F;
            } else if (actionTimer > (duration - 0.5F)) {
                transition = (duration - actionTimer) / 0.5F;
            }

            if (actionType == 1) {  // Left scratch
                float scratchPhase = Mth.m_14036_((actionTimer - 0.5F) / 1.5F, 0.0F, 1.0F);
                float scratchCycle = Mth.m_14031_(scratchPhase * (float) Math.PI * 12.0F) * 5.0F;
                head.f_104203_ = -0.47996554F * transition;
                head.f_104204_ = 0.34906584F * transition;
                head.f_104201_ = HEAD_BASE_Y + 4.0F + (1.0F - transition) * 1.0F;
                leftEar.f_104203_ = -1.2217305F * transition;
                leftEar.f_104205_ = 1.1780972F + 0.41015238F * transition;
                leftEarUpper.f_104205_ = 1.0471976F * transition;
                body.f_104204_ = -1.5707964F + 0.04363323F * transition;
                body.f_104200_ = 1.0F * transition;
                leftHindLeg.f_104205_ = (67.5F + scratchCycle) * DEG * transition;
                leftHindPaw.f_104204_ = 0.30543262F * transition;
                leftHindPaw.f_104205_ = (-25.0F - scratchCycle * 2.0F) * DEG * transition;
            } else if (actionType == 2) {  // Right scratch
                float scratchPhase = Mth.m_14036_((actionTimer - 0.5F) / 1.5F, 0.0F, 1.0F);
                float scratchCycle = Mth.m_14031_(scratchPhase * (float) Math.PI * 12.0F) * 5.0F;
                head.f_104203_ = -0.47996554F * transition;
                head.f_104204_ = -0.34906584F * transition;
                head.f_104201_ = HEAD_BASE_Y + 4.0F + (1.0F - transition) * 1.0F;
                rightEar.f_104203_ = 1.2217305F * transition;
                rightEar.f_104205_ = 1.1780972F + 0.41015238F * transition;
                rightEarUpper.f_104205_ = 1.0471976F * transition;
                body.f_104204_ = -1.5707964F - 0.04363323F * transition;
                body.f_104200_ = -1.0F * transition;
                rightHindLeg.f_104205_ = (67.5F + scratchCycle) * DEG * transition;
                rightHindPaw.f_104204_ = -0.30543262F * transition;
                rightHindPaw.f_104205_ = (-25.0F - scratchCycle * 2.0F) * DEG * transition;
            } else if (actionType == 3) {  // Left ear tense
                leftEar.f_104203_ = -0.1308997F * transition;
                leftEar.f_104205_ = 1.1780972F * transition;
            } else if (actionType == 4) {  // Right ear tense
                rightEar.f_104203_ = 0.1308997F * transition;
                rightEar.f_104205_ = 1.1780972F * transition;
            }
        }
    }

    private void animateLayDown(boolean sleeping, float ageInTicks) {
        applyBlockbenchAnimation(RabbitAnimations.BB_LAY_DOWN_EARS_DOWN, 0.0F, 1.0F);

        if (sleeping) {
            applyBlockbenchAnimation(RabbitAnimations.BB_SLEEP_TRANSITION_EARS_DOWN, 0.25F, 1.0F);
            applySleepBreath(ageInTicks, 1.0F);
        }
    }

    private void animateLayDown() {
        applyBlockbenchAnimation(RabbitAnimations.BB_LAY_DOWN_EARS_DOWN, 0.0F, 1.0F);
    }

    /**
     * The lay-down clip is held at time 0 with the given weight, bounded to 0..1, so a partial
     * blend mixes it with the reset pose. Sleeping adds the sleep clip at 0.25 s at full weight,
     * plus the full sleep breath.
     */
    private void animateLayDownSmooth(boolean sleeping, float ageInTicks, float blend) {
        applyBlockbenchAnimation(RabbitAnimations.BB_LAY_DOWN_EARS_DOWN, 0.0F, Mth.m_14036_(blend, 0.0F, 1.0F));

        if (sleeping) {
            applyBlockbenchAnimation(RabbitAnimations.BB_SLEEP_TRANSITION_EARS_DOWN, 0.25F, 1.0F);
            applySleepBreath(ageInTicks, 1.0F);
        }
    }

    /**
     * Over SLEEP_TRANSITION_TICKS the sleep clip scrubs from 0 to 0.25 s while the breath amount
     * grows with the same progress, so both reach the sleeping values together.
     */
    private void animateSleepTransition(ClientRabbitActionState state, float ageInTicks) {
        float progress = actionProgress(state, ageInTicks, SLEEP_TRANSITION_TICKS);
        applyBlockbenchAnimation(RabbitAnimations.BB_SLEEP_TRANSITION_EARS_DOWN, progress * 0.25F, 1.0F);
        applySleepBreath(ageInTicks, progress);
    }

    /**
     * Adds to head and torso y, so it builds on the current heights; in the pose-locked path these
     * are the reset heights, since breathing does not run there.
     */
    private void applySleepBreath(float ageInTicks, float amount) {
        float sleepBreath = Mth.m_14031_(ageInTicks * 0.12F) * 0.04F * Mth.m_14036_(amount, 0.0F, 1.0F);
        head.f_104201_ += sleepBreath;
        torso.f_104201_ += sleepBreath;
    }

    /**
     * Seconds become milliseconds for KeyframeAnimations, e.g. 0.25 s gives 250. The upper bound
     * passed to m_14036_ is the larger of the clip's f_232255_ and seconds, so it never falls
     * below seconds. The weight is bounded to 0..1, and the shared ANIMATION_VECTOR_CACHE serves
     * as scratch space.
     */
    private void applyBlockbenchAnimation(AnimationDefinition animation, float seconds, float weight) {
        long millis = (long) (Mth.m_14036_(seconds, 0.0F, Math.max(animation.f_232255_(), seconds)) * 1000.0F);
        KeyframeAnimations.m_232319_(this, animation, millis, Mth.m_14036_(weight, 0.0F, 1.0F), ANIMATION_VECTOR_CACHE);
    }

    /**
     * The ear pose is applied before any action, so an action that sets ears overrides it. Action
     * codes and their handlers follow; any code not listed below leaves only the ear pose in
     * place.
     */
    private void applySyncedAction(Rabbit rabbit, float ageInTicks) {
        ClientRabbitActionState state = currentState(rabbit);
        if (state == null) {
            return;
        }
        if (state.headCarried()) {
            return;
        }
        applyEarPose(state.earPose());

        int action = state.actionType();
        // 9 = sleep transition
        if (action == 9) {
            // Eyes close from the first frame of the sleep transition rather than after it ends.
            animateSleepTransition(state, ageInTicks);
            closeEyes();
            return;
        }
        // 10 = wake up
        if (action == 10) {
            animateWakeUp(state, ageInTicks);
            return;
        }
        // 4 = lay down
        if (state.sleeping() || action == 4) {
            // Lay-down (4) eases in over 80 ticks through actionProgress; a rabbit already
            // sleeping under another code gets the full pose at blend 1.
            float blend = action == 4
                    ? actionProgress(state, ageInTicks, 80.0F)
                    : 1.0F;
            animateLayDownSmooth(state.sleeping(), ageInTicks, blend);
            if (state.sleeping()) {
                closeEyes();
            }
            return;
        }

        // 1/2 = scratch left/right, 3 = stand and look around, 11 = dig
        if (action == 1) {
            // Scratch gets the remaining ticks, interpolated within the tick, and converts them to
            // elapsed time itself.
            animateScratch(true, interpolatedActionTicks(state, ageInTicks), ageInTicks);
        } else if (action == 2) {
            animateScratch(false, interpolatedActionTicks(state, ageInTicks), ageInTicks);
        } else if (action == 3) {
            animateStandLookAround(state, ageInTicks);
        } else if (action == 11) {
            animateDig(state, ageInTicks);
        }
    }

    /**
     * Shows the lid and puts it at the closed height; in the normal path animateBlink runs last
     * and calls this while sleeping, so a blink cannot reopen the eye.
     */
    private void closeEyes() {
        eyelid.f_104207_ = true;
        eyelid.f_104200_ = EYELID_X;
        eyelid.f_104201_ = EYELID_CLOSED_Y;
    }

    /**
     * Builds a new state object on each call when falling back to RabbitTameData. The sixth
     * argument is fixed at -1, and the seventh is true when m_5448_ is non-null or combat ticks
     * are above 0.
     */
    private ClientRabbitActionState currentState(Rabbit rabbit) {
        ClientRabbitActionState state = PetRabbitMod.actionStates.get(rabbit.m_19879_());
        if (state != null) {
            return state;
        }
        RabbitTameData data = RabbitTameData.getIfExists(rabbit);
        if (data == null) {
            return null;
        }
        return new ClientRabbitActionState(
                data.getActionType(),
                data.getActionTicks(),
                data.getEarPose(),
                data.isSleeping(),
                data.isHeadCarried(),
                -1,
                rabbit.m_5448_() != null || data.getCombatTicks() > 0,
                rabbit.f_19797_
        );
    }

    /**
     * A null state is never locked. Locked states skip jump, walk, idle, breathing and blink in
     * m_6973_.
     */
    private boolean isPoseLockedAction(ClientRabbitActionState state) {
        return state != null
                && (state.sleeping()
                || state.actionType() == 4
                || state.actionType() == 9
                || state.actionType() == 10
                || state.actionType() == 11);
    }

    /**
     * Counts whole ticks since the state's clientTick (never below 0) plus the fractional part of
     * ageInTicks, and takes both from actionTicks. For example, 36 action ticks with 3 whole ticks
     * elapsed and a fraction of 0.4 give 32.6. The result is never below 0.
     */
    private float interpolatedActionTicks(ClientRabbitActionState state, float ageInTicks) {
        float partial = ageInTicks - Mth.m_14143_(ageInTicks);
        int clientTick = Mth.m_14143_(ageInTicks);
        int elapsed = Math.max(0, clientTick - state.clientTick());
        return Math.max(0.0F, state.actionTicks() - elapsed - partial);
    }

    private float actionBlend(ClientRabbitActionState state, float ageInTicks, float durationTicks) {
        if (state.actionTicks() <= 0) {
            return 1.0F;
        }
        float elapsedTicks = Mth.m_14036_(durationTicks - interpolatedActionTicks(state, ageInTicks), 0.0F, durationTicks);
        return transition(elapsedTicks / 20.0F, durationTicks / 20.0F);
    }

    /**
     * Returns 1 once actionTicks is 0 or less. Otherwise elapsed = duration - remaining, bounded
     * to 0..duration, divided by the duration and eased by smooth01. For lay-down (80 ticks) with
     * 60 ticks remaining, elapsed is 20, 20 / 80 = 0.25, and the eased value is 0.15625.
     */
    private float actionProgress(ClientRabbitActionState state, float ageInTicks, float durationTicks) {
        if (state.actionTicks() <= 0) {
            return 1.0F;
        }
        float elapsedTicks = Mth.m_14036_(durationTicks - interpolatedActionTicks(state, ageInTicks), 0.0F, durationTicks);
        return smooth01(elapsedTicks / durationTicks);
    }

    /**
     * The lay-down clip's weight is 1 - progress, so the lying pose fades out over WAKE_UP_TICKS
     * and reaches weight 0 once actionTicks runs out.
     */
    private void animateWakeUp(ClientRabbitActionState state, float ageInTicks) {
        float progress = actionProgress(state, ageInTicks, WAKE_UP_TICKS);
        applyBlockbenchAnimation(RabbitAnimations.BB_LAY_DOWN_EARS_DOWN, 0.0F, 1.0F - progress);
    }

    /**
     * Reads only RabbitTameData; the client-cache flag is checked separately in m_6973_.
     */
    private boolean isHeadCarried(Rabbit rabbit) {
        RabbitTameData data = RabbitTameData.getIfExists(rabbit);
        return data != null && data.isHeadCarried();
    }

    /**
     * ticksLeft is turned into elapsed seconds on a 1.80 s timeline. transition fades in over the
     * first 0.5 s and out over the last 0.5 s. The scratch wave starts at 0.18 s and spans 1.12 s,
     * and the opposite ear follows at half its frequency. For example, 18 ticks left gives 0.9 s
     * elapsed, transition 1, and a scratchPhase of (0.9 - 0.18) / 1.12 ≈ 0.643.
     */
    private void animateScratch(boolean left, float ticksLeft, float ageInTicks) {
        float elapsedTicks = Mth.m_14036_(SCRATCH_DURATION_TICKS - ticksLeft, 0.0F, SCRATCH_DURATION_TICKS);
        float elapsed = elapsedTicks / 20.0F;
        float duration = 1.80F;
        float transition = transition(elapsed, duration);
        float scratchPhase = Mth.m_14036_((elapsed - 0.18F) / 1.12F, 0.0F, 1.0F);
        float scratchWave = Mth.m_14031_(scratchPhase * (float) Math.PI * 18.0F);
        float scratchCycle = scratchWave * 5.0F;
        float bodyShake = scratchWave * 1.5F * transition;
        float oppositeEarFollow = Mth.m_14031_(scratchPhase * (float) Math.PI * 9.0F) * 3.0F * transition;

        head.f_104203_ = -0.47996554F * transition;
        head.f_104204_ = (left ? 20.0F : -20.0F) * DEG * transition;
        head.f_104205_ = (left ? -3.0F : 3.0F) * DEG * transition;
        // The head drops 4 units at full transition and bobs with the size of the scratch wave, so
        // it dips on both directions of each stroke.
        head.f_104201_ = HEAD_BASE_Y + 4.0F * transition + Mth.m_14154_(scratchWave) * 0.18F * transition;
        body.f_104200_ = (left ? 1.0F : -1.0F) * transition;
        body.f_104204_ = -1.5707964F + (left ? 2.5F : -2.5F) * DEG * transition;
        body.f_104205_ = bodyShake * DEG;
        torso.f_104201_ = TORSO_BASE_Y + Mth.m_14154_(scratchWave) * 0.16F * transition;

        // The two branches mirror each other: head yaw and roll, the body x offset and yaw, ear
        // pitch and paw yaw change sign, and the roles of scratching leg and opposite leg swap.
        if (left) {
            leftEar.f_104203_ = -1.2217305F * transition;
            // The 67.5-degree base is not multiplied by transition, so the scratching-side ear
            // sits at 67.5 degrees even at the very start and end of the action; only the extra
            // 23.5 degrees and the wiggle fade.
            leftEar.f_104205_ = (67.5F + 23.5F * transition + scratchCycle * 0.35F) * DEG;
            leftEarUpper.f_104205_ = (60.0F + scratchCycle * 0.5F) * DEG * transition;
            leftEarLower.f_104205_ = scratchCycle * 0.4F * DEG * transition;
            // The opposite ear is set without the transition factor except in its follow term, so
            // at transition 0 it holds a 7.5-degree pitch and a 67.5-degree angle rather than its
            // rest pose.
            rightEar.f_104203_ = (7.5F + oppositeEarFollow) * DEG;
            rightEar.f_104205_ = (67.5F - oppositeEarFollow) * DEG;

            leftHindLeg.f_104205_ = (67.5F + scratchCycle) * DEG * transition;
            leftHindLeg.f_104201_ = HIND_LEG_BASE_Y + Mth.m_14154_(scratchWave) * 0.35F * transition;
            leftHindPaw.f_104204_ = 0.30543262F * transition;
            leftHindPaw.f_104205_ = (-25.0F - scratchCycle * 2.0F) * DEG * transition;
            rightHindLeg.f_104205_ = (-4.0F + scratchCycle * 0.2F) * DEG * transition;
            rightHindPaw.f_104205_ = (4.0F - scratchCycle * 0.25F) * DEG * transition;
        } else {
            rightEar.f_104203_ = 1.2217305F * transition;
            rightEar.f_104205_ = (67.5F + 23.5F * transition + scratchCycle * 0.35F) * DEG;
            rightEarUpper.f_104205_ = (60.0F + scratchCycle * 0.5F) * DEG * transition;
            rightEarLower.f_104205_ = scratchCycle * 0.4F * DEG * transition;
            leftEar.f_104203_ = (-7.5F - oppositeEarFollow) * DEG;
            leftEar.f_104205_ = (67.5F - oppositeEarFollow) * DEG;

            rightHindLeg.f_104205_ = (67.5F + scratchCycle) * DEG * transition;
            rightHindLeg.f_104201_ = HIND_LEG_BASE_Y + Mth.m_14154_(scratchWave) * 0.35F * transition;
            rightHindPaw.f_104204_ = -0.30543262F * transition;
            rightHindPaw.f_104205_ = (-25.0F - scratchCycle * 2.0F) * DEG * transition;
            leftHindLeg.f_104205_ = (-4.0F + scratchCycle * 0.2F) * DEG * transition;
            leftHindPaw.f_104205_ = (4.0F - scratchCycle * 0.25F) * DEG * transition;
        }
    }

    /**
     * Uses a 75-tick timeline: remaining ticks become elapsed ticks, bounded to 0..75, and then
     * seconds. After the clip is applied, body y and its second rotation are forced back to rest,
     * so the clip cannot move those two fields.
     */
    private void animateDig(ClientRabbitActionState state, float ageInTicks) {
        float elapsedTicks = Mth.m_14036_(75.0F - interpolatedActionTicks(state, ageInTicks), 0.0F, 75.0F);
        applyBlockbenchAnimation(RabbitAnimations.DIG_TREASURE, elapsedTicks / 20.0F, 1.0F);
        body.f_104201_ = BODY_BASE_Y;
        body.f_104204_ = -1.5707964F;
    }

    private void animateLookAround(float ageInTicks) {
        head.f_104203_ = -0.20943952F;
        head.f_104204_ = Mth.m_14031_(ageInTicks * 0.18F) * 35.0F * DEG;
        body.f_104201_ = 23.8F;
        leftFrontLeg.f_104205_ = -0.47996554F;
        rightFrontLeg.f_104205_ = -0.47996554F;
        leftFrontPaw.f_104205_ = -0.30543262F;
        rightFrontPaw.f_104205_ = -0.5235988F;
    }

    /**
     * Elapsed ticks come from a second, identical interpolatedActionTicks call. The enter and exit
     * blends each pass through smooth01 and are multiplied together. For example, 5 ticks in with
     * 55 left gives enter 0.5, exit 1 and standBlend 0.5, so the body drops to y 24.5.
     */
    private void animateStandLookAround(ClientRabbitActionState state, float ageInTicks) {
        float ticksLeft = interpolatedActionTicks(state, ageInTicks);
        float elapsedTicks = Mth.m_14036_(LOOK_AROUND_DURATION_TICKS - interpolatedActionTicks(state, ageInTicks), 0.0F, LOOK_AROUND_DURATION_TICKS);
        float enterBlend = smooth01(Mth.m_14036_(elapsedTicks / 10.0F, 0.0F, 1.0F));
        float exitBlend = smooth01(Mth.m_14036_(ticksLeft / 10.0F, 0.0F, 1.0F));
        float standBlend = enterBlend * exitBlend;
        // The look cycle goes from 0 at elapsed tick 10 to 1 at tick 30, so the head makes one
        // full left-right sweep of up to 37.5 degrees and then holds.
        float lookCycle = Mth.m_14036_((elapsedTicks - 10.0F) / 20.0F, 0.0F, 1.0F);
        float lookYaw = Mth.m_14031_(lookCycle * (float) Math.PI * 2.0F) * 37.5F;

        head.f_104203_ = 0.0F;
        head.f_104204_ = lookYaw * DEG * standBlend;
        head.f_104205_ = -1.0471976F * standBlend;
        // Both ears are forced to their rest angles here, overriding whatever ear pose
        // applySyncedAction set just before.
        leftEar.f_104203_ = -0.1308997F;
        leftEar.f_104205_ = 0.0F;
        rightEar.f_104203_ = 0.1308997F;
        rightEar.f_104205_ = 0.0F;

        body.f_104203_ = 0.0F;
        body.f_104204_ = -1.5707964F;
        body.f_104205_ = 0.0F;
        body.f_104201_ = BODY_BASE_Y - 1.0F * standBlend;
        head.f_104201_ = HEAD_BASE_Y - 1.0F * standBlend;

        leftFrontLeg.f_104205_ = -0.3926991F * standBlend;
        rightFrontLeg.f_104205_ = -0.21816616F * standBlend;
        leftHindLeg.f_104205_ = -1.1780972F * standBlend;
        rightHindLeg.f_104205_ = -1.1780972F * standBlend;
        leftHindLeg.f_104200_ = 1.00F + 0.5F * standBlend;
        rightHindLeg.f_104200_ = 1.00F + 0.5F * standBlend;
        leftFrontPaw.f_104205_ = -0.47996554F * standBlend;
        rightFrontPaw.f_104205_ = -0.2617994F * standBlend;
    }

    /**
     * 1.1780972 is 67.5 degrees in radians, and ±0.1308997 matches the ±0.1309 rest pitch. Pose 1
     * raises the right ear, 2 the left, 3 puts both at rest and 4 raises both; 0 and any other
     * value leave the ears unchanged.
     */
    private void applyEarPose(int earPose) {
        switch (earPose) {
            case 1 -> {
                leftEar.f_104203_ = -0.1308997F;
                leftEar.f_104205_ = 0.0F;
                rightEar.f_104203_ = 0.1308997F;
                rightEar.f_104205_ = 1.1780972F;
            }
            case 2 -> {
                leftEar.f_104203_ = -0.1308997F;
                leftEar.f_104205_ = 1.1780972F;
                rightEar.f_104203_ = 0.1308997F;
                rightEar.f_104205_ = 0.0F;
            }
            case 3 -> {
                leftEar.f_104203_ = -0.1308997F;
                leftEar.f_104205_ = 0.0F;
                rightEar.f_104203_ = 0.1308997F;
                rightEar.f_104205_ = 0.0F;
            }
            case 4 -> {
                leftEar.f_104203_ = -0.1308997F;
                leftEar.f_104205_ = 1.1780972F;
                rightEar.f_104203_ = 0.1308997F;
                rightEar.f_104205_ = 1.1780972F;
            }
            default -> {
            }
        }
    }

    /**
     * A ramp with 0.5-unit edges. With duration 1.8, an elapsed value of 0.25 gives 0.5, 1.0 gives
     * 1, and 1.55 gives (1.8 - 1.55) / 0.5 = 0.5. If the duration is under 1, the ramps overlap
     * and the result never reaches 1.
     */
    private float transition(float elapsed, float duration) {
        if (elapsed < 0.5F) {
            return Mth.m_14036_(elapsed / 0.5F, 0.0F, 1.0F);
        }
        if (elapsed > duration - 0.5F) {
            return Mth.m_14036_((duration - elapsed) / 0.5F, 0.0F, 1.0F);
        }
        return 1.0F;
    }

    /**
     * The amount is bounded to 0..1 before blending, so from and to are never overshot.
     */
    private float lerp(float from, float to, float amount) {
        return from + (to - from) * Mth.m_14036_(amount, 0.0F, 1.0F);
    }

    /**
     * Applies v × v × (3 - 2v) after bounding the input to 0..1; 0.25 maps to 0.0625 × 2.5 =
     * 0.15625, so the ends ease in and out.
     */
    private float smooth01(float value) {
        value = Mth.m_14036_(value, 0.0F, 1.0F);
        return value * value * (3.0F - 2.0F * value);
    }

    private float blend3(float riseValue, float fallValue, float crouchValue,
                         float rise, float fall, float crouch) {
        return riseValue * rise + fallValue * fall + crouchValue * crouch;
    }

    /**
     * Finds the first key time at or above t and blends the two neighbouring values. For example,
     * t = 0.5 falls in the 0.375 to 0.625 segment at fraction 0.5, halfway between head values
     * -2.5 and 0. Times past the last key return the last value.
     */
    private float jumpValue(float[] values, float t) {
        if (t <= JUMP_KEY_TIMES[0]) {
            return values[0];
        }

        for (int i = 1; i < JUMP_KEY_TIMES.length; i++) {
            if (t <= JUMP_KEY_TIMES[i]) {
                float startTime = JUMP_KEY_TIMES[i - 1];
                float endTime = JUMP_KEY_TIMES[i];
                return lerp(values[i - 1], values[i], (t - startTime) / (endTime - startTime));
            }
        }

        return values[values.length - 1];
    }

    /**
     * Returns 0 when neither the client cache nor RabbitTameData has data, and 0 counts as the
     * full jump ear curve in animateJumpPose.
     */
    private int currentEarPose(Rabbit rabbit) {
        ClientRabbitActionState state = currentState(rabbit);
        if (state != null) {
            return state.earPose();
        }

        RabbitTameData data = RabbitTameData.getIfExists(rabbit);
        return data != null ? data.getEarPose() : 0;
    }

    /**
     * Creates a fresh inactive state the first time a rabbit's m_19879_ value is seen.
     */
    private JumpState jumpState(Rabbit rabbit) {
        return JUMP_STATES.computeIfAbsent(rabbit.m_19879_(), id -> new JumpState());
    }

    /**
     * active is true while the jump is being posed; phase is on the JUMP_KEY_TIMES scale; a
     * lastAge of -1 means no age has been recorded yet.
     */
    private static class JumpState {
        boolean active;
        float phase;
        float lastAge = -1.0F;
    }

    private void applyHeadLook(float headYaw, float headPitch) {
        float clampedYaw = Mth.m_14036_(headYaw, -30.0F, 30.0F);
        float clampedPitch = Mth.m_14036_(headPitch, -20.0F, 20.0F);

        head.f_104204_ = clampedYaw * DEG;
        head.f_104203_ = clampedPitch * DEG;
    }

    /**
     * Pushes the pose stack, scales by MODEL_SCALE and lifts by GROUND_TRANSLATE, then draws body
     * (which carries every other part) and pops, so the caller's stack comes back unchanged.
     */
    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer,
                         int light, int overlay, float r, float g, float b, float a) {
        poseStack.m_85836_();
        poseStack.m_85841_(MODEL_SCALE, MODEL_SCALE, MODEL_SCALE);
        poseStack.m_252880_(0.0F, GROUND_TRANSLATE, 0.0F);
        body.m_104306_(poseStack, vertexConsumer, light, overlay, r, g, b, a);
        poseStack.m_85849_();
    }

    /**
     * Draws the body like m_7695_, grown by scale about the ground point 1.501 below the model
     * origin, so a shell stands where the rabbit stands.
     */
    public void renderGeometryToBuffer(PoseStack poseStack, VertexConsumer vertexConsumer, int light, int overlay,
                                       float r, float g, float b, float a, float scale) {
        // Move up, scale, move back: the three steps grow the model about the 1.501 point. At
        // scale 1.0 the two moves cancel and the result equals a plain m_7695_ call, which then
        // applies its own scale and lift inside.
        poseStack.m_85836_();
        poseStack.m_252880_(0.0F, 1.501F, 0.0F);
        poseStack.m_85841_(scale, scale, scale);
        poseStack.m_252880_(0.0F, -1.501F, 0.0F);
        m_7695_(poseStack, vertexConsumer, light, overlay, r, g, b, a);
        poseStack.m_85849_();
    }

    /**
     * Does not push or pop, so the caller's pose stack keeps these transforms and the caller must
     * bracket the call. It follows the body's live transform, turns 90 degrees about
     * Axis.f_252436_, and then shifts. The fixed -1.5625 equals -BODY_BASE_Y / 16, and -0.0625 is
     * minus the body's rest z of 1.0 over 16, while x uses the live body x that scratching moves.
     */
    public void translateBackpack(PoseStack poseStack) {
        poseStack.m_85841_(MODEL_SCALE, MODEL_SCALE, MODEL_SCALE);
        poseStack.m_252880_(0.0F, GROUND_TRANSLATE, 0.0F);
        body.m_104299_(poseStack);
        poseStack.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(90.0F));
        poseStack.m_252880_(-body.f_104200_ / 16.0F, -1.5625F, -0.0625F);
    }

    /**
     * Like translateBackpack it leaves its transforms on the caller's stack, applying the body's
     * and then the head's live transforms so an item follows the animated head.
     */
    public void translateHead(PoseStack poseStack) {
        poseStack.m_85841_(MODEL_SCALE, MODEL_SCALE, MODEL_SCALE);
        poseStack.m_252880_(0.0F, GROUND_TRANSLATE, 0.0F);
        body.m_104299_(poseStack);
        head.m_104299_(poseStack);
    }

    /**
     * True when the item in the rabbit's HEAD equipment slot passes m_150930_ for Items.f_42680_.
     */
    public static boolean hasSteveHead(Rabbit rabbit) {
        return rabbit.m_6844_(net.minecraft.world.entity.EquipmentSlot.HEAD).m_150930_(net.minecraft.world.item.Items.f_42680_);
    }
}
