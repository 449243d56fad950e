// Stand-in for Minecraft's Item (intermediary net.minecraft.class_1792), written from the mod's callers.
package net.minecraft;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Food items here carry food but cannot be eaten: use passes, use time is 0 and finishing returns
 * the stack unchanged, whereas Minecraft's Item starts eating food, gives it a positive use time
 * and the eat action.
 */
public class class_1792 implements class_1935 {
	public static final Map<class_2248, class_1792> field_8003 = new HashMap<>();
	private final int maxCount;
	private final int maxDamage;
	private final class_4174 food;

	public class_1792(class_1793 settings) {
		this.maxCount = settings.maxCount;
		this.maxDamage = settings.maxDamage;
		this.food = settings.food;
	}

	public static class_1792 method_7867(class_2248 block) {
		return field_8003.getOrDefault(block, class_1802.field_8162);
	}

	@Override
	public class_1792 method_8389() { return this; }

	public int method_7882() { return maxCount; }

	public int method_7841() { return maxDamage; }

	public boolean method_7846() { return maxDamage > 0; }

	public boolean method_19263() { return food != null; }

	public Multimap<class_1320, class_1322> method_7844(class_1304 slot) { return ImmutableMultimap.of(); }

	public boolean method_7856(class_2680 state) { return false; }

	public class_1269 method_7884(class_1838 context) { return class_1269.field_5811; }

	public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
		return class_1271.method_22430(user.method_5998(hand));
	}

	public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) { return stack; }

	public int method_7881(class_1799 stack) { return 0; }

	public class_1839 method_7853(class_1799 stack) { return class_1839.field_8952; }

	public void method_7851(class_1799 stack, class_1937 world, List<class_2561> tooltip, class_1836 context) {
	}

	public boolean method_7886(class_1799 stack) { return stack.method_7942(); }

	public String method_7876() {
		class_2960 id = class_7923.field_41178.method_10221(this);
		return "item." + id.method_12836() + "." + id.method_12832().replace('/', '.');
	}

	public class_2561 method_7848() { return class_2561.method_43471(method_7876()); }

	@Override
	public String toString() { return String.valueOf(class_7923.field_41178.method_10221(this)); }

	public static class class_1793 {
		int maxCount = 64;
		int maxDamage;
		class_4174 food;

		public class_1793 method_7889(int count) {
			this.maxCount = count;
			return this;
		}

		public class_1793 method_19265(class_4174 food) {
			this.food = food;
			return this;
		}

		public class_1793 method_7895(int damage) {
			this.maxDamage = damage;
			this.maxCount = 1;
			return this;
		}
	}
}
