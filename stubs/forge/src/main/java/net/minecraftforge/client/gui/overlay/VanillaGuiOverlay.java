// Stand-in for Forge's VanillaGuiOverlay, written from the mod's callers.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
	CROSSHAIR("crosshair");

	private final NamedGuiOverlay type;

	VanillaGuiOverlay(String id) {
		this.type = new NamedGuiOverlay(new ResourceLocation("minecraft", id));
	}

	public ResourceLocation id() {
		return type.id();
	}

	public NamedGuiOverlay type() {
		return type;
	}
}
