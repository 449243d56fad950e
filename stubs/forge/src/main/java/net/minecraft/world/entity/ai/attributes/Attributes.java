// Stand-in for Minecraft's Attributes (Mojang name), written from the mod's callers.
package net.minecraft.world.entity.ai.attributes;

/**
 * Only nine attributes here; the game defines others too, such as flying speed and attack
 * knockback.
 */
public class Attributes {
	public static final Attribute f_22276_ = new Attribute("generic.max_health", 20.0, 1.0, 1024.0);
	public static final Attribute f_22277_ = new Attribute("generic.follow_range", 32.0, 0.0, 2048.0);
	public static final Attribute f_22278_ = new Attribute("generic.knockback_resistance", 0.0, 0.0, 1.0);
	public static final Attribute f_22279_ = new Attribute("generic.movement_speed", 0.7, 0.0, 1024.0);
	public static final Attribute f_22281_ = new Attribute("generic.attack_damage", 2.0, 0.0, 2048.0);
	public static final Attribute f_22283_ = new Attribute("generic.attack_speed", 4.0, 0.0, 1024.0);
	public static final Attribute f_22284_ = new Attribute("generic.armor", 0.0, 0.0, 30.0);
	public static final Attribute f_22285_ = new Attribute("generic.armor_toughness", 0.0, 0.0, 20.0);
	public static final Attribute f_22286_ = new Attribute("generic.luck", 0.0, -1024.0, 1024.0);
}
