// Stand-in for Minecraft's NarratableEntry (Mojang name), written from the mod's callers: what screen narration would read.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
