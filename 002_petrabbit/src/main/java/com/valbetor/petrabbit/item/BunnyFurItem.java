/*
 * Lays a fur sheet block from the held fur item. It picks the clicked block if that block is
 * replaceable, and otherwise the neighbour on the clicked face. It then checks that the target
 * spot is replaceable and that the sheet can survive there, and places the sheet on the server
 * only. The sheet's colour comes from which registered fur item this is.
 */
package com.valbetor.petrabbit.item;

import com.valbetor.petrabbit.registry.ModBlocks;
import com.valbetor.petrabbit.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Shed bunny fur. Used on a block it lays a fur sheet of its own colour at stage 0; using it on
 * that sheet again is handled by BunnyFurBlock.
 */
public class BunnyFurItem extends Item {

    public BunnyFurItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos clickedPos = context.m_8083_();
        Player player = context.m_43723_();
        // A replaceable clicked block is taken over in place; otherwise the sheet goes on the side
        // that was clicked.
        BlockPos placePos = level.m_8055_(clickedPos).m_247087_() ? clickedPos : clickedPos.m_121945_(context.m_43719_());
        BlockState furState = furBlock().m_49966_();
        if (!level.m_8055_(placePos).m_247087_() || !furState.m_60710_(level, placePos)) {
            return InteractionResult.PASS;
        }
        // Only the server changes the world; flag 3 updates neighbours and sends the change to
        // clients.
        if (!level.f_46443_) {
            level.m_7731_(placePos, furState, 3);
            if (player == null || !player.m_150110_().f_35937_) {
                context.m_43722_().m_41774_(1);
            }
        }
        // Gives SUCCESS on the client, so the arm swings, and CONSUME on the server.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    private Block furBlock() {
        if (this == ModItems.BLACK_BUNNY_FUR.get()) return ModBlocks.BLACK_BUNNY_FUR.get();
        if (this == ModItems.BLUE_BUNNY_FUR.get()) return ModBlocks.BLUE_BUNNY_FUR.get();
        if (this == ModItems.YELLOW_BUNNY_FUR.get()) return ModBlocks.YELLOW_BUNNY_FUR.get();
        // Any item other than the three named colours yields the white sheet.
        return ModBlocks.WHITE_BUNNY_FUR.get();
    }
}
