// Stand-in for Minecraft's EnchantedBookItem (Mojang name), written from the mod's callers.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

public class EnchantedBookItem extends Item {
	public EnchantedBookItem(Item.Properties properties) {
		super(properties);
	}

	@Override
	public boolean m_5812_(ItemStack stack) { return true; }

	public static ListTag m_41163_(ItemStack stack) {
		CompoundTag tag = stack.m_41783_();
		return tag == null ? new ListTag() : tag.m_128437_("StoredEnchantments", 10);
	}

	/** Stores the enchantment, keeping the higher level if the book already has it. */
	public static void m_41153_(ItemStack stack, EnchantmentInstance instance) {
		ListTag list = m_41163_(stack);
		ResourceLocation id = EnchantmentHelper.m_182432_(instance.f_44947_);
		for (int i = 0; i < list.size(); i++) {
			CompoundTag entry = list.m_128728_(i);
			if (id.equals(EnchantmentHelper.m_182446_(entry))) {
				if (EnchantmentHelper.m_182438_(entry) < instance.f_44948_) EnchantmentHelper.m_182440_(entry, instance.f_44948_);
				return;
			}
		}
		list.add(EnchantmentHelper.m_182443_(id, instance.f_44948_));
		stack.m_41784_().m_128365_("StoredEnchantments", list);
	}

	public static ItemStack m_41161_(EnchantmentInstance instance) {
		ItemStack stack = new ItemStack(Items.f_42690_);
		m_41153_(stack, instance);
		return stack;
	}

	public static ListTag getEnchantments(ItemStack stack) { return m_41163_(stack); }

	public static ItemStack createForEnchantment(EnchantmentInstance instance) { return m_41161_(instance); }
}
