// Stand-in for Minecraft's Animation (intermediary net.minecraft.class_7184), written from the mod's callers.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike Minecraft's Animation, this record and its builder have no looping flag.
 */
public record class_7184(float comp_597, Map<String, List<class_7179>> comp_599) {
	public static class class_7185 {
		private final float length;
		private final Map<String, List<class_7179>> bones = new LinkedHashMap<>();

		private class_7185(float length) {
			this.length = length;
		}

		public static class_7185 method_41818(float length) {
			return new class_7185(length);
		}

		public class_7185 method_41820(String bone, class_7179 transformation) {
			bones.computeIfAbsent(bone, k -> new ArrayList<>()).add(transformation);
			return this;
		}

		public class_7184 method_41821() {
			return new class_7184(length, bones);
		}
	}
}
