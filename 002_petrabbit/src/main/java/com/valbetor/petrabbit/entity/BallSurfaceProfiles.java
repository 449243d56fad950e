/*
 * Maps a block state to the Bunny Ball's surface Profile, made of a type, a groundDrag value and a
 * priority. profile checks in a fixed order: hazard, adhesive, elastic, ice, rough ground, the
 * f_50033_ block, foliage, and otherwise NORMAL. Most kinds come from petrabbit block tags, so
 * data packs can change which blocks match. When the ball meets two surfaces, strongest keeps the
 * one with the higher priority.
 */
package com.valbetor.petrabbit.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Centralizes Minecraft terrain meanings for the Bunny Ball.
 *
 * Each block state maps to a single profile; when two profiles meet,
 * the one with the higher priority wins.
 */
public final class BallSurfaceProfiles {
    public static final TagKey<Block> FOLIAGE = tag("ball_foliage");
    public static final TagKey<Block> ROUGH_GROUND = tag("ball_rough_ground");
    public static final TagKey<Block> ICE = tag("ball_ice");
    public static final TagKey<Block> ELASTIC = tag("ball_elastic");
    public static final TagKey<Block> ADHESIVE = tag("ball_adhesive");
    public static final TagKey<Block> HAZARD = tag("ball_hazard");

    public enum Type {
        NORMAL,
        FOLIAGE,
        ROUGH,
        ICE,
        ELASTIC,
        ADHESIVE,
        WEB,
        HAZARD
    }

    /**
     * groundDrag is each profile's drag value; ADHESIVE has 0.0, ICE the highest at 0.965, and
     * ROUGH 0.89.
     */
    public record Profile(Type type, double groundDrag, int priority) {
        public boolean isElastic() {
            return type == Type.ELASTIC;
        }

        public boolean isAdhesive() {
            return type == Type.ADHESIVE;
        }

        public boolean isHazard() {
            return type == Type.HAZARD;
        }
    }

    private static final Profile NORMAL = new Profile(Type.NORMAL, 0.93D, 0);
    private static final Profile FOLIAGE_PROFILE = new Profile(Type.FOLIAGE, 0.93D, 1);
    private static final Profile ROUGH = new Profile(Type.ROUGH, 0.89D, 2);
    private static final Profile ICE_PROFILE = new Profile(Type.ICE, 0.965D, 3);
    private static final Profile ELASTIC_PROFILE = new Profile(Type.ELASTIC, 0.93D, 4);
    /**
     * ADHESIVE and WEB share priority 5, so strongest keeps whichever of the two it is given
     * first.
     */
    private static final Profile ADHESIVE_PROFILE = new Profile(Type.ADHESIVE, 0.0D, 5);
    private static final Profile WEB = new Profile(Type.WEB, 0.93D, 5);
    private static final Profile HAZARD_PROFILE = new Profile(Type.HAZARD, 0.93D, 6);

    private BallSurfaceProfiles() {
    }

    /**
     * When a state matches several checks, the first one decides. For example, a state tagged both
     * ICE and ROUGH_GROUND returns ICE.
     */
    public static Profile profile(BlockState state) {
        if (isHazard(state)) {
            return HAZARD_PROFILE;
        }
        if (state.m_204336_(ADHESIVE)) {
            return ADHESIVE_PROFILE;
        }
        if (state.m_204336_(ELASTIC)) {
            return ELASTIC_PROFILE;
        }
        if (state.m_204336_(ICE)) {
            return ICE_PROFILE;
        }
        if (state.m_204336_(ROUGH_GROUND)) {
            return ROUGH;
        }
        if (state.m_60713_(Blocks.f_50033_)) {
            return WEB;
        }
        if (state.m_204336_(FOLIAGE)) {
            return FOLIAGE_PROFILE;
        }
        return NORMAL;
    }

    public static boolean isFoliage(BlockState state) {
        return state.m_204336_(FOLIAGE);
    }

    public static boolean isHazard(BlockState state) {
        // A state is a hazard if it has the HAZARD tag, is one of the six listed blocks, or holds
        // a fluid in FluidTags.f_13132_.
        return state.m_204336_(HAZARD)
            || state.m_60713_(Blocks.f_50128_)
            || state.m_60713_(Blocks.f_50083_)
            || state.m_60713_(Blocks.f_50084_)
            || state.m_60713_(Blocks.f_50683_)
            || state.m_60713_(Blocks.f_50684_)
            || state.m_60713_(Blocks.f_50450_)
            || state.m_60819_().m_205070_(FluidTags.f_13132_);
    }

    public static Profile strongest(Profile first, Profile second) {
        // A tie keeps first: strongest(ADHESIVE, WEB) returns ADHESIVE, and strongest(WEB,
        // ADHESIVE) returns WEB.
        return second.priority() > first.priority() ? second : first;
    }

    private static TagKey<Block> tag(String path) {
        // Tag keys live in the block registry under the "petrabbit" namespace.
        return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("petrabbit", path));
    }
}
