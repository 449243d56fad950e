// Stand-in for Minecraft's NamedScreenHandlerFactory (intermediary net.minecraft.class_3908), written from the mod's callers.
package net.minecraft;

public interface class_3908 extends class_1270 {
	class_2561 method_5476();
}
