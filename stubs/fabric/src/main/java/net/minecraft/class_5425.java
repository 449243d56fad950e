// Stand-in for Minecraft's ServerWorldAccess (intermediary net.minecraft.class_5425), written from the mod's callers.
package net.minecraft;

public interface class_5425 extends class_1936 {
	class_3218 method_8410();
}
