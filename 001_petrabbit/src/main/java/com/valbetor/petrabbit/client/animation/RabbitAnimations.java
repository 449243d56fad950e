/*
 * Defines a fixed set of client-side rabbit keyframe animations as class_7184 constants. Each
 * constant comes from one chain: class_7185.method_41818 takes the length, each method_41820 call
 * attaches a part name plus a class_7179 holding a class_7183 target and a time-ordered class_7186
 * array, and method_41821 ends the chain. Every constant is built once during class initialization
 * and is only read afterwards. Part names are plain strings in three schemes: English names,
 * Chinese literals in DIG_TREASURE, and Unicode-escaped names in the static block. The longer
 * constants are SCRATCH_LEFT_EAR, LOOK_AROUND and DIG_TREASURE, at 3.0F, 2.0F and 3.75F; the
 * others have a single keyframe at 0.0F.
 */
package com.valbetor.petrabbit.client.animation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_7179;
import net.minecraft.class_7184;
import net.minecraft.class_7186;
import net.minecraft.class_7187;

/**
 * 兔子动画定义类
 * 使用原版关键帧动画定义兔子的各种动画
 */
@Environment(EnvType.CLIENT)
public class RabbitAnimations {

    /**
     * Declared without an initializer, so as a blank final it must be assigned exactly once, and
     * the static block at the end of the class does that. Java runs static initializers in textual
     * order, so every inline constant below is built before this field gets its value. Any static
     * initializer placed above that block and reading this field would see null. Removing or
     * duplicating the assignment in the block is a compile error.
     */
    public static final class_7184 BB_EARS_DOWN_STAND;

    /**
     * Another blank final filled in the static block, under the same ordering rule as
     * BB_EARS_DOWN_STAND. Its length is 0.5F, not the 0.0F that LIE_DOWN uses, yet every keyframe
     * it holds still sits at time 0.0F. The extra length therefore adds no keyframe and no change
     * of value within the animation.
     */
    public static final class_7184 BB_LAY_DOWN_EARS_DOWN;

    /**
     * A blank final assigned last in the static block. It is the only BB_ constant whose tracks
     * carry more than one keyframe. Its keyframes at 0.0F repeat the values BB_LAY_DOWN_EARS_DOWN
     * holds for the same escaped names, so both start from identical values. Its length of 0.25F
     * equals the time of its last keyframes.
     */
    public static final class_7184 BB_SLEEP_TRANSITION_EARS_DOWN;

