/*
 * Handles Forge bonemeal events on the server: if the used stack and the targeted block pass fixed
 * checks, it makes up to TRIES random attempts near the clicked spot to place WILD_ALFALFA's
 * default state.
 */
package com.valbetor.petrabbit.handler;

import com.valbetor.petrabbit.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.BonemealEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "petrabbit", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class AlfalfaGrowthHandler {
    /**
     * Caps attempts per event; if none of the 10 succeed, nothing is placed.
     */
    private static final int TRIES = 10;

    @SubscribeEvent
    public static void onBonemeal(BonemealEvent event) {
        // Client-side events return here, so placement runs only on a ServerLevel.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!event.getStack().m_150930_(Items.f_42499_)) return;
        if (!event.getBlock().m_60713_(Blocks.f_50440_)) return;
        BlockPos origin = event.getPos();
        for (int i = 0; i < TRIES; i++) {
            // The Y offset is 0, so candidates stay on the clicked block's layer.
            BlockPos pos = origin.m_7918_(level.f_46441_.m_188503_(7) - 3, 0, level.f_46441_.m_188503_(7) - 3);
            BlockPos above = pos.m_7494_();
            if (!level.m_8055_(pos).m_60713_(Blocks.f_50440_) || !level.m_46859_(above)) continue;
            // Continues only when m_188503_(12) yields 0, so even valid spots are often skipped.
            if (level.f_46441_.m_188503_(12) != 0) continue;
            BlockState state = ModBlocks.WILD_ALFALFA.get().m_49966_();
            if (state.m_60710_(level, above)) {
                // Returning right after placing keeps it to at most one block per event.
                level.m_7731_(above, state, 3);
                return;
            }
        }
    }
}
