// Stand-in for Minecraft's BuiltInRegistries (Mojang name), written from the mod's callers.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BuiltInRegistries {
	/**
	 * These registries start empty, so only what callers register is present, unlike the game,
	 * which fills them with its own blocks, items and other entries.
	 */
	public static final Registry<Block> f_256975_ = new MappedRegistry<>(Registries.f_256747_);
	public static final Registry<Item> f_257033_ = new MappedRegistry<>(Registries.f_256913_);
	public static final Registry<EntityType<?>> f_256780_ = new MappedRegistry<>(Registries.f_256939_);
	public static final Registry<BlockEntityType<?>> f_257049_ = new MappedRegistry<>(Registries.f_256922_);
	public static final Registry<MenuType<?>> f_256818_ = new MappedRegistry<>(Registries.f_256798_);
	public static final Registry<SoundEvent> f_256894_ = new MappedRegistry<>(Registries.f_256840_);
	public static final Registry<Enchantment> f_256876_ = new MappedRegistry<>(Registries.f_256762_);
	public static final Registry<CreativeModeTab> f_279662_ = new MappedRegistry<>(Registries.f_279569_);
	public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = f_257049_;
	public static final Registry<Enchantment> ENCHANTMENT = f_256876_;
}
