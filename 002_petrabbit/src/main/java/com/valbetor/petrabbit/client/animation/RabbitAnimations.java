/*
 * Defines twelve fixed keyframe animations for a rabbit-shaped model as public static final
 * constants, each built once when the class loads by a single builder chain that ends in
 * m_232282_. Every chain opens with m_232275_ and a number that matches its latest keyframe time,
 * except BB_LAY_DOWN_EARS_DOWN, whose 0.5 outlasts its keyframes at 0. Each chain then adds
 * channels keyed by a part-name string; a channel holds a target and a list of keyframes, and each
 * keyframe holds a time, a vector and an interpolation. Four constants key their parts with
 * Chinese names and the other eight with English names, so each set only moves a model whose parts
 * carry those exact names.
 */
package com.valbetor.petrabbit.client.animation;

import net.minecraft.client.animation.AnimationChannel;
import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.Keyframe;
import net.minecraft.client.animation.KeyframeAnimations;

/**
 * In every channel here, target f_232251_ takes vectors from m_253186_ and target f_232250_ takes
 * vectors from m_253126_; new channels should keep that pairing. One part name may appear twice in
 * a chain, once for each target, as the front legs and paws do in the lying poses. Within a
 * channel the keyframes are listed in rising time order, and a channel with a single keyframe at 0
 * holds that value for the whole run. Every keyframe uses f_232229_ except the body keyframes in
 * STAND_UP and at 0.5 in LOOK_AROUND, which use f_232230_.
 */
public class RabbitAnimations {

