// Stand-in for Minecraft's SpawnEggItem (intermediary net.minecraft.class_1826), written from the mod's callers.
package net.minecraft;

/**
 * Ignores both colors, spawners and the stack's custom name, which Minecraft's spawn egg uses.
 */
public class class_1826 extends class_1792 {
	private final class_1299<? extends class_1308> type;

	public class_1826(class_1299<? extends class_1308> type, int primaryColor, int secondaryColor, class_1792.class_1793 settings) {
		super(settings);
		this.type = type;
	}

	@Override
	public class_1269 method_7884(class_1838 context) {
		if (!(context.method_8045() instanceof class_3218 world)) {
			return class_1269.field_5812;
		}
		class_2338 pos = context.method_8037().method_10093(context.method_8038());
		class_1308 mob = type.method_5883(world);
		if (mob == null) {
			return class_1269.field_5814;
		}
		mob.method_5808(pos.method_10263() + 0.5D, pos.method_10264(), pos.method_10260() + 0.5D, world.field_9229.method_43057() * 360.0F, 0.0F);
		mob.method_5943(world, world.method_8404(pos), class_3730.field_16465, null, null);
		world.method_30736(mob);
		if (context.method_8036() == null || !context.method_8036().method_7337()) {
			context.method_8041().method_7934(1);
		}
		return class_1269.field_21466;
	}
}
