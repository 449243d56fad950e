// Stand-in for Minecraft's Inventory (intermediary net.minecraft.class_1263), written from the mod's callers.
package net.minecraft;

public interface class_1263 {
	int method_5439();

	boolean method_5442();

	class_1799 method_5438(int slot);

	class_1799 method_5434(int slot, int amount);

	class_1799 method_5441(int slot);

	void method_5447(int slot, class_1799 stack);

	void method_5431();

	boolean method_5443(class_1657 player);

	void method_5448();

	default int method_5444() { return 64; }

	default void method_5435(class_1657 player) {
	}

	default void method_5432(class_1657 player) {
	}
}
