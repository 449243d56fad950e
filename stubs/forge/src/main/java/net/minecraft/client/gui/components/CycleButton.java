// Stand-in for Minecraft's CycleButton (Mojang name): a button stepping through a list of values.
package net.minecraft.client.gui.components;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import net.minecraft.network.chat.Component;

/**
 * Holds one value from a fixed list, shows it alone or as "name: value", and reports each change
 * to its callback.
 */
public class CycleButton<T> extends AbstractWidget {
	private final Component name;
	private final List<T> values;
	private final Function<T, Component> toText;
	private final OnValueChange<T> onChange;
	private final boolean onlyValue;
	private T value;

	private CycleButton(int x, int y, int width, int height, Component name, List<T> values, T value, Function<T, Component> toText,
			OnValueChange<T> onChange, boolean onlyValue) {
		super(x, y, width, height, name);
		this.name = name;
		this.values = values;
		this.toText = toText;
		this.onChange = onChange;
		this.onlyValue = onlyValue;
		m_168892_(value);
	}

	public static <T> Builder<T> m_168894_(Function<T, Component> toText) {
		return new Builder<>(toText);
	}

	public static Builder<Boolean> m_168916_(boolean initial) {
		return new Builder<Boolean>(b -> Component.m_237115_(b ? "options.on" : "options.off")).m_232502_(List.of(true, false)).m_168948_(initial);
	}

	public void m_168892_(T value) {
		this.value = value;
		m_93666_(onlyValue ? toText.apply(value) : Component.m_237110_("options.generic_value", name, toText.apply(value)));
	}

	/** A click moves to the next value (wrapping) and reports it. */
	@Override
	public void m_5716_(double mouseX, double mouseY) {
		// Always steps forward; Minecraft's CycleButton steps backward while Shift is held.
		m_168892_(values.get((values.indexOf(value) + 1) % values.size()));
		onChange.m_168965_(this, value);
	}

	public static class Builder<T> {
		private final Function<T, Component> toText;
		private List<T> values = List.of();
		private T initial;
		private boolean onlyValue;

		public Builder(Function<T, Component> toText) {
			this.toText = toText;
		}

		public Builder<T> m_232502_(Collection<T> values) {
			this.values = List.copyOf(values);
			return this;
		}

		public Builder<T> m_168948_(T initial) {
			this.initial = initial;
			return this;
		}

		public Builder<T> m_168929_() {
			onlyValue = true;
			return this;
		}

		public CycleButton<T> m_168936_(int x, int y, int width, int height, Component name, OnValueChange<T> onChange) {
			return new CycleButton<>(x, y, width, height, name, values, initial != null ? initial : values.get(0), toText, onChange, onlyValue);
		}
	}

	@FunctionalInterface
	public interface OnValueChange<T> {
		void m_168965_(CycleButton<T> button, T value);
	}
}
