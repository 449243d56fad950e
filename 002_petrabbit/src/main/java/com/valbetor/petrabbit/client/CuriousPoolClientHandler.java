/*
 * Registers a key mapping and turns presses of it into a single request to open the pool screen on
 * the server. onKey reacts to the raw press and then drains the mapping's queued clicks, while
 * onClientTick sends for any clicks still queued at the end of a tick. Both share lastSentTick, so
 * at most one request goes out per player tick. Requests are only sent while a player and a world
 * exist and no screen is open.
 */
package com.valbetor.petrabbit.client;

import com.valbetor.petrabbit.network.OpenCuriousPoolPacket;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "petrabbit", value = Dist.CLIENT)
public final class CuriousPoolClientHandler {
    // 75 is the GLFW key code for K
    public static final KeyMapping OPEN_CURIOUS_POOL_KEY = new KeyMapping(
        "key.petrabbit.open_curious_pools",
        InputConstants.Type.KEYSYM,
        75,
        "key.categories.petrabbit");

    private CuriousPoolClientHandler() {
    }

    /**
     * Player tick count of the last request; MIN_VALUE lets the first press through.
     */
    private static int lastSentTick = Integer.MIN_VALUE;

    @SubscribeEvent
    public static void onKey(InputEvent.Key event) {
        // 1 is the GLFW press action
        if (event.getAction() != 1) {
            return;
        }
        if (!OPEN_CURIOUS_POOL_KEY.m_90832_(event.getKey(), event.getScanCode())) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // Nothing is sent while any screen is open, so pressing the key inside a menu is ignored.
        if (minecraft.f_91080_ != null || minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }
        // Prevents a second send in the same tick from a repeat event or from the tick handler.
        if (lastSentTick == minecraft.f_91074_.f_19797_) {
            return;
        }
        lastSentTick = minecraft.f_91074_.f_19797_;
        minecraft.f_91074_.m_5661_(
            Component.m_237115_("petrabbit.message.curious_pool.requested"),
            true);
        OpenCuriousPoolPacket.send();
        // Consume the click recorded for this press so the tick loop does not send it again.
        while (OPEN_CURIOUS_POOL_KEY.m_90859_()) {
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            return;
        }
        // Drains every queued click; clicks arriving while a screen is open or in an already-used
        // tick are thrown away rather than kept for later.
        while (OPEN_CURIOUS_POOL_KEY.m_90859_()) {
            if (minecraft.f_91080_ != null || minecraft.f_91073_ == null) {
                continue;
            }
            if (lastSentTick == minecraft.f_91074_.f_19797_) {
                continue;
            }
            lastSentTick = minecraft.f_91074_.f_19797_;
            minecraft.f_91074_.m_5661_(
                Component.m_237115_("petrabbit.message.curious_pool.requested"),
                true);
            OpenCuriousPoolPacket.send();
        }
    }
}
