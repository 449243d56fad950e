// Stand-in for Minecraft's DamageSources (intermediary net.minecraft.class_8109), written from the mod's callers.
package net.minecraft;

/**
 * Damage types are built here, not read from the world's registry; armor bypass is a flag on the
 * type, where the game uses damage type tags; each call returns a new source, not a shared one.
 */
public class class_8109 {
	private final class_8110 fall = type(class_8111.field_42345, "fall", true);
	private final class_8110 outOfWorld = type(class_8111.field_42347, "outOfWorld", true);
	private final class_8110 onFire = type(class_8111.ON_FIRE, "onFire", true);
	private final class_8110 lightning = type(class_8111.LIGHTNING_BOLT, "lightningBolt", false);
	private final class_8110 magic = type(class_8111.MAGIC, "magic", true);
	private final class_8110 mobAttack = type(class_8111.MOB_ATTACK, "mob", false);
	private final class_8110 arrow = type(class_8111.ARROW, "arrow", false);
	private final class_8110 explosion = type(class_8111.EXPLOSION, "explosion", false);
	private final class_8110 playerExplosion = type(class_8111.PLAYER_EXPLOSION, "explosion.player", false);

	private static class_8110 type(class_5321<class_8110> key, String msgId, boolean bypassesArmor) {
		return new class_8110(key, msgId, bypassesArmor);
	}

	public class_1282 fall() { return new class_1282(fall, null, null); }

	public class_1282 outOfWorld() { return new class_1282(outOfWorld, null, null); }

	public class_1282 onFire() { return new class_1282(onFire, null, null); }

	public class_1282 lightningBolt() { return new class_1282(lightning, null, null); }

	public class_1282 method_48831() { return new class_1282(magic, null, null); }

	public class_1282 method_48812(class_1309 attacker) { return new class_1282(mobAttack, attacker, attacker); }

	public class_1282 arrow(class_1676 arrow, class_1297 attacker) { return new class_1282(this.arrow, arrow, attacker); }

	public class_1282 method_48819(class_1297 source, class_1297 attacker) {
		return new class_1282(attacker instanceof class_1657 ? playerExplosion : explosion, source, attacker);
	}
}
