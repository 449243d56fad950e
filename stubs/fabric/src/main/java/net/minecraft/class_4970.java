// Stand-in for Minecraft's AbstractBlock (intermediary net.minecraft.class_4970), written from the mod's callers.
package net.minecraft;

public abstract class class_4970 {
	protected final class_2251 field_23155;

	protected class_4970(class_2251 settings) { this.field_23155 = settings; }

	/** A random tick; most blocks have nothing to do on one. */
	public void method_9514(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
	}

	public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { return class_259.method_1077(); }

	public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
		return field_23155.collidable ? state.method_26172(world, pos, context) : class_259.method_1073();
	}

	public class_2464 method_9604(class_2680 state) { return class_2464.field_11458; }

	public boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) { return true; }

	public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos) { return state; }

	public class_2680 method_9598(class_2680 state, class_2470 rotation) { return state; }

	public class_2680 method_9569(class_2680 state, class_2415 mirror) { return state; }

	public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) { return class_1269.field_5811; }

	public void method_9615(class_2680 state, class_1937 world, class_2338 pos, class_2680 oldState, boolean notify) {
	}

	/** Drops the block entity when the block changes to another. */
	public void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
		if (state.method_31709() && !newState.method_27852(state.method_26204())) world.method_8544(pos);
	}

	/**
	 * Only the replaceable flag counts, unlike Minecraft, which also refuses when the held stack
	 * is this block's own item.
	 */
	public boolean method_9616(class_2680 state, class_1750 context) { return state.method_45474(); }

	public static class class_2251 {
		boolean collidable = true, opaque = true, replaceable, dropsNothing;
		float hardness, resistance;
		class_2498 soundGroup = class_2498.field_11544;

		public static class_2251 method_9637() { return new class_2251(); }

		public static class_2251 method_9630(class_4970 block) {
			class_2251 s = new class_2251(), o = block.field_23155;
			s.collidable = o.collidable;
			s.opaque = o.opaque;
			s.replaceable = o.replaceable;
			s.dropsNothing = o.dropsNothing;
			s.hardness = o.hardness;
			s.resistance = o.resistance;
			s.soundGroup = o.soundGroup;
			return s;
		}

		public class_2251 method_9634() {
			collidable = false;
			opaque = false;
			return this;
		}

		public class_2251 method_22488() {
			opaque = false;
			return this;
		}

		public class_2251 method_9626(class_2498 group) {
			soundGroup = group;
			return this;
		}

		public class_2251 method_9618() { return method_9632(0.0F); }

		public class_2251 method_9632(float strength) { return method_9629(strength, strength); }

		public class_2251 method_9629(float hardness, float resistance) {
			this.hardness = hardness;
			this.resistance = Math.max(0.0F, resistance);
			return this;
		}

		/**
		 * Only sets a flag here, where Minecraft points the block's loot table at the empty one.
		 */
		public class_2251 method_42327() {
			dropsNothing = true;
			return this;
		}

		public class_2251 method_51371() {
			replaceable = true;
			return this;
		}
	}
}
