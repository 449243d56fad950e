// Stand-in for Minecraft's DamageTypeTags (intermediary net.minecraft.class_8103), written from the mod's callers.
package net.minecraft;

public interface class_8103 {
	class_6862<class_8110> field_42249 = class_6862.method_40092(class_7924.field_42534, new class_2960("minecraft", "is_explosion"));
}
