// Stand-in for Minecraft's ItemGroup (intermediary net.minecraft.class_1761), written from the mod's callers.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * The icon supplier runs on every method_7747 call, and entries are collected again on every
 * method_45414 call with permissions off, where Minecraft caches both.
 */
public class class_1761 {
	private final class_2561 displayName;
	private final Supplier<class_1799> icon;
	private final class_7914 entries;

	protected class_1761(class_2561 displayName, Supplier<class_1799> icon, class_7914 entries) {
		this.displayName = displayName;
		this.icon = icon;
		this.entries = entries;
	}

	public class_2561 method_7737() { return displayName; }

	public class_1799 method_7747() { return icon.get(); }

	public List<class_1799> method_45414() {
		List<class_1799> stacks = new ArrayList<>();
		entries.accept(new class_8128(false), item -> stacks.add(new class_1799(item)));
		return stacks;
	}

	public record class_8128(boolean hasPermissions) {
	}

	@FunctionalInterface
	public interface class_7704 {
		void method_45421(class_1935 item);
	}

	@FunctionalInterface
	public interface class_7914 {
		void accept(class_8128 context, class_7704 entries);
	}

	public static class class_7913 {
		private class_2561 displayName = class_2561.method_43470("");
		private Supplier<class_1799> icon = () -> class_1799.field_8037;
		private class_7914 entries = (context, e) -> { };

		public class_7913 method_47321(class_2561 displayName) {
			this.displayName = displayName;
			return this;
		}

		public class_7913 method_47320(Supplier<class_1799> icon) {
			this.icon = icon;
			return this;
		}

		public class_7913 method_47317(class_7914 entries) {
			this.entries = entries;
			return this;
		}

		public class_1761 method_47324() {
			return new class_1761(displayName, icon, entries);
		}
	}
}
