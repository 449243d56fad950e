/*
 * Client-side handlers for head carrying: a key mapping is declared, but the registration and key
 * listeners do nothing, leaving only a cooldown counter that each client tick lowers.
 */
package com.valbetor.petrabbit.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * ✅ 头顶携带功能完全被禁用
 */
public class HeadCarryClientHandler {
    
    // 禁用头顶携带功能
    private static final boolean ENABLED = false;
    
    /**
     * Cooldown counted in client ticks, lowered only while above zero so it never goes negative.
     */
    private static int headCarryCd = 0;

    public static final KeyMapping HEAD_CARRY_KEY = new KeyMapping(
        "key.petrabbit.head_carry",
        InputConstants.Type.KEYSYM,
        258,
        "key.categories.petrabbit"
    );

    // ================= MOD BUS =================
    @Mod.EventBusSubscriber(modid = "petrabbit", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ModBus {

        /**
         * Leaves the registration event untouched, so HEAD_CARRY_KEY is not registered here.
         */
        @SubscribeEvent
        public static void registerKeys(RegisterKeyMappingsEvent e) {
            // ✅ 头顶携带功能已禁用，不注册按键
        }
    }

    // ================= FORGE BUS =================
    @Mod.EventBusSubscriber(modid = "petrabbit", value = Dist.CLIENT)
    public static class ForgeBus {

        @SubscribeEvent
        public static void onKey(InputEvent.Key e) {
            // ✅ 头顶携带功能已禁用，不处理按键事件
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent e) {
            // Only the END phase counts, so each tick lowers the cooldown once; from 3 it reaches
            // 0 after three ticks.
            if (e.phase == TickEvent.Phase.END && headCarryCd > 0) {
                headCarryCd--;
            }
        }
    }
}