    /**
     * 站立下耳动画
     */
    public static final class_7184 STAND_EARS_DOWN = class_7184.class_7185.method_41818(0.0F)
            .method_41820("left_ear", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(-7.5F, 0.0F, 67.5F), class_7179.class_7181.field_37884)}))
            .method_41820("right_ear", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(7.5F, 0.0F, 67.5F), class_7179.class_7181.field_37884)}))
            .method_41821();

    /**
     * 站立上耳动画
     */
    public static final class_7184 STAND_EARS_UP = class_7184.class_7185.method_41818(0.0F)
            .method_41820("left_ear", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(-7.5F, 0.0F, 0.0F), class_7179.class_7181.field_37884)}))
            .method_41820("right_ear", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(7.5F, 0.0F, 0.0F), class_7179.class_7181.field_37884)}))
            .method_41821();

    /**
     * 趴下动画
     */
    public static final class_7184 LIE_DOWN = class_7184.class_7185.method_41818(0.0F)
            .method_41820("head", new class_7179(class_7179.class_7183.field_37886, new class_7186[]{new class_7186(0.0F, class_7187.method_41823(0.0F, -1.0F, 0.0F), class_7179.class_7181.field_37884)}))
            .method_41820("left_ear", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(-7.5F, 0.0F, 67.5F), class_7179.class_7181.field_37884)}))
            .method_41820("right_ear", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(7.5F, 0.0F, 67.5F), class_7179.class_7181.field_37884)}))
            .method_41820("body", new class_7179(class_7179.class_7183.field_37886, new class_7186[]{new class_7186(0.0F, class_7187.method_41823(0.0F, -1.5F, 0.0F), class_7179.class_7181.field_37884)}))
            .method_41820("left_front_leg", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, 12.5F), class_7179.class_7181.field_37884)}))
            .method_41820("left_front_leg", new class_7179(class_7179.class_7183.field_37886, new class_7186[]{new class_7186(0.0F, class_7187.method_41823(0.0F, 1.6F, 0.0F), class_7179.class_7181.field_37884)}))
            .method_41820("right_front_leg", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, 12.5F), class_7179.class_7181.field_37884)}))
            .method_41820("right_front_leg", new class_7179(class_7179.class_7183.field_37886, new class_7186[]{new class_7186(0.0F, class_7187.method_41823(0.0F, 1.6F, 0.0F), class_7179.class_7181.field_37884)}))
            .method_41820("left_front_paw", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, -12.5F), class_7179.class_7181.field_37884)}))
            .method_41820("left_front_paw", new class_7179(class_7179.class_7183.field_37886, new class_7186[]{new class_7186(0.0F, class_7187.method_41823(0.0F, -0.1F, 0.0F), class_7179.class_7181.field_37884)}))
            .method_41820("right_front_paw", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, -12.5F), class_7179.class_7181.field_37884)}))
            .method_41820("right_front_paw", new class_7179(class_7179.class_7183.field_37886, new class_7186[]{new class_7186(0.0F, class_7187.method_41823(0.0F, -0.1F, 0.0F), class_7179.class_7181.field_37884)}))
            .method_41821();

    /**
     * 立起动画
     */
    public static final class_7184 STAND_UP = class_7184.class_7185.method_41818(0.0F)
            .method_41820("head", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, -65.0F), class_7179.class_7181.field_37884)}))
            .method_41820("body", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, 67.5F), class_7179.class_7181.field_37885)}))
            .method_41820("left_front_leg", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, -27.5F), class_7179.class_7181.field_37884)}))
            .method_41820("right_front_leg", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, -27.5F), class_7179.class_7181.field_37884)}))
            .method_41820("left_front_paw", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, -17.5F), class_7179.class_7181.field_37884)}))
            .method_41820("right_front_paw", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, -30.0F), class_7179.class_7181.field_37884)}))
            .method_41821();

    /**
     * 空中动画
     */
    public static final class_7184 IN_AIR = class_7184.class_7185.method_41818(0.0F)
            .method_41820("left_ear", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, 22.5F), class_7179.class_7181.field_37884)}))
            .method_41820("right_ear", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, 22.5F), class_7179.class_7181.field_37884)}))
            .method_41820("left_front_leg", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, 22.5F), class_7179.class_7181.field_37884)}))
            .method_41820("right_front_leg", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, 22.5F), class_7179.class_7181.field_37884)}))
            .method_41820("left_hind_leg", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, -22.5F), class_7179.class_7181.field_37884)}))
            .method_41820("right_hind_leg", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, -22.5F), class_7179.class_7181.field_37884)}))
            .method_41820("left_hind_paw", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, -45.0F), class_7179.class_7181.field_37884)}))
            .method_41820("right_hind_paw", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, -45.0F), class_7179.class_7181.field_37884)}))
            .method_41821();

    /**
     * 跳跃准备动画
     */
    public static final class_7184 JUMP_PREPARE = class_7184.class_7185.method_41818(0.0F)
            .method_41820("left_ear", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, 22.5F), class_7179.class_7181.field_37884)}))
            .method_41820("right_ear", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, 22.5F), class_7179.class_7181.field_37884)}))
            .method_41820("body", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, -5.0F), class_7179.class_7181.field_37884)}))
            .method_41820("left_hind_leg", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, -5.0F), class_7179.class_7181.field_37884)}))
            .method_41820("right_hind_leg", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, -5.0F), class_7179.class_7181.field_37884)}))
            .method_41820("left_hind_paw", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, 5.0F), class_7179.class_7181.field_37884)}))
            .method_41820("right_hind_paw", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, 5.0F), class_7179.class_7181.field_37884)}))
            .method_41821();

    /**
     * 挠左耳动画
     */
    public static final class_7184 SCRATCH_LEFT_EAR = class_7184.class_7185.method_41818(3.0F)
            .method_41820("head", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{
                    new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(0.25F, class_7187.method_41829(-27.5F, 20.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(2.75F, class_7187.method_41829(-27.5F, 20.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(3.0F, class_7187.method_41829(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884)
            }))
            .method_41820("head", new class_7179(class_7179.class_7183.field_37886, new class_7186[]{
                    new class_7186(0.0F, class_7187.method_41823(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(0.25F, class_7187.method_41823(0.0F, -1.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(2.75F, class_7187.method_41823(0.0F, -1.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(3.0F, class_7187.method_41823(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884)
            }))
            .method_41820("left_ear", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{
                    new class_7186(0.0F, class_7187.method_41829(-7.5F, 0.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(0.25F, class_7187.method_41829(-70.0F, 0.0F, 91.0F), class_7179.class_7181.field_37884),
                    new class_7186(2.75F, class_7187.method_41829(-70.0F, 0.0F, 91.0F), class_7179.class_7181.field_37884),
                    new class_7186(3.0F, class_7187.method_41829(-7.5F, 0.0F, 0.0F), class_7179.class_7181.field_37884)
            }))
            .method_41820("left_ear_upper", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{
                    new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(0.25F, class_7187.method_41829(0.0F, 0.0F, 60.0F), class_7179.class_7181.field_37884),
                    new class_7186(2.75F, class_7187.method_41829(0.0F, 0.0F, 60.0F), class_7179.class_7181.field_37884),
                    new class_7186(3.0F, class_7187.method_41829(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884)
            }))
            .method_41820("body", new class_7179(class_7179.class_7183.field_37886, new class_7186[]{
                    new class_7186(0.0F, class_7187.method_41823(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(0.25F, class_7187.method_41823(1.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(2.75F, class_7187.method_41823(1.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(3.0F, class_7187.method_41823(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884)
            }))
            .method_41820("left_hind_leg", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{
                    new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(0.25F, class_7187.method_41829(0.0F, 0.0F, 67.5F), class_7179.class_7181.field_37884),
                    new class_7186(0.5F, class_7187.method_41829(0.0F, 0.0F, 70.0F), class_7179.class_7181.field_37884),
                    new class_7186(0.7F, class_7187.method_41829(0.0F, 0.0F, 65.0F), class_7179.class_7181.field_37884),
                    new class_7186(0.9F, class_7187.method_41829(0.0F, 0.0F, 70.0F), class_7179.class_7181.field_37884),
                    new class_7186(1.1F, class_7187.method_41829(0.0F, 0.0F, 65.0F), class_7179.class_7181.field_37884),
                    new class_7186(1.3F, class_7187.method_41829(0.0F, 0.0F, 70.0F), class_7179.class_7181.field_37884),
                    new class_7186(1.5F, class_7187.method_41829(0.0F, 0.0F, 65.0F), class_7179.class_7181.field_37884),
                    new class_7186(1.7F, class_7187.method_41829(0.0F, 0.0F, 70.0F), class_7179.class_7181.field_37884),
                    new class_7186(1.9F, class_7187.method_41829(0.0F, 0.0F, 65.0F), class_7179.class_7181.field_37884),
                    new class_7186(2.1F, class_7187.method_41829(0.0F, 0.0F, 70.0F), class_7179.class_7181.field_37884),
                    new class_7186(2.3F, class_7187.method_41829(0.0F, 0.0F, 65.0F), class_7179.class_7181.field_37884),
                    new class_7186(2.5F, class_7187.method_41829(0.0F, 0.0F, 70.0F), class_7179.class_7181.field_37884),
                    new class_7186(2.7F, class_7187.method_41829(0.0F, 0.0F, 65.0F), class_7179.class_7181.field_37884),
                    new class_7186(2.75F, class_7187.method_41829(0.0F, 0.0F, 67.5F), class_7179.class_7181.field_37884),
                    new class_7186(3.0F, class_7187.method_41829(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884)
            }))
            .method_41820("left_hind_paw", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{
                    new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(0.25F, class_7187.method_41829(0.0F, 17.5F, -25.0F), class_7179.class_7181.field_37884),
                    new class_7186(2.75F, class_7187.method_41829(0.0F, 17.5F, -25.0F), class_7179.class_7181.field_37884),
                    new class_7186(3.0F, class_7187.method_41829(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884)
            }))
            .method_41821();

    /**
     * 左顾右盼动画
     */
    public static final class_7184 LOOK_AROUND = class_7184.class_7185.method_41818(2.0F)
            .method_41820("head", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{
                    new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(0.5F, class_7187.method_41829(0.0F, 0.0F, -65.0F), class_7179.class_7181.field_37884),
                    new class_7186(1.0F, class_7187.method_41829(0.0F, 45.0F, -65.0F), class_7179.class_7181.field_37884),
                    new class_7186(1.5F, class_7187.method_41829(0.0F, 0.0F, -65.0F), class_7179.class_7181.field_37884),
                    new class_7186(2.0F, class_7187.method_41829(0.0F, -45.0F, -65.0F), class_7179.class_7181.field_37884)
            }))
            .method_41820("body", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{
                    new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(0.5F, class_7187.method_41829(0.0F, 0.0F, 67.5F), class_7179.class_7181.field_37885)
            }))
            .method_41820("left_front_leg", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{
                    new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(0.5F, class_7187.method_41829(0.0F, 0.0F, -27.5F), class_7179.class_7181.field_37884)
            }))
            .method_41820("right_front_leg", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{
                    new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(0.5F, class_7187.method_41829(0.0F, 0.0F, -27.5F), class_7179.class_7181.field_37884)
            }))
            .method_41821();

    /**
     * 挖宝藏动画
     */
    public static final class_7184 DIG_TREASURE = class_7184.class_7185.method_41818(3.75F)
            .method_41820("头", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{
                    new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(0.25F, class_7187.method_41829(0.0F, 0.0F, -30.0F), class_7179.class_7181.field_37884),
                    new class_7186(3.625F, class_7187.method_41829(0.0F, 0.0F, -30.0F), class_7179.class_7181.field_37884),
                    new class_7186(3.75F, class_7187.method_41829(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884)
            }))
            .method_41820("头", new class_7179(class_7179.class_7183.field_37886, new class_7186[]{
                    new class_7186(0.0F, class_7187.method_41823(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(0.25F, class_7187.method_41823(0.0F, -1.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(0.5F, class_7187.method_41823(0.0F, -1.2F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(1.0F, class_7187.method_41823(0.0F, -1.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(1.5F, class_7187.method_41823(0.0F, -1.2F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(2.0F, class_7187.method_41823(0.0F, -1.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(3.0F, class_7187.method_41823(0.0F, -1.2F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(3.625F, class_7187.method_41823(0.0F, -1.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(3.75F, class_7187.method_41823(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884)
            }))
            .method_41820("左前腿", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{
                    new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(0.5F, class_7187.method_41829(0.0F, 0.0F, 35.0F), class_7179.class_7181.field_37884),
                    new class_7186(0.75F, class_7187.method_41829(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(1.0F, class_7187.method_41829(0.0F, 0.0F, 35.0F), class_7179.class_7181.field_37884),
                    new class_7186(1.25F, class_7187.method_41829(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(1.5F, class_7187.method_41829(0.0F, 0.0F, 35.0F), class_7179.class_7181.field_37884),
                    new class_7186(1.75F, class_7187.method_41829(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(2.0F, class_7187.method_41829(0.0F, 0.0F, 35.0F), class_7179.class_7181.field_37884),
                    new class_7186(2.25F, class_7187.method_41829(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(2.5F, class_7187.method_41829(0.0F, 0.0F, 35.0F), class_7179.class_7181.field_37884),
                    new class_7186(2.75F, class_7187.method_41829(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(3.0F, class_7187.method_41829(0.0F, 0.0F, 35.0F), class_7179.class_7181.field_37884),
                    new class_7186(3.25F, class_7187.method_41829(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(3.5F, class_7187.method_41829(0.0F, 0.0F, 35.0F), class_7179.class_7181.field_37884),
                    new class_7186(3.75F, class_7187.method_41829(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884)
            }))
            .method_41820("右前腿", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{
                    new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(0.5F, class_7187.method_41829(0.0F, 0.0F, -35.0F), class_7179.class_7181.field_37884),
                    new class_7186(0.75F, class_7187.method_41829(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(1.0F, class_7187.method_41829(0.0F, 0.0F, -35.0F), class_7179.class_7181.field_37884),
                    new class_7186(1.25F, class_7187.method_41829(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(1.5F, class_7187.method_41829(0.0F, 0.0F, -35.0F), class_7179.class_7181.field_37884),
                    new class_7186(1.75F, class_7187.method_41829(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(2.0F, class_7187.method_41829(0.0F, 0.0F, -35.0F), class_7179.class_7181.field_37884),
                    new class_7186(2.25F, class_7187.method_41829(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(2.5F, class_7187.method_41829(0.0F, 0.0F, -35.0F), class_7179.class_7181.field_37884),
                    new class_7186(2.75F, class_7187.method_41829(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(3.0F, class_7187.method_41829(0.0F, 0.0F, -35.0F), class_7179.class_7181.field_37884),
                    new class_7186(3.25F, class_7187.method_41829(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(3.5F, class_7187.method_41829(0.0F, 0.0F, -35.0F), class_7179.class_7181.field_37884),
                    new class_7186(3.75F, class_7187.method_41829(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884)
            }))
            .method_41820("躯干", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{
                    new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(0.25F, class_7187.method_41829(0.0F, 0.0F, -7.5F), class_7179.class_7181.field_37884),
                    new class_7186(3.625F, class_7187.method_41829(0.0F, 0.0F, -7.5F), class_7179.class_7181.field_37884),
                    new class_7186(3.75F, class_7187.method_41829(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884)
            }))
            .method_41820("左前脚掌", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{
                    new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884),
                    new class_7186(0.25F, class_7187.method_41829(0.0F, 0.0F, -32.5F), class_7179.class_7181.field_37884),
                    new class_7186(3.625F, class_7187.method_41829(0.0F, 0.0F, -32.5F), class_7179.class_7181.field_37884),
                    new class_7186(3.75F, class_7187.method_41829(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884)
            }))
            .method_41821();


    static {
        // The first and second escaped names get the method_41829 values that STAND_EARS_DOWN
        // gives left_ear and right_ear: (-7.5F, 0.0F, 67.5F) and (7.5F, 0.0F, 67.5F). The two
        // entries differ only in the sign of the first component. STAND_EARS_UP keeps those first
        // components but uses 0.0F as the third, so 67.5F against 0.0F is the only difference
        // between the two English-named ear constants. Like them, this one has a single keyframe
        // at 0.0F and a length of 0.0F. The two BB_ constants below reuse these same two names and
        // values.
        BB_EARS_DOWN_STAND = class_7184.class_7185.method_41818(0.0F)
                .method_41820("\u5de6\u8033\u6735", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(-7.5F, 0.0F, 67.5F), class_7179.class_7181.field_37884)}))
                .method_41820("\u53f3\u8033\u6735", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(7.5F, 0.0F, 67.5F), class_7179.class_7181.field_37884)}))
                .method_41821();
        // Repeats every LIE_DOWN entry, value for value and in the same order, under escaped
        // names. It adds two entries, each giving a further name method_41823(0.0F, 1.6F, 0.0F)
        // under field_37886, the vector LIE_DOWN gives left_front_leg and right_front_leg under
        // that target. As in LIE_DOWN, four names are passed to method_41820 twice, once with
        // field_37887 and once with field_37886, so each of those parts gets two tracks.
        BB_LAY_DOWN_EARS_DOWN = class_7184.class_7185.method_41818(0.5F)
                .method_41820("\u5934", new class_7179(class_7179.class_7183.field_37886, new class_7186[]{new class_7186(0.0F, class_7187.method_41823(0.0F, -1.0F, 0.0F), class_7179.class_7181.field_37884)}))
                .method_41820("\u5de6\u8033\u6735", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(-7.5F, 0.0F, 67.5F), class_7179.class_7181.field_37884)}))
                .method_41820("\u53f3\u8033\u6735", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(7.5F, 0.0F, 67.5F), class_7179.class_7181.field_37884)}))
                .method_41820("\u8eab\u4f53", new class_7179(class_7179.class_7183.field_37886, new class_7186[]{new class_7186(0.0F, class_7187.method_41823(0.0F, -1.5F, 0.0F), class_7179.class_7181.field_37884)}))
                .method_41820("\u5de6\u524d\u817f", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, 12.5F), class_7179.class_7181.field_37884)}))
                .method_41820("\u5de6\u524d\u817f", new class_7179(class_7179.class_7183.field_37886, new class_7186[]{new class_7186(0.0F, class_7187.method_41823(0.0F, 1.6F, 0.0F), class_7179.class_7181.field_37884)}))
                .method_41820("\u53f3\u524d\u817f", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, 12.5F), class_7179.class_7181.field_37884)}))
                .method_41820("\u53f3\u524d\u817f", new class_7179(class_7179.class_7183.field_37886, new class_7186[]{new class_7186(0.0F, class_7187.method_41823(0.0F, 1.6F, 0.0F), class_7179.class_7181.field_37884)}))
                .method_41820("\u5de6\u540e\u817f", new class_7179(class_7179.class_7183.field_37886, new class_7186[]{new class_7186(0.0F, class_7187.method_41823(0.0F, 1.6F, 0.0F), class_7179.class_7181.field_37884)}))
                .method_41820("\u53f3\u540e\u817f", new class_7179(class_7179.class_7183.field_37886, new class_7186[]{new class_7186(0.0F, class_7187.method_41823(0.0F, 1.6F, 0.0F), class_7179.class_7181.field_37884)}))
                .method_41820("\u5de6\u524d\u811a\u638c", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, -12.5F), class_7179.class_7181.field_37884)}))
                .method_41820("\u5de6\u524d\u811a\u638c", new class_7179(class_7179.class_7183.field_37886, new class_7186[]{new class_7186(0.0F, class_7187.method_41823(0.0F, -0.1F, 0.0F), class_7179.class_7181.field_37884)}))
                .method_41820("\u53f3\u524d\u811a\u638c", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, -12.5F), class_7179.class_7181.field_37884)}))
                .method_41820("\u53f3\u524d\u811a\u638c", new class_7179(class_7179.class_7183.field_37886, new class_7186[]{new class_7186(0.0F, class_7187.method_41823(0.0F, -0.1F, 0.0F), class_7179.class_7181.field_37884)}))
                .method_41821();
        // Holds the same escaped names and entries as BB_LAY_DOWN_EARS_DOWN, plus one further name
        // with its own field_37886 track. Three tracks have two keyframes, at 0.0F and 0.25F. The
        // head-position name goes from (0.0F, -1.0F, 0.0F) to (0.0F, -1.5F, 0.0F). The first
        // escaped name goes from a third component of 67.5F to 80.0F. The added name goes from
        // (0.0F, 0.0F, 0.0F) to (0.0F, -0.5F, 0.0F). The second escaped name also has two
        // keyframes, but both equal (7.5F, 0.0F, 67.5F), so its value stays the same throughout.
        BB_SLEEP_TRANSITION_EARS_DOWN = class_7184.class_7185.method_41818(0.25F)
                .method_41820("\u5934", new class_7179(class_7179.class_7183.field_37886, new class_7186[]{new class_7186(0.0F, class_7187.method_41823(0.0F, -1.0F, 0.0F), class_7179.class_7181.field_37884), new class_7186(0.25F, class_7187.method_41823(0.0F, -1.5F, 0.0F), class_7179.class_7181.field_37884)}))
                .method_41820("\u5de6\u8033\u6735", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(-7.5F, 0.0F, 67.5F), class_7179.class_7181.field_37884), new class_7186(0.25F, class_7187.method_41829(-7.5F, 0.0F, 80.0F), class_7179.class_7181.field_37884)}))
                .method_41820("\u53f3\u8033\u6735", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(7.5F, 0.0F, 67.5F), class_7179.class_7181.field_37884), new class_7186(0.25F, class_7187.method_41829(7.5F, 0.0F, 67.5F), class_7179.class_7181.field_37884)}))
                .method_41820("\u8eab\u4f53", new class_7179(class_7179.class_7183.field_37886, new class_7186[]{new class_7186(0.0F, class_7187.method_41823(0.0F, -1.5F, 0.0F), class_7179.class_7181.field_37884)}))
                .method_41820("\u5de6\u524d\u817f", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, 12.5F), class_7179.class_7181.field_37884)}))
                .method_41820("\u5de6\u524d\u817f", new class_7179(class_7179.class_7183.field_37886, new class_7186[]{new class_7186(0.0F, class_7187.method_41823(0.0F, 1.6F, 0.0F), class_7179.class_7181.field_37884)}))
                .method_41820("\u53f3\u524d\u817f", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, 12.5F), class_7179.class_7181.field_37884)}))
                .method_41820("\u53f3\u524d\u817f", new class_7179(class_7179.class_7183.field_37886, new class_7186[]{new class_7186(0.0F, class_7187.method_41823(0.0F, 1.6F, 0.0F), class_7179.class_7181.field_37884)}))
                .method_41820("\u5de6\u540e\u817f", new class_7179(class_7179.class_7183.field_37886, new class_7186[]{new class_7186(0.0F, class_7187.method_41823(0.0F, 1.6F, 0.0F), class_7179.class_7181.field_37884)}))
                .method_41820("\u53f3\u540e\u817f", new class_7179(class_7179.class_7183.field_37886, new class_7186[]{new class_7186(0.0F, class_7187.method_41823(0.0F, 1.6F, 0.0F), class_7179.class_7181.field_37884)}))
                .method_41820("\u8eaf\u5e72", new class_7179(class_7179.class_7183.field_37886, new class_7186[]{new class_7186(0.0F, class_7187.method_41823(0.0F, 0.0F, 0.0F), class_7179.class_7181.field_37884), new class_7186(0.25F, class_7187.method_41823(0.0F, -0.5F, 0.0F), class_7179.class_7181.field_37884)}))
                .method_41820("\u5de6\u524d\u811a\u638c", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, -12.5F), class_7179.class_7181.field_37884)}))
                .method_41820("\u5de6\u524d\u811a\u638c", new class_7179(class_7179.class_7183.field_37886, new class_7186[]{new class_7186(0.0F, class_7187.method_41823(0.0F, -0.1F, 0.0F), class_7179.class_7181.field_37884)}))
                .method_41820("\u53f3\u524d\u811a\u638c", new class_7179(class_7179.class_7183.field_37887, new class_7186[]{new class_7186(0.0F, class_7187.method_41829(0.0F, 0.0F, -12.5F), class_7179.class_7181.field_37884)}))
                .method_41820("\u53f3\u524d\u811a\u638c", new class_7179(class_7179.class_7183.field_37886, new class_7186[]{new class_7186(0.0F, class_7187.method_41823(0.0F, -0.1F, 0.0F), class_7179.class_7181.field_37884)}))
                .method_41821();
    }
}
