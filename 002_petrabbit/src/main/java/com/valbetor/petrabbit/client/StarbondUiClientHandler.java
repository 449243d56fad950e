/*
 * Lets the player cycle the Starbond HUD through five positions, the last of which hides it, by
 * pressing a key binding. The current choice lives in a static field that starts at TOP_LEFT and
 * is read through hudPosition() and isHudVisible(). A client tick handler advances the position
 * once for each time the key check reports a press, and shows the player a message built from the
 * new position's translation key.
 */
package com.valbetor.petrabbit.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public class StarbondUiClientHandler {

    public enum StarbondHudPosition {
        TOP_LEFT("petrabbit.ui.starbond.position.top_left"),
        BOTTOM_LEFT("petrabbit.ui.starbond.position.bottom_left"),
        TOP_RIGHT("petrabbit.ui.starbond.position.top_right"),
        BOTTOM_RIGHT("petrabbit.ui.starbond.position.bottom_right"),
        HIDDEN("petrabbit.ui.starbond.position.hidden");

        private final String translationKey;

        StarbondHudPosition(String translationKey) {
            this.translationKey = translationKey;
        }

        public String translationKey() {
            return translationKey;
        }

        /**
         * Depends on declaration order and wraps around: from HIDDEN, ordinal 4, (4 + 1) % 5 = 0
         * gives TOP_LEFT.
         */
        public StarbondHudPosition next() {
            StarbondHudPosition[] values = values();
            return values[(ordinal() + 1) % values.length];
        }
    }

    private static StarbondHudPosition hudPosition = StarbondHudPosition.TOP_LEFT;
    // 346 is the GLFW key code for right alt
    public static final KeyMapping CYCLE_HUD_POSITION_KEY = new KeyMapping("key.petrabbit.cycle_starbond_hud", InputConstants.Type.KEYSYM, 346, "key.categories.petrabbit");

    public static StarbondHudPosition hudPosition() {
        return hudPosition;
    }

    public static boolean isHudVisible() {
        return hudPosition != StarbondHudPosition.HIDDEN;
    }

    @Mod.EventBusSubscriber(modid = "petrabbit", value = Dist.CLIENT)
    public static class ForgeBus {
        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Ticks fire for both START and END phases, so filtering to END runs the handler once
            // per tick.
            if (event.phase != TickEvent.Phase.END) return;
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91080_ != null) return;
            // Looping rather than checking once advances one position for each true result, so two
            // presses registered in the same tick move the HUD two steps.
            while (CYCLE_HUD_POSITION_KEY.m_90859_()) {
                cycleHudPosition(mc);
            }
        }

        private static void cycleHudPosition(Minecraft mc) {
            hudPosition = hudPosition.next();
            // The position still changes when this field is null; only the message is skipped.
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_5661_(Component.m_237115_(hudPosition.translationKey()), true);
            }
        }
    }
}
