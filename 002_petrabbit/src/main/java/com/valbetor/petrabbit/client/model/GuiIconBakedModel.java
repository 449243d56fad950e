/*
 * Wraps two baked item models and picks one per display context. applyTransform picks the GUI
 * model for GUI and, when usesHandIcon is set, for the four hand contexts; every other context
 * gets the original. The wrapper's own quads, flags, sprite, transforms and overrides come from
 * the original, except m_7547_, which follows the GUI model.
 */
package com.valbetor.petrabbit.client.model;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Item model that shows the flat GUI icon in inventories (and, with usesHandIcon, in hand) and
 * the original model everywhere else.
 */
final class GuiIconBakedModel implements BakedModel {
    private final BakedModel original;
    private final BakedModel gui;
    private final boolean usesHandIcon;

    GuiIconBakedModel(BakedModel original, BakedModel gui, boolean usesHandIcon) {
        this.original = original;
        this.gui = gui;
        this.usesHandIcon = usesHandIcon;
    }

    @Override
    public BakedModel applyTransform(ItemDisplayContext displayContext, PoseStack poseStack, boolean leftHand) {
        // Returns the chosen model's own applyTransform result, so drawing then continues with
        // that model, not with this wrapper.
        return (showsIcon(displayContext) ? this.gui : this.original).applyTransform(displayContext, poseStack, leftHand);
    }

    private boolean showsIcon(ItemDisplayContext displayContext) {
        return switch (displayContext) {
            case GUI -> true;
            // Only these four hand contexts follow usesHandIcon; for example, with it false,
            // FIRST_PERSON_RIGHT_HAND shows the original.
            case FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND, THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND -> this.usesHandIcon;
            // Every other context, such as GROUND or FIXED, shows the original.
            default -> false;
        };
    }

    @Override
    public List<BakedQuad> m_213637_(@Nullable BlockState state, @Nullable Direction side, RandomSource random) {
        // Quads asked of the wrapper itself are those of the original model.
        return this.original.m_213637_(state, side, random);
    }

    @Override public boolean m_7541_() { return this.original.m_7541_(); }
    @Override public boolean m_7539_() { return this.original.m_7539_(); }
    /** Read before the transform when an item is drawn in a GUI, so it follows the icon. */
    @Override public boolean m_7547_() { return this.gui.m_7547_(); }
    @Override public boolean m_7521_() { return this.original.m_7521_(); }
    @Override public TextureAtlasSprite m_6160_() { return this.original.m_6160_(); }
    @Override public ItemTransforms m_7442_() { return this.original.m_7442_(); }
    @Override public ItemOverrides m_7343_() { return this.original.m_7343_(); }
}
