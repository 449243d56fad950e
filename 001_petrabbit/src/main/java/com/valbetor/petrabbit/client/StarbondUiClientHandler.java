/*
 * Keeps the client-side choice of where the Starbond HUD panel sits; StarbondHudRenderer reads it
 * every frame. register() adds a key binding and an end-of-tick listener. The listener handles
 * every queued press, steps through the positions in declaration order and shows the new
 * position's translated name to the player.
 */
package com.valbetor.petrabbit.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

@Environment(EnvType.CLIENT)
public final class StarbondUiClientHandler {
    // Default key code 346 is the right Alt key.
    private static final class_304 CYCLE_HUD_POSITION_KEY = new class_304(
            "key.petrabbit.cycle_starbond_hud",
            class_3675.class_307.field_1668,
            346,
            "key.categories.petrabbit"
    );

    /**
     * Static, so one setting covers every rabbit; it starts at the top-left corner.
     */
    private static HudPosition hudPosition = HudPosition.TOP_LEFT;

    private StarbondUiClientHandler() {
    }

    public static void register() {
        KeyBindingHelper.registerKeyBinding(CYCLE_HUD_POSITION_KEY);
        ClientTickEvents.END_CLIENT_TICK.register(StarbondUiClientHandler::onClientTick);
    }

    private static void onClientTick(class_310 client) {
        // While field_1755 is set, the whole tick is skipped, so the key does not change the
        // position.
        if (client.field_1755 != null) {
            return;
        }

        // Loops so that several presses in one tick each move one position forward.
        while (CYCLE_HUD_POSITION_KEY.method_1436()) {
            hudPosition = hudPosition.next();
            if (client.field_1724 != null) {
                client.field_1724.method_7353(class_2561.method_43471(hudPosition.translationKey), true);
            }
        }
    }

    public static HudPosition hudPosition() {
        return hudPosition;
    }

    public static boolean isHudVisible() {
        return hudPosition != HudPosition.HIDDEN;
    }

    @Environment(EnvType.CLIENT)
    public enum HudPosition {
        TOP_LEFT("petrabbit.ui.starbond.position.top_left"),
        BOTTOM_LEFT("petrabbit.ui.starbond.position.bottom_left"),
        TOP_RIGHT("petrabbit.ui.starbond.position.top_right"),
        BOTTOM_RIGHT("petrabbit.ui.starbond.position.bottom_right"),
        HIDDEN("petrabbit.ui.starbond.position.hidden");

        private final String translationKey;

        HudPosition(String translationKey) {
            this.translationKey = translationKey;
        }

        /**
         * Wraps from HIDDEN back to TOP_LEFT, so the order of the constants sets the cycle order.
         */
        private HudPosition next() {
            HudPosition[] values = values();
            return values[(this.ordinal() + 1) % values.length];
        }
    }
}
