// Stand-in for Minecraft's ChestBlockEntity (Mojang name), written from the mod's callers.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** A 27-slot chest; opening it fills it from its loot table first. */
public class ChestBlockEntity extends RandomizableContainerBlockEntity implements MenuProvider {
	static final BlockEntityType<ChestBlockEntity> TYPE = Registry.m_122961_(BuiltInRegistries.f_257049_, "chest",
			BlockEntityType.Builder.m_155273_(ChestBlockEntity::new, Blocks.f_50087_).m_58966_(null));
	private final ItemStack[] items = new ItemStack[27];

	public ChestBlockEntity(BlockPos pos, BlockState state) {
		super(TYPE, pos, state);
		m_6211_();
	}

	@Override
	public int m_6643_() { return items.length; }

	@Override
	public boolean m_7983_() { return Arrays.stream(items).allMatch(ItemStack::m_41619_); }

	/**
	 * Reads the slot without rolling the loot table first, whereas the game's getItem, removeItem
	 * and setItem roll it; here only opening the menu does.
	 */
	@Override
	public ItemStack m_8020_(int slot) { return items[slot]; }

	@Override
	public ItemStack m_7407_(int slot, int count) {
		ItemStack taken = items[slot].m_41620_(count);
		m_6596_();
		return taken;
	}

	@Override
	public ItemStack m_8016_(int slot) {
		ItemStack old = items[slot];
		items[slot] = ItemStack.f_41583_;
		return old;
	}

	@Override
	public void m_6836_(int slot, ItemStack stack) {
		items[slot] = stack;
		m_6596_();
	}

	@Override
	public boolean m_6542_(Player player) { return !m_58901_() && player.m_20275_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5) <= 64.0; }

	@Override
	public void m_6211_() { Arrays.fill(items, ItemStack.f_41583_); }

	@Override
	public Component m_5446_() { return Component.m_237115_("container.chest"); }

	@Override
	public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
		m_59640_(player);
		return new ChestMenu(id, inventory, this);
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		m_6211_();
		ListTag list = tag.m_128437_("Items", 10);
		// A Slot value of 27 or more throws here, whereas the game's loader skips slots outside
		// the chest.
		for (int i = 0; i < list.size(); i++) items[list.m_128728_(i).m_128445_("Slot") & 255] = ItemStack.m_41712_(list.m_128728_(i));
	}

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		ListTag list = new ListTag();
		for (int i = 0; i < items.length; i++) {
			if (items[i].m_41619_()) continue;
			CompoundTag item = items[i].m_41739_(new CompoundTag());
			item.m_128344_("Slot", (byte) i);
			list.add(item);
		}
		tag.m_128365_("Items", list);
	}
}
