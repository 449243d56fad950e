// Stand-in for Minecraft's EnchantmentHelper (Mojang name), written from the mod's callers.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
	public static ResourceLocation m_182432_(Enchantment enchantment) { return BuiltInRegistries.f_256876_.m_7981_(enchantment); }

	public static ResourceLocation m_182446_(CompoundTag entry) { return ResourceLocation.m_135820_(entry.m_128461_("id")); }

	/**
	 * Returns the stored level as it is, while the game clamps it to 0 through 255, so a stored
	 * 300 reads as 300 here and 255 in the game.
	 */
	public static int m_182438_(CompoundTag entry) { return entry.m_128451_("lvl"); }

	public static void m_182440_(CompoundTag entry, int level) { entry.m_128376_("lvl", (short) level); }

	public static CompoundTag m_182443_(ResourceLocation id, int level) {
		CompoundTag entry = new CompoundTag();
		entry.m_128359_("id", String.valueOf(id));
		m_182440_(entry, level);
		return entry;
	}

	public static int m_44843_(Enchantment enchantment, ItemStack stack) {
		ListTag list = stack.m_41785_();
		ResourceLocation id = m_182432_(enchantment);
		for (int i = 0; i < list.size(); i++) {
			if (id != null && id.equals(m_182446_(list.m_128728_(i)))) return m_182438_(list.m_128728_(i));
		}
		return 0;
	}

	public static int m_44930_(LivingEntity entity) {
		Enchantment looting = BuiltInRegistries.f_256876_.m_7745_(new ResourceLocation("looting"));
		return looting == null ? 0 : m_44843_(looting, entity.m_21205_());
	}

	/** Extra melee damage from the stack's enchantments against that kind of mob. */
	public static float m_44833_(ItemStack stack, MobType type) {
		float bonus = 0;
		ListTag list = stack.m_41785_();
		for (int i = 0; i < list.size(); i++) {
			Enchantment e = BuiltInRegistries.f_256876_.m_7745_(m_182446_(list.m_128728_(i)));
			if (e != null) bonus += e.m_7335_(m_182438_(list.m_128728_(i)), type);
		}
		return bonus;
	}
}
