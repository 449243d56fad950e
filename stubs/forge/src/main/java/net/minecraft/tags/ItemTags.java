// Stand-in for Minecraft's ItemTags (Mojang name), written from the mod's callers.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
	public static final TagKey<Item> f_271138_ = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("shovels"));
}