    /**
     * Zero-length pose that sets only the two ear parts keyed 左耳朵 and 右耳朵, one rotation keyframe
     * each at 0. Its values match STAND_EARS_DOWN exactly: -7.5 and 7.5 on the first component and
     * 67.5 on the third. So this constant is that pose for a model whose parts use the Chinese
     * names instead of left_ear and right_ear. A change to the ear-down angle has to be made in
     * both constants to keep them the same.
     */
    public static final AnimationDefinition BB_EARS_DOWN_STAND = AnimationDefinition.Builder.m_232275_(0)
	.m_232279_("左耳朵", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(-7.5f, 0, 67.5f), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("右耳朵", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(7.5f, 0, 67.5f), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232282_();

    
    /**
     * Static lying pose for the Chinese-named parts. Every channel has a single keyframe at 0, so
     * the length of 0.5 only sets how long the unchanging pose plays. Entry for entry it follows
     * LIE_DOWN: 头 at -1 and 身体 at -1.5 on the middle position component, ears at 67.5, front legs
     * rotated 12.5 and shifted 1.6, front paws rotated -12.5 and shifted -0.1. It also adds 左后腿
     * and 右后腿 position channels at 1.6, which LIE_DOWN lacks.
     */
    public static final AnimationDefinition BB_LAY_DOWN_EARS_DOWN = AnimationDefinition.Builder.m_232275_(0.5f)
	.m_232279_("头", new AnimationChannel(AnimationChannel.Targets.f_232250_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253126_(0, -1, 0), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("左耳朵", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(-7.5f, 0, 67.5f), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("右耳朵", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(7.5f, 0, 67.5f), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("身体", new AnimationChannel(AnimationChannel.Targets.f_232250_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253126_(0, -1.5f, 0), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("左前腿", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, 12.5f), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("左前腿", new AnimationChannel(AnimationChannel.Targets.f_232250_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253126_(0, 1.6f, 0), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("右前腿", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, 12.5f), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("右前腿", new AnimationChannel(AnimationChannel.Targets.f_232250_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253126_(0, 1.6f, 0), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("左后腿", new AnimationChannel(AnimationChannel.Targets.f_232250_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253126_(0, 1.6f, 0), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("右后腿", new AnimationChannel(AnimationChannel.Targets.f_232250_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253126_(0, 1.6f, 0), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("左前脚掌", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, -12.5f), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("左前脚掌", new AnimationChannel(AnimationChannel.Targets.f_232250_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253126_(0, -0.1f, 0), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("右前脚掌", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, -12.5f), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("右前脚掌", new AnimationChannel(AnimationChannel.Targets.f_232250_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253126_(0, -0.1f, 0), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232282_();

    
    /**
     * Starts from the BB_LAY_DOWN_EARS_DOWN values and over its 0.25 length moves only three
     * channels. 头 goes from -1 to -1.5 on the middle position component, 左耳朵 turns from 67.5 to 80
     * on the third rotation component, and 躯干 shifts from 0 to -0.5. 右耳朵 has two keyframes with
     * the same value, so it stays at 67.5. The remaining channels repeat the lying constants
     * unchanged, so the last frame differs from the lying pose only in those three parts.
     */
    public static final AnimationDefinition BB_SLEEP_TRANSITION_EARS_DOWN = AnimationDefinition.Builder.m_232275_(0.25f)
	.m_232279_("头", new AnimationChannel(AnimationChannel.Targets.f_232250_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253126_(0, -1, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(0.25f, KeyframeAnimations.m_253126_(0, -1.5f, 0), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("左耳朵", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(-7.5f, 0, 67.5f), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(0.25f, KeyframeAnimations.m_253186_(-7.5f, 0, 80), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("右耳朵", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(7.5f, 0, 67.5f), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(0.25f, KeyframeAnimations.m_253186_(7.5f, 0, 67.5f), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("身体", new AnimationChannel(AnimationChannel.Targets.f_232250_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253126_(0, -1.5f, 0), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("左前腿", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, 12.5f), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("左前腿", new AnimationChannel(AnimationChannel.Targets.f_232250_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253126_(0, 1.6f, 0), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("右前腿", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, 12.5f), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("右前腿", new AnimationChannel(AnimationChannel.Targets.f_232250_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253126_(0, 1.6f, 0), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("左后腿", new AnimationChannel(AnimationChannel.Targets.f_232250_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253126_(0, 1.6f, 0), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("右后腿", new AnimationChannel(AnimationChannel.Targets.f_232250_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253126_(0, 1.6f, 0), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("躯干", new AnimationChannel(AnimationChannel.Targets.f_232250_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253126_(0, 0, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(0.25f, KeyframeAnimations.m_253126_(0, -0.5f, 0), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("左前脚掌", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, -12.5f), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("左前脚掌", new AnimationChannel(AnimationChannel.Targets.f_232250_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253126_(0, -0.1f, 0), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("右前脚掌", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, -12.5f), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("右前脚掌", new AnimationChannel(AnimationChannel.Targets.f_232250_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253126_(0, -0.1f, 0), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232282_();

    /**
     * Zero-length pose that touches only left_ear and right_ear. The first rotation component
     * mirrors as -7.5 and 7.5, and both ears take 67.5 on the third component. It differs from
     * STAND_EARS_UP only in that third component, 67.5 against 0. The same ear values are repeated
     * in LIE_DOWN and BB_EARS_DOWN_STAND, so a change made here alone leaves those poses at the
     * old angle.
     */
    public static final AnimationDefinition STAND_EARS_DOWN = AnimationDefinition.Builder.m_232275_(0)
	.m_232279_("left_ear", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(-7.5f, 0, 67.5f), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("right_ear", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(7.5f, 0, 67.5f), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232282_();
    
    /**
     * Zero-length ear pose with the first component at -7.5 and 7.5 and the third at 0.
     * SCRATCH_LEFT_EAR starts and ends left_ear at the same (-7.5, 0, 0), so that animation begins
     * and finishes on this pose for the left ear. If either constant changes, the scratch's first
     * and last left_ear keyframes should keep matching this value, or the ear will jump when the
     * scratch starts or ends.
     */
    public static final AnimationDefinition STAND_EARS_UP = AnimationDefinition.Builder.m_232275_(0)
	.m_232279_("left_ear", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(-7.5f, 0, 0), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("right_ear", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(7.5f, 0, 0), AnimationChannel.Interpolations.f_232229_)
		}))
    .m_232282_();

    /**
     * Static lying pose for the English-named parts, with a length of 0 and every channel a single
     * keyframe at 0. head and body shift on the middle position component by -1 and -1.5, and the
     * ears take the STAND_EARS_DOWN values. Each front leg and front paw has two channels under
     * one name: a rotation on the third component (12.5 for legs, -12.5 for paws) and a position
     * on the middle component (1.6 for legs, -0.1 for paws). Hind legs get no channel here.
     */
    public static final AnimationDefinition LIE_DOWN = AnimationDefinition.Builder.m_232275_(0)
	.m_232279_("head", new AnimationChannel(AnimationChannel.Targets.f_232250_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253126_(0, -1, 0), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("left_ear", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(-7.5f, 0, 67.5f), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("right_ear", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(7.5f, 0, 67.5f), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("body", new AnimationChannel(AnimationChannel.Targets.f_232250_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253126_(0, -1.5f, 0), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("left_front_leg", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, 12.5f), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("left_front_leg", new AnimationChannel(AnimationChannel.Targets.f_232250_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253126_(0, 1.6f, 0), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("right_front_leg", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, 12.5f), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("right_front_leg", new AnimationChannel(AnimationChannel.Targets.f_232250_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253126_(0, 1.6f, 0), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("left_front_paw", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, -12.5f), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("left_front_paw", new AnimationChannel(AnimationChannel.Targets.f_232250_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253126_(0, -0.1f, 0), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("right_front_paw", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, -12.5f), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("right_front_paw", new AnimationChannel(AnimationChannel.Targets.f_232250_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253126_(0, -0.1f, 0), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232282_();

    /**
     * Zero-length upright pose built only from third-component rotations: head -65, body 67.5,
     * both front legs -27.5, left_front_paw -17.5 and right_front_paw -30. The body keyframe uses
     * f_232230_, but with a single keyframe there is nothing to blend, so that choice only matters
     * if a second keyframe is added. The head, body and front-leg values are the ones LOOK_AROUND
     * reaches at 0.5.
     */
    public static final AnimationDefinition STAND_UP = AnimationDefinition.Builder.m_232275_(0)
	.m_232279_("head", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, -65), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("body", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, 67.5f), AnimationChannel.Interpolations.f_232230_)
		}))
	.m_232279_("left_front_leg", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, -27.5f), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("right_front_leg", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, -27.5f), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("left_front_paw", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, -17.5f), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("right_front_paw", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, -30), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232282_();

    
    /**
     * Zero-length crouch pose that uses third-component rotations only. Both ears go to 22.5, the
     * body and both hind legs to -5, and both hind paws to 5, so each hind paw carries the
     * negative of its leg's value. No position channels and no front-leg channels are set. The ear
     * values equal those in IN_AIR, so switching between the two poses leaves the ears where they
     * are.
     */
    public static final AnimationDefinition JUMP_PREPARE = AnimationDefinition.Builder.m_232275_(0)
    .m_232279_("left_ear", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, 22.5f), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("right_ear", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, 22.5f), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("body", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, -5), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("left_hind_leg", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, -5), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("right_hind_leg", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, -5), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("left_hind_paw", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, 5), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("right_hind_paw", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, 5), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232282_();

    
    /**
     * Zero-length airborne pose that also uses third-component rotations only. The ears and front
     * legs sit at 22.5, the hind legs at -22.5 and the hind paws at -45, so each hind paw is
     * turned twice as far as its leg. Compared with JUMP_PREPARE it drops the body channel and
     * adds the front legs. The hind values grow from -5 and 5 there to -22.5 and -45 here.
     */
    public static final AnimationDefinition IN_AIR = AnimationDefinition.Builder.m_232275_(0)
    .m_232279_("left_ear", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, 22.5f), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("right_ear", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, 22.5f), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("left_front_leg", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, 22.5f), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("right_front_leg", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, 22.5f), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("left_hind_leg", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, -22.5f), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("right_hind_leg", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, -22.5f), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("left_hind_paw", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, -45), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("right_hind_paw", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, -45), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232282_();

    
    /**
     * Scratch of length 3 that eases in over the first 0.25 and out over the last 0.25. head (both
     * rotation and position), left_ear, left_ear_upper, body and left_hind_paw each reach a held
     * value at 0.25, keep it until 2.75 and return to their starting value at 3. left_hind_leg
     * reaches 67.5 at 0.25, then alternates 70 and 65 every 0.2 from 0.5 to 2.7, twelve keyframes
     * in all. It comes back to 67.5 at 2.75 and drops to 0 at 3. Only left-side ear and leg parts
     * move.
     */
    public static final AnimationDefinition SCRATCH_LEFT_EAR = AnimationDefinition.Builder.m_232275_(3)
	.m_232279_("head", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(0.25f, KeyframeAnimations.m_253186_(-27.5f, 20, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(2.75f, KeyframeAnimations.m_253186_(-27.5f, 20, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(3, KeyframeAnimations.m_253186_(0, 0, 0), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("head", new AnimationChannel(AnimationChannel.Targets.f_232250_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253126_(0, 0, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(0.25f, KeyframeAnimations.m_253126_(0, -1, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(2.75f, KeyframeAnimations.m_253126_(0, -1, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(3, KeyframeAnimations.m_253126_(0, 0, 0), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("left_ear", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(-7.5f, 0, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(0.25f, KeyframeAnimations.m_253186_(-70, 0, 91), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(2.75f, KeyframeAnimations.m_253186_(-70, 0, 91), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(3, KeyframeAnimations.m_253186_(-7.5f, 0, 0), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("left_ear_upper", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(0.25f, KeyframeAnimations.m_253186_(0, 0, 60), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(2.75f, KeyframeAnimations.m_253186_(0, 0, 60), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(3, KeyframeAnimations.m_253186_(0, 0, 0), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("body", new AnimationChannel(AnimationChannel.Targets.f_232250_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253126_(0, 0, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(0.25f, KeyframeAnimations.m_253126_(1, 0, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(2.75f, KeyframeAnimations.m_253126_(1, 0, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(3, KeyframeAnimations.m_253126_(0, 0, 0), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("left_hind_leg", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(0.25f, KeyframeAnimations.m_253186_(0, 0, 67.5f), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(0.5f, KeyframeAnimations.m_253186_(0, 0, 70), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(0.7f, KeyframeAnimations.m_253186_(0, 0, 65), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(0.9f, KeyframeAnimations.m_253186_(0, 0, 70), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(1.1f, KeyframeAnimations.m_253186_(0, 0, 65), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(1.3f, KeyframeAnimations.m_253186_(0, 0, 70), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(1.5f, KeyframeAnimations.m_253186_(0, 0, 65), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(1.7f, KeyframeAnimations.m_253186_(0, 0, 70), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(1.9f, KeyframeAnimations.m_253186_(0, 0, 65), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(2.1f, KeyframeAnimations.m_253186_(0, 0, 70), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(2.3f, KeyframeAnimations.m_253186_(0, 0, 65), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(2.5f, KeyframeAnimations.m_253186_(0, 0, 70), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(2.7f, KeyframeAnimations.m_253186_(0, 0, 65), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(2.75f, KeyframeAnimations.m_253186_(0, 0, 67.5f), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(3, KeyframeAnimations.m_253186_(0, 0, 0), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("left_hind_paw", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(0.25f, KeyframeAnimations.m_253186_(0, 17.5f, -25), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(2.75f, KeyframeAnimations.m_253186_(0, 17.5f, -25), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(3, KeyframeAnimations.m_253186_(0, 0, 0), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232282_();

    
    /**
     * Look of length 2. By 0.5 the head rotation reaches -65 on the third component, the body 67.5
     * and both front legs -27.5, which are the STAND_UP values. The body and leg channels have no
     * later keyframes, so they hold from there on. The head keeps moving, swinging its middle
     * component from 0 to 45 at 1, back to 0 at 1.5 and to -45 at 2. No keyframe returns the pose
     * to zero, so the run ends with head at (0, -45, -65).
     */
    public static final AnimationDefinition LOOK_AROUND = AnimationDefinition.Builder.m_232275_(2)
	.m_232279_("head", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(0.5f, KeyframeAnimations.m_253186_(0, 0, -65), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(1, KeyframeAnimations.m_253186_(0, 45, -65), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(1.5f, KeyframeAnimations.m_253186_(0, 0, -65), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(2, KeyframeAnimations.m_253186_(0, -45, -65), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("body", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(0.5f, KeyframeAnimations.m_253186_(0, 0, 67.5f), AnimationChannel.Interpolations.f_232230_)
		}))
	.m_232279_("left_front_leg", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(0.5f, KeyframeAnimations.m_253186_(0, 0, -27.5f), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("right_front_leg", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(0.5f, KeyframeAnimations.m_253186_(0, 0, -27.5f), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232282_();

    
    /**
     * Dig of length 3.75 for the Chinese-named parts. The 头, 躯干 and 左前脚掌 rotations reach -30, -7.5
     * and -32.5 on the third component at 0.25, hold them until 3.625 and return to 0 at 3.75. 头
     * position moves between -1 and -1.2 on the middle component and ends at 0. 左前腿 and 右前腿 move
     * in step with opposite signs, +35 and -35. Each peaks at 0.5, 1, 1.5, 2, 2.5, 3 and 3.5,
     * seven strokes in all, and drops back to 0 between peaks and at the end.
     */
    public static final AnimationDefinition DIG_TREASURE = AnimationDefinition.Builder.m_232275_(3.75f)
	.m_232279_("头", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(0.25f, KeyframeAnimations.m_253186_(0, 0, -30), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(3.625f, KeyframeAnimations.m_253186_(0, 0, -30), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(3.75f, KeyframeAnimations.m_253186_(0, 0, 0), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("头", new AnimationChannel(AnimationChannel.Targets.f_232250_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253126_(0, 0, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(0.25f, KeyframeAnimations.m_253126_(0, -1, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(0.5f, KeyframeAnimations.m_253126_(0, -1.2f, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(1, KeyframeAnimations.m_253126_(0, -1, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(1.5f, KeyframeAnimations.m_253126_(0, -1.2f, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(2, KeyframeAnimations.m_253126_(0, -1, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(3, KeyframeAnimations.m_253126_(0, -1.2f, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(3.625f, KeyframeAnimations.m_253126_(0, -1, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(3.75f, KeyframeAnimations.m_253126_(0, 0, 0), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("左前腿", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(0.5f, KeyframeAnimations.m_253186_(0, 0, 35), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(0.75f, KeyframeAnimations.m_253186_(0, 0, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(1, KeyframeAnimations.m_253186_(0, 0, 35), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(1.25f, KeyframeAnimations.m_253186_(0, 0, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(1.5f, KeyframeAnimations.m_253186_(0, 0, 35), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(1.75f, KeyframeAnimations.m_253186_(0, 0, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(2, KeyframeAnimations.m_253186_(0, 0, 35), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(2.25f, KeyframeAnimations.m_253186_(0, 0, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(2.5f, KeyframeAnimations.m_253186_(0, 0, 35), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(2.75f, KeyframeAnimations.m_253186_(0, 0, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(3, KeyframeAnimations.m_253186_(0, 0, 35), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(3.25f, KeyframeAnimations.m_253186_(0, 0, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(3.5f, KeyframeAnimations.m_253186_(0, 0, 35), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(3.75f, KeyframeAnimations.m_253186_(0, 0, 0), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("右前腿", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(0.5f, KeyframeAnimations.m_253186_(0, 0, -35), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(0.75f, KeyframeAnimations.m_253186_(0, 0, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(1, KeyframeAnimations.m_253186_(0, 0, -35), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(1.25f, KeyframeAnimations.m_253186_(0, 0, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(1.5f, KeyframeAnimations.m_253186_(0, 0, -35), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(1.75f, KeyframeAnimations.m_253186_(0, 0, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(2, KeyframeAnimations.m_253186_(0, 0, -35), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(2.25f, KeyframeAnimations.m_253186_(0, 0, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(2.5f, KeyframeAnimations.m_253186_(0, 0, -35), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(2.75f, KeyframeAnimations.m_253186_(0, 0, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(3, KeyframeAnimations.m_253186_(0, 0, -35), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(3.25f, KeyframeAnimations.m_253186_(0, 0, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(3.5f, KeyframeAnimations.m_253186_(0, 0, -35), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(3.75f, KeyframeAnimations.m_253186_(0, 0, 0), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("躯干", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(0.25f, KeyframeAnimations.m_253186_(0, 0, -7.5f), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(3.625f, KeyframeAnimations.m_253186_(0, 0, -7.5f), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(3.75f, KeyframeAnimations.m_253186_(0, 0, 0), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232279_("左前脚掌", new AnimationChannel(AnimationChannel.Targets.f_232251_,
		new Keyframe[]{
			new Keyframe(0, KeyframeAnimations.m_253186_(0, 0, 0), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(0.25f, KeyframeAnimations.m_253186_(0, 0, -32.5f), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(3.625f, KeyframeAnimations.m_253186_(0, 0, -32.5f), AnimationChannel.Interpolations.f_232229_),
			new Keyframe(3.75f, KeyframeAnimations.m_253186_(0, 0, 0), AnimationChannel.Interpolations.f_232229_)
		}))
	.m_232282_();

}
