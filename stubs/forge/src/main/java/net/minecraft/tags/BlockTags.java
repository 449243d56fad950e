// Stand-in for Minecraft's BlockTags (Mojang name), written from the mod's callers.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
	public static final TagKey<Block> f_13029_ = tag("sand");
	public static final TagKey<Block> f_198156_ = tag("terracotta");
	public static final TagKey<Block> f_13073_ = tag("crops");
	public static final TagKey<Block> f_13104_ = tag("saplings");
	public static final TagKey<Block> f_184228_ = tag("rabbits_spawnable_on");

	private static TagKey<Block> tag(String name) { return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation(name)); }
}
