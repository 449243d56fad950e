// Stand-in for Minecraft's DamageTypes (intermediary net.minecraft.class_8111), written from the mod's callers.
package net.minecraft;

/**
 * Only nine of the game's damage type keys are declared here.
 */
public interface class_8111 {
	class_5321<class_8110> field_42345 = of("fall");
	class_5321<class_8110> field_42347 = of("out_of_world");
	class_5321<class_8110> ON_FIRE = of("on_fire");
	class_5321<class_8110> LIGHTNING_BOLT = of("lightning_bolt");
	class_5321<class_8110> MAGIC = of("magic");
	class_5321<class_8110> MOB_ATTACK = of("mob_attack");
	class_5321<class_8110> ARROW = of("arrow");
	class_5321<class_8110> EXPLOSION = of("explosion");
	class_5321<class_8110> PLAYER_EXPLOSION = of("player_explosion");

	private static class_5321<class_8110> of(String id) {
		return class_5321.method_29179(class_7924.field_42534, new class_2960("minecraft", id));
	}
}
