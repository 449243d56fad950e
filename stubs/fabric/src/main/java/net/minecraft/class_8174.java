// Stand-in for Minecraft's BrushableBlockEntity (intermediary net.minecraft.class_8174), written from the mod's callers.
package net.minecraft;

public class class_8174 extends class_2586 {
	private class_1799 item = class_1799.field_8037;
	private int brushes;
	private long nextBrushTime;

	public class_8174(class_2338 pos, class_2680 state) { super(class_2591.field_42781, pos, state); }

	/** One brush stroke at most every 10 ticks; the tenth drops the buried item and leaves the base block. */
	public boolean method_49215(long worldTime, class_1657 player, class_2350 side) {
		if (worldTime < nextBrushTime || !(field_11863 instanceof class_3218 world)) return false;
		nextBrushTime = worldTime + 10;
		if (++brushes < 10) return false;
		class_2338 at = field_11867.method_10093(side);
		if (!item.method_7960()) class_1264.method_5449(world, at.method_10263() + 0.5, at.method_10264() + 0.5, at.method_10260() + 0.5, item);
		item = class_1799.field_8037;
		world.method_8652(field_11867, (method_11010().method_27852(class_2246.field_43227) ? class_2246.field_10255 : class_2246.field_10102).method_9564(), 3);
		return true;
	}

	@Override
	public void method_11014(class_2487 nbt) {
		if (nbt.method_10545("item")) item = class_1799.method_7915(nbt.method_10562("item"));
	}

	@Override
	protected void method_11007(class_2487 nbt) {
		if (!item.method_7960()) nbt.method_10566("item", item.method_7953(new class_2487()));
	}
}
