// Stand-in for Minecraft's DrawContext (intermediary net.minecraft.class_332), written from the mod's callers.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.joml.Vector3f;

public class class_332 {
	/** One drawn thing: kind (texture, fill, text, item, entity), what, where on screen (after the matrices) and colour. */
	public record Op(String kind, Object value, float x, float y, float w, float h, int color) {
	}

	/**
	 * Draws are recorded here as Op entries instead of being rendered as in Minecraft.
	 */
	public final List<Op> ops = new ArrayList<>();
	private final class_4587 matrices = new class_4587();
	private final int width, height;

	public class_332(int width, int height) {
		this.width = width;
		this.height = height;
	}

	void add(String kind, Object value, float x1, float y1, float x2, float y2, int color) {
		Vector3f a = matrices.method_23760().method_23761().transformPosition(new Vector3f(x1, y1, 0));
		Vector3f b = matrices.method_23760().method_23761().transformPosition(new Vector3f(x2, y2, 0));
		ops.add(new Op(kind, value, a.x, a.y, b.x - a.x, b.y - a.y, color));
	}

	public int method_51421() {
		return width;
	}

	public int method_51443() {
		return height;
	}

	public class_4587 method_51448() {
		return matrices;
	}

	public void method_25290(class_2960 texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
		// u, v and the texture size are ignored, so which region is drawn is lost.
		add("texture", texture, x, y, x + w, y + h, -1);
	}

	public void method_25294(int x1, int y1, int x2, int y2, int color) {
		add("fill", null, x1, y1, x2, y2, color);
	}

	public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
		int w = font.method_1727(text);
		add("text", text, x, y, x + w, y + font.field_2000, color);
		return x + w;
	}

	public int method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
		return method_51433(font, text.getString(), x, y, color, shadow);
	}

	public void method_51427(class_1799 stack, int x, int y) {
		if (!stack.method_7960()) add("item", stack, x, y, x + 16, y + 16, -1);
	}
}
