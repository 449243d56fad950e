/*
 * An invisible helper block that hands its shapes, light value and clicks to the
 * GiantParasolCollisionBlockEntity at its position. Outline and collision shapes are read from
 * that entity and fall back to empty when no such entity is present. A click is forwarded to the
 * owning parasol found through the entity, but only when that owner is a prototype parasol and the
 * player is not holding the parasol remote. Breaking by a player returns false, and client hit and
 * destroy particles are suppressed.
 */
package com.valbetor.petrabbit.block;

import com.valbetor.petrabbit.block.entity.GiantParasolCollisionBlockEntity;
import com.valbetor.petrabbit.registry.ModItems;

import java.util.function.Consumer;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.client.extensions.common.IClientBlockExtensions;

import org.jetbrains.annotations.Nullable;

public class GiantParasolCollisionBlock extends BaseEntityBlock {

    public GiantParasolCollisionBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Creates the entity that holds the per-position data every other override reads.
        return new GiantParasolCollisionBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // INVISIBLE means this block draws no model of its own.
        return RenderShape.INVISIBLE;
    }

    @SuppressWarnings("deprecation")
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The shape depends on the block entity rather than the state alone; without that entity
        // the cell has an empty shape and cannot be targeted.
        if (level.m_7702_(pos) instanceof GiantParasolCollisionBlockEntity collision) {
            return collision.selectionShape();
        }
        return Shapes.m_83040_();
    }

    @SuppressWarnings("deprecation")
    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        if (level.m_7702_(pos) instanceof GiantParasolCollisionBlockEntity collision) {
            return collision.collisionShape();
        }
        return Shapes.m_83040_();
    }

    @Override
    public int m_7753_(BlockState state, BlockGetter level, BlockPos pos) {
        // Returns 10 only when the entity reports that it casts canopy shadow, and 0 otherwise,
        // including when no entity is present.
        return level.m_7702_(pos) instanceof GiantParasolCollisionBlockEntity collision
                && collision.castsCanopyShadow()
                ? 10
                : 0;
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        // Answers true exactly when the light value above is 0, so the two overrides never
        // disagree.
        return m_7753_(state, level, pos) == 0;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        if (!(level.m_7702_(pos) instanceof GiantParasolCollisionBlockEntity collision)) {
            return InteractionResult.PASS;
        }

        // The hit location picks which owner block this helper belongs to. PASS is returned when
        // no owner is found or the owner's state is not a prototype parasol, so the click is not
        // consumed here.
        BlockPos owner = collision.findOwner(hit.m_82450_());
        if (owner == null || !GiantSummerParasolBlock.isPrototype(level.m_8055_(owner))) {
            return InteractionResult.PASS;
        }

        // With the parasol remote in hand, PASS leaves the click unconsumed instead of running the
        // prototype interaction.
        if (player.m_21120_(hand).m_150930_(ModItems.PARASOL_REMOTE.get())) {
            return InteractionResult.PASS;
        }

        return GiantSummerParasolBlock.handlePrototypeInteraction(level, owner, player, hit);
    }

    @Override
    public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos,
                                       Player player, boolean willHarvest, FluidState fluid) {
        // Returning false means a player's break does not remove this helper block.
        return false;
    }

    @Override
    public void initializeClient(Consumer<IClientBlockExtensions> consumer) {
        // Returning true from both hooks marks the effects as handled, so no default hit or break
        // particles are spawned for this invisible block.
        consumer.accept(new IClientBlockExtensions() {
            @Override
            public boolean addHitEffects(BlockState state, Level level, HitResult target, ParticleEngine manager) {
                return true;
            }

            @Override
            public boolean addDestroyEffects(BlockState state, Level level, BlockPos pos, ParticleEngine manager) {
                return true;
            }
        });
    }
}
