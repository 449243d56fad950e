// Stand-in for Minecraft's MobEntity (intermediary net.minecraft.class_1308), written from the mod's callers.
package net.minecraft;

public abstract class class_1308 extends class_1309 {
	private final class_1799[] hands = {class_1799.field_8037, class_1799.field_8037};
	private final class_1799[] armor = {class_1799.field_8037, class_1799.field_8037, class_1799.field_8037, class_1799.field_8037};
	private final float[] dropChances = {0.085F, 0.085F, 0.085F, 0.085F, 0.085F, 0.085F};
	protected final class_1355 field_6201 = new class_1355();
	protected final class_1355 field_6185 = new class_1355();
	protected int field_6194;
	private final class_1408 navigation;
	private final class_1333 lookControl;
	private class_1309 target;
	private boolean persistent;

	protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
		super(type, world);
		navigation = method_5965(world);
		lookControl = new class_1333(this);
		if (world != null && !world.method_8608()) method_5959();
	}

	public static class_5132.class_5133 method_26828() {
		return method_26827().method_26868(class_5134.field_23717, 16.0);
	}

	protected class_1408 method_5965(class_1937 world) { return new class_1408(this, world); }

	protected void method_5959() {
	}

	/** Runs the AI: target goals, goals, navigation, the mob's own tick and its look control. */
	@Override
	protected void method_6023() {
		// Unlike Minecraft, no move control, jump control or sensing is ticked here.
		checkDespawn();
		if (method_31481()) return;
		field_6185.method_6275();
		field_6201.method_6275();
		navigation.method_6360();
		method_5958();
		lookControl.method_6231();
	}

	protected void method_5958() {
	}

	private void checkDespawn() {
		if (persistent || method_17326() || !(method_37908() instanceof class_3218 world)) return;
		double nearest = Double.MAX_VALUE;
		for (class_3222 player : world.method_18456()) nearest = Math.min(nearest, method_5858(player));
		// Only the instant removal beyond 128 blocks of every player is kept here; Minecraft also
		// removes some mobs at random between 32 and 128 blocks, and removes mobs barred from
		// peaceful difficulty.
		if (nearest != Double.MAX_VALUE && nearest > 128 * 128 && method_5974(nearest)) method_31472();
	}

	public boolean method_5974(double distanceSquared) { return true; }

	public boolean method_17326() { return method_5765(); }

	public void method_5971() { persistent = true; }

	protected boolean method_23734() { return false; }

	public class_1408 method_5942() { return navigation; }

	public class_1333 method_5988() { return lookControl; }

	public int method_5986() { return 40; }

	public class_1309 method_5968() { return target; }

	public void method_5980(class_1309 target) { this.target = target; }

	public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 reason, class_1315 data, class_2487 nbt) {
		return data;
	}

	/**
	 * Minecraft tests the whole bounding box for fluid and for other entities; here only two
	 * points are checked for solid blocks and one block position for fluid.
	 */
	public boolean method_5957(class_4538 world) {
		return !solidAt(method_23317(), method_23318(), method_23321()) && !solidAt(method_23317(), method_23318() + method_17682() * 0.9, method_23321())
				&& world.method_8316(method_24515()).method_15769();
	}

	// ---- interaction ----

	@Override
	public final class_1269 method_5688(class_1657 player, class_1268 hand) {
		return method_5805() ? method_5992(player, hand) : class_1269.field_5811;
	}

	protected class_1269 method_5992(class_1657 player, class_1268 hand) { return class_1269.field_5811; }

	// ---- combat ----

	@Override
	public boolean method_6121(class_1297 target) {
		// Only the attack-damage attribute counts here; Minecraft also adds enchantment damage,
		// knockback and fire aspect.
		float damage = (float) method_26825(class_5134.field_23721);
		boolean hit = target.method_5643(method_48923().method_48812(this), damage);
		if (hit) method_6114(target);
		return hit;
	}

	// ---- equipment ----

	private static int index(class_1304 slot) { return slot.ordinal(); }

	@Override
	public class_1799 method_6118(class_1304 slot) {
		return slot.ordinal() < 2 ? hands[slot.ordinal()] : armor[slot.ordinal() - 2];
	}

	@Override
	public void method_5673(class_1304 slot, class_1799 stack) {
		if (slot.ordinal() < 2) hands[slot.ordinal()] = stack;
		else armor[slot.ordinal() - 2] = stack;
	}

	public void method_5946(class_1304 slot, float chance) { dropChances[index(slot)] = chance; }

	@Override
	protected void method_6099(class_1282 source, int lootingMultiplier, boolean allowDrops) {
		for (class_1304 slot : class_1304.values()) {
			class_1799 stack = method_6118(slot);
			float chance = dropChances[index(slot)];
			// Looting, the curse of vanishing and the random wear Minecraft gives dropped gear are
			// all ignored here.
			if (!stack.method_7960() && (allowDrops || chance > 1.0F) && method_6051().method_43057() < chance) {
				method_5775(stack);
				method_5673(slot, class_1799.field_8037);
			}
		}
	}

	// ---- saving ----

	private static class_2499 stacks(class_1799[] stacks) {
		class_2499 list = new class_2499();
		for (class_1799 stack : stacks) list.add(stack.method_7953(new class_2487()));
		return list;
	}

	private static void readStacks(class_2499 list, class_1799[] into) {
		for (int i = 0; i < into.length && i < list.size(); i++) into[i] = class_1799.method_7915(list.method_10602(i));
	}

	@Override
	public void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		// Drop chances are neither saved nor loaded here, unlike Minecraft, so they return to
		// 0.085 after a reload.
		nbt.method_10566("HandItems", stacks(hands));
		nbt.method_10566("ArmorItems", stacks(armor));
		nbt.method_10556("PersistenceRequired", persistent);
	}

	@Override
	public void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		readStacks(nbt.method_10554("HandItems", 10), hands);
		readStacks(nbt.method_10554("ArmorItems", 10), armor);
		persistent = nbt.method_10577("PersistenceRequired");
	}
}
