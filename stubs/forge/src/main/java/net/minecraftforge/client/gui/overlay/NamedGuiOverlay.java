// Stand-in for Forge's NamedGuiOverlay, written from the mod's callers.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public record NamedGuiOverlay(ResourceLocation id) {
}
