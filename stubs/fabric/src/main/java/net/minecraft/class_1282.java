// Stand-in for Minecraft's DamageSource (intermediary net.minecraft.class_1282), written from the mod's callers.
package net.minecraft;

public class class_1282 {
	private final class_8110 type;
	private final class_1297 source;
	private final class_1297 attacker;

	public class_1282(class_8110 type, class_1297 source, class_1297 attacker) {
		this.type = type;
		this.source = source;
		this.attacker = attacker;
	}

	public String method_5525() { return type.msgId(); }

	public class_1297 method_5526() { return source; }

	public class_1297 method_5529() { return attacker; }

	public boolean method_49708(class_5321<class_8110> key) { return type.key().equals(key); }

	public boolean method_48789(class_6862<class_8110> tag) { return tag.contains(type.key().method_29177()); }

	public boolean bypassesArmor() { return type.bypassesArmor(); }

	@Override
	public String toString() { return "DamageSource (" + method_5525() + ")"; }
}
