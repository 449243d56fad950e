// Stand-in for Forge's ForgeRegistries, written from the mod's callers.
package net.minecraftforge.registries;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Each field only wraps the matching vanilla built-in registry, not a Forge registry.
 */
public class ForgeRegistries {
	public static final IForgeRegistry<Block> BLOCKS = () -> BuiltInRegistries.f_256975_;
	public static final IForgeRegistry<Item> ITEMS = () -> BuiltInRegistries.f_257033_;
	public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = () -> BuiltInRegistries.f_256780_;
	public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = () -> BuiltInRegistries.f_257049_;
	public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = () -> BuiltInRegistries.f_256894_;
}
