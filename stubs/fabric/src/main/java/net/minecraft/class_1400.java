// Stand-in for Minecraft's ActiveTargetGoal (intermediary net.minecraft.class_1400), written from the mod's callers.
package net.minecraft;

import java.util.EnumSet;
import java.util.function.Predicate;

public class class_1400<T extends class_1309> extends class_1352 {
	private final class_1308 mob;
	private final Class<T> targetClass;
	private final int reciprocalChance;
	private final Predicate<class_1309> predicate;
	private class_1309 found;

	/**
	 * checkVisibility and checkCanNavigate are ignored, so targets behind walls or out of reach
	 * can be chosen, unlike Minecraft, which can require sight and a path.
	 */
	public class_1400(class_1308 mob, Class<T> targetClass, int reciprocalChance, boolean checkVisibility, boolean checkCanNavigate, Predicate<class_1309> predicate) {
		this.mob = mob;
		this.targetClass = targetClass;
		this.reciprocalChance = reciprocalChance;
		this.predicate = predicate;
		method_6265(EnumSet.of(class_4134.field_18408));
	}

	private double range() { return mob.method_26825(class_5134.field_23717); }

	@Override
	public boolean method_6264() {
		if (reciprocalChance > 0 && mob.method_6051().method_43048(reciprocalChance) != 0) return false;
		found = null;
		double best = Double.MAX_VALUE;
		for (T e : mob.method_37908().method_8390(targetClass, mob.method_5829().method_1009(range(), 4.0, range()), e -> e != mob)) {
			if (mob.method_18395(e) && (predicate == null || predicate.test(e)) && mob.method_5858(e) < best) {
				best = mob.method_5858(e);
				found = e;
			}
		}
		return found != null;
	}

	@Override
	public boolean method_6266() {
		class_1309 target = mob.method_5968();
		return target != null && mob.method_18395(target) && mob.method_5858(target) <= range() * range();
	}

	@Override
	public void method_6269() { mob.method_5980(found); }

	@Override
	public void method_6270() { mob.method_5980(null); }
}
