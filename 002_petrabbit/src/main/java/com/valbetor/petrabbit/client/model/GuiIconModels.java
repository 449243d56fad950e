/*
 * Gives listed items a separate GUI model on top of their normal inventory model.
 * registerAdditional asks the model system to also bake "petrabbit:item/gui_icon/<name>" for every
 * entry in ITEM_NAMES. Later, replaceInventoryModels finds each item's "#inventory" model and that
 * extra model in the baking result and puts a GuiIconBakedModel holding both in the inventory
 * slot. Registration must come first; otherwise the GUI lookup yields null and the item keeps its
 * original model. Both methods build their keys through guiModelLocation, so the registered and
 * looked-up names always match.
 */
package com.valbetor.petrabbit.client.model;

import java.util.Map;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.ModelEvent;

public final class GuiIconModels {
    /**
     * Each entry is an item path in the petrabbit namespace and also names the model file under
     * item/gui_icon used for that item.
     */
    private static final String[] ITEM_NAMES = new String[] {
            "oak_bunny_toilet",
            "spruce_bunny_toilet",
            "birch_bunny_toilet",
            "jungle_bunny_toilet",
            "acacia_bunny_toilet",
            "dark_oak_bunny_toilet",
            "cherry_bunny_toilet",
            "bunny_hutch",
            "bunny_ball",
            "bunny_ball_coral",
            "bunny_ball_sunshine",
            "bunny_ball_sunset",
            "bunny_ball_watermelon",
            "bunny_ball_lavender",
            "large_bunny_ball",
            "large_bunny_ball_coral",
            "large_bunny_ball_sunshine",
            "large_bunny_ball_sunset",
            "large_bunny_ball_watermelon",
            "large_bunny_ball_lavender",
            "summer_parasol_red",
            "summer_parasol_yellow",
            "summer_parasol_light_blue",
            "summer_parasol_cyan",
            "summer_parasol_orange",
            "summer_parasol_pink",
            "giant_summer_parasol_red",
            "giant_summer_parasol_yellow",
            "giant_summer_parasol_light_blue",
            "giant_summer_parasol_cyan",
            "giant_summer_parasol_orange",
            "giant_summer_parasol_pink",
            "parasol_remote"
    };

    /**
     * This list currently holds the same 33 names as ITEM_NAMES, so usesHandIcon returns true for
     * every wrapped item; dropping a name here makes its wrapper receive false.
     */
    private static final String[] HAND_ICON_NAMES = new String[] {
            "oak_bunny_toilet",
            "spruce_bunny_toilet",
            "birch_bunny_toilet",
            "jungle_bunny_toilet",
            "acacia_bunny_toilet",
            "dark_oak_bunny_toilet",
            "cherry_bunny_toilet",
            "bunny_hutch",
            "bunny_ball",
            "bunny_ball_coral",
            "bunny_ball_sunshine",
            "bunny_ball_sunset",
            "bunny_ball_watermelon",
            "bunny_ball_lavender",
            "large_bunny_ball",
            "large_bunny_ball_coral",
            "large_bunny_ball_sunshine",
            "large_bunny_ball_sunset",
            "large_bunny_ball_watermelon",
            "large_bunny_ball_lavender",
            "summer_parasol_red",
            "summer_parasol_yellow",
            "summer_parasol_light_blue",
            "summer_parasol_cyan",
            "summer_parasol_orange",
            "summer_parasol_pink",
            "giant_summer_parasol_red",
            "giant_summer_parasol_yellow",
            "giant_summer_parasol_light_blue",
            "giant_summer_parasol_cyan",
            "giant_summer_parasol_orange",
            "giant_summer_parasol_pink",
            "parasol_remote"
    };

    private GuiIconModels() {}

    public static void registerAdditional(ModelEvent.RegisterAdditional event) {
        for (String name : ITEM_NAMES) {
            // Each name produces one extra model request, so a name listed twice is simply
            // registered twice.
            event.register(guiModelLocation(name));
        }
    }

    public static void replaceInventoryModels(ModelEvent.ModifyBakingResult event) {
        Map<ResourceLocation, BakedModel> models = event.getModels();

        for (String name : ITEM_NAMES) {
            // Builds the key "petrabbit:<name>#inventory", which is the slot the wrapper replaces.
            ModelResourceLocation inventoryKey = new ModelResourceLocation(
                    new ResourceLocation("petrabbit", name),
                    "inventory"
            );

            BakedModel original = models.get(inventoryKey);
            BakedModel gui = models.get(guiModelLocation(name));
            // If either model is absent, the item is skipped and its original inventory model
            // stays in the map untouched.
            if (original == null || gui == null) {
                continue;
            }

            // Only keys already present are overwritten, so this never adds new models to the map.
            models.put(inventoryKey, new GuiIconBakedModel(original, gui, usesHandIcon(name)));
        }
    }

    /**
     * Performs a linear equals scan over HAND_ICON_NAMES; an unknown name, or a null one, gives
     * false.
     */
    private static boolean usesHandIcon(String itemName) {
        for (String handIconName : HAND_ICON_NAMES) {
            if (handIconName.equals(itemName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Used by both registration and replacement, so a change here moves both the requested model
     * and the one looked up.
     */
    private static ResourceLocation guiModelLocation(String itemName) {
        return new ResourceLocation("petrabbit", "item/gui_icon/" + itemName);
    }
}
