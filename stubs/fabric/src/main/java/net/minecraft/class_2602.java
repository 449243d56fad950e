// Stand-in for Minecraft's ClientPlayPacketListener (intermediary net.minecraft.class_2602), written from the mod's callers.
package net.minecraft;

public interface class_2602 {
	void method_11094(class_2622 packet);
}
