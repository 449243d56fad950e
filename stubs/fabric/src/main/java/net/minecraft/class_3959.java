// Stand-in for Minecraft's RaycastContext (intermediary net.minecraft.class_3959), written from the mod's callers.
package net.minecraft;

public class class_3959 {
	private final class_243 start, end;
	private final class_3960 shapeType;
	private final class_3726 context;

	/**
	 * The fluid handling argument is ignored, unlike Minecraft, which uses it for fluid shapes.
	 */
	public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluidHandling, class_1297 entity) {
		this.start = start;
		this.end = end;
		this.shapeType = shapeType;
		this.context = entity == null ? class_3726.method_16194() : class_3726.method_16195(entity);
	}

	public class_243 method_17750() { return start; }

	public class_243 method_17747() { return end; }

	public class_265 method_17748(class_2680 state, class_1922 world, class_2338 pos) {
		return shapeType == class_3960.field_17558 ? state.method_26194(world, pos, context) : state.method_26172(world, pos, context);
	}

	public enum class_3960 {
		field_17558, field_17559
	}

	public enum class_242 {
		field_1348
	}
}
