// Stand-in for Minecraft's ItemStack (intermediary net.minecraft.class_1799), written from the mod's callers.
package net.minecraft;

import com.google.common.collect.Multimap;
import java.util.Objects;
import java.util.function.Consumer;

/**
 * Custom names are saved as plain text under display/Name and read back as literal text, while
 * Minecraft stores them as JSON text. Durability ignores the Unbreakable tag, the Unbreaking
 * enchantment and creative mode: method_7956 adds the full amount on the server for any damageable
 * stack. At max damage it runs the break callback, takes one item off and resets damage to 0.
 */
public final class class_1799 {
	public static final class_1799 field_8037 = new class_1799((class_1935) null, 0);
	private final class_1792 item;
	private int count;
	private class_2487 nbt;

	public class_1799(class_1935 item) {
		this(item, 1);
	}

	public class_1799(class_1935 item, int count) {
		this.item = item == null ? null : item.method_8389();
		this.count = count;
	}

	public class_1792 method_7909() { return item == null || this == field_8037 ? class_1802.field_8162 : item; }

	public boolean method_7960() {
		return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0;
	}

	public boolean method_31574(class_1792 other) { return method_7909() == other; }

	public int method_7947() { return method_7960() ? 0 : count; }

	public void method_7939(int count) { this.count = count; }

	public void method_7933(int amount) { method_7939(count + amount); }

	public void method_7934(int amount) { method_7933(-amount); }

	public int method_7914() { return method_7909().method_7882(); }

	public boolean method_7946() { return method_7914() > 1 && !method_7963(); }

	public class_1799 method_7972() {
		if (method_7960()) {
			return field_8037;
		}
		class_1799 copy = new class_1799(item, count);
		copy.nbt = nbt == null ? null : nbt.method_10553();
		return copy;
	}

	public class_1799 method_46651(int count) {
		class_1799 copy = method_7972();
		if (!copy.method_7960()) {
			copy.method_7939(count);
		}
		return copy.method_7960() ? field_8037 : copy;
	}

	public class_1799 method_7971(int amount) {
		int taken = Math.min(amount, method_7947());
		class_1799 part = method_7972();
		part.method_7939(taken);
		method_7934(taken);
		return taken <= 0 ? field_8037 : part;
	}

	public boolean method_7963() { return method_7909().method_7846(); }

	public int method_7919() { return nbt == null ? 0 : Math.max(0, nbt.method_10550("Damage")); }

	public void method_7974(int damage) { method_7948().method_10569("Damage", Math.max(0, damage)); }

	public int method_7936() { return method_7909().method_7841(); }

	public <T extends class_1309> void method_7956(int amount, T entity, Consumer<T> breakCallback) {
		if (entity.method_37908().method_8608() || !method_7963()) {
			return;
		}
		method_7974(method_7919() + amount);
		if (method_7919() >= method_7936()) {
			breakCallback.accept(entity);
			method_7934(1);
			method_7974(0);
		}
	}

	public Multimap<class_1320, class_1322> method_7926(class_1304 slot) { return method_7909().method_7844(slot); }

	public boolean method_19267() { return method_7909().method_19263(); }

	public boolean method_31573(class_6862<class_1792> tag) { return class_7923.field_41178.method_47983(method_7909()).method_40220(tag); }

	public boolean method_7951(class_2680 state) { return method_7909().method_7856(state); }

	public class_2487 method_7969() { return nbt; }

	public class_2487 method_7948() {
		if (nbt == null) {
			nbt = new class_2487();
		}
		return nbt;
	}

	public void method_7980(class_2487 nbt) { this.nbt = nbt; }

	public class_2487 method_7911(String key) {
		if (!method_7948().method_10573(key, 10)) {
			nbt.method_10566(key, new class_2487());
		}
		return nbt.method_10562(key);
	}

	public boolean method_7942() { return nbt != null && nbt.method_10573("Enchantments", 9) && !nbt.method_10554("Enchantments", 10).isEmpty(); }

	public boolean method_7958() { return method_7909().method_7886(this); }

	public class_1799 method_7977(class_2561 name) {
		method_7911("display").method_10582("Name", name.getString());
		return this;
	}

	public boolean method_7938() { return nbt != null && nbt.method_10562("display").method_10573("Name", 8); }

	public class_2561 method_7964() {
		return method_7938() ? class_2561.method_43470(nbt.method_10562("display").method_10558("Name")) : method_7909().method_7848();
	}

	public class_2487 method_7953(class_2487 out) {
		out.method_10582("id", String.valueOf(class_7923.field_41178.method_10221(method_7909())));
		out.method_10567("Count", (byte) count);
		if (nbt != null) {
			out.method_10566("tag", nbt.method_10553());
		}
		return out;
	}

	public static class_1799 method_7915(class_2487 in) {
		class_1792 item = class_7923.field_41178.method_10223(new class_2960(in.method_10558("id")));
		class_1799 stack = new class_1799(item, in.method_10571("Count"));
		if (in.method_10573("tag", 10)) {
			stack.nbt = in.method_10562("tag").method_10553();
		}
		return stack.method_7960() ? field_8037 : stack;
	}

	public class_1269 method_7981(class_1838 context) { return method_7909().method_7884(context); }

	public class_1271<class_1799> method_7913(class_1937 world, class_1657 user, class_1268 hand) { return method_7909().method_7836(world, user, hand); }

	public class_1799 method_7910(class_1937 world, class_1309 user) { return method_7909().method_7861(this, world, user); }

	public static boolean method_31577(class_1799 a, class_1799 b) {
		return a.method_7909() == b.method_7909() && Objects.equals(a.nbt, b.nbt);
	}

	public static boolean method_7973(class_1799 a, class_1799 b) {
		return a.method_7947() == b.method_7947() && method_31577(a, b);
	}

	@Override
	public String toString() { return method_7947() + " " + method_7909(); }
}
