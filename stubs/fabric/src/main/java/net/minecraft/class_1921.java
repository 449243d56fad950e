// Stand-in for Minecraft's RenderLayer (intermediary net.minecraft.class_1921), written from the mod's callers.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Layers here keep only a name and an optional texture, with none of the game's vertex format or
 * render state.
 */
public class class_1921 {
	private static final Map<String, class_1921> LAYERS = new HashMap<>();
	public final String name;
	public final class_2960 texture;

	private class_1921(String name, class_2960 texture) {
		this.name = name;
		this.texture = texture;
	}

	private static class_1921 of(String name, class_2960 texture) {
		return LAYERS.computeIfAbsent(name + "|" + texture, k -> new class_1921(name, texture));
	}

	public static class_1921 method_23577() {
		return of("solid", null);
	}

	public static class_1921 method_23581() {
		return of("cutout", null);
	}

	public static class_1921 method_23583() {
		return of("translucent", null);
	}

	public static class_1921 method_23576(class_2960 texture) {
		return of("entity_cutout_no_cull", texture);
	}

	public static class_1921 method_23578(class_2960 texture) {
		return of("entity_cutout_no_cull_z_offset", texture);
	}

	public static class_1921 method_23580(class_2960 texture) {
		return of("entity_translucent", texture);
	}

	@Override
	public String toString() {
		return texture == null ? name : name + "[" + texture + "]";
	}
}
