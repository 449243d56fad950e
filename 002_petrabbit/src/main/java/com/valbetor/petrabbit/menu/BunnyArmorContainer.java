/*
 * Maps a flat slot index space onto a RabbitTameData record so that menus can read and write a
 * rabbit's gear through the Container interface. Indices 0-3 go to armor, 4 to the backpack, 5 to
 * the feeding upgrade, and 6-41 to backpack storage at index minus 6. The container holds no item
 * state of its own, and all reads and writes go to the shared data object. Every write path
 * (m_6836_, m_7407_, m_8016_, m_6211_) ends in m_6596_, which reapplies RabbitConfig.applyStats so
 * the rabbit's stats follow its stored gear.
 */
package com.valbetor.petrabbit.menu;

import com.valbetor.petrabbit.config.RabbitConfig;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.registry.ModItems;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 虚拟容器，装备数据是单一事实来源。
 * 0-3 盔甲槽：头/胸/腿/脚
 *     4 背包槽：兔子背包物品
 *     5 Sophisticated 喂食升级：仅背包装备后激活
 *     6-41 兔子背包独立存储（4 行 × 9 列）
 */
public class BunnyArmorContainer implements Container {
    /**
     * Both ARMOR_SLOTS and BACKPACK_SLOT are 4, and they must stay aligned: m_8020_ and m_6836_
     * test slot < ARMOR_SLOTS before testing == BACKPACK_SLOT, so a larger armor count would hide
     * the backpack index.
     */
    public static final int ARMOR_SLOTS = 4;
    public static final int BACKPACK_SLOT = 4;
    public static final int FEEDING_UPGRADE_SLOT = 5;
    /**
     * Storage item index is the slot minus this value, so slot 6 maps to item 0 and slot 41 maps
     * to item 35.
     */
    public static final int BACKPACK_ITEMS_START = 6;
    // 4 armor + 1 backpack + 1 Sophisticated feeding upgrade + 36 backpack storage.
    public static final int SIZE = 42;

    private final Rabbit rabbit;
    private final RabbitTameData data;

    public BunnyArmorContainer(Rabbit rabbit, RabbitTameData data) {
        this.rabbit = rabbit;
        this.data = data;
    }

    /**
     * Reports all 42 indices regardless of whether a backpack is equipped; the menu's slot classes
     * gate storage access instead.
     */
    @Override public int m_6643_() { return SIZE; }

    @Override
    public boolean m_7983_() {
        for (int i = 0; i < ARMOR_SLOTS; i++) {
            if (!data.getArmor(i).m_41619_()) return false;
        }
        if (!data.getBackpack().m_41619_()) return false;
        if (!data.getFeedingUpgrade().m_41619_()) return false;
        // The literal 36 equals SIZE minus BACKPACK_ITEMS_START (42 - 6), so both must change
        // together.
        for (int i = 0; i < 36; i++) {
            if (!data.getBackpackItem(i).m_41619_()) return false;
        }
        return true;
    }

    /**
     * Checks run in the order armor, backpack, feeding upgrade; anything else falls through to
     * storage with no bounds check. For example, slot 20 reads item 14, and a negative slot goes
     * to getArmor.
     */
    @Override public ItemStack m_8020_(int slot) {
        if (slot < ARMOR_SLOTS) return data.getArmor(slot);
        if (slot == BACKPACK_SLOT) return data.getBackpack();
        if (slot == FEEDING_UPGRADE_SLOT) return data.getFeedingUpgrade();
        int backpackSlot = slot - BACKPACK_ITEMS_START;
        return data.getBackpackItem(backpackSlot);
    }

    /**
     * Calls m_41620_ on the stack returned by m_8020_. If that stack then reports m_41619_, the
     * slot is reset to f_41583_ through m_6836_, which also runs the backpack sync when the slot
     * is 4.
     */
    @Override public ItemStack m_7407_(int slot, int count) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack split = stack.m_41620_(count);
        if (stack.m_41619_()) m_6836_(slot, ItemStack.f_41583_);
        m_6596_();
        return split;
    }

    /**
     * Captures the stack before clearing, then writes f_41583_ through m_6836_ so that
     * slot-specific side effects, such as the backpack sync, still run.
     */
    @Override public ItemStack m_8016_(int slot) {
        ItemStack stack = m_8020_(slot);
        m_6836_(slot, ItemStack.f_41583_);
        m_6596_();
        return stack;
    }

    /**
     * Only a write to slot 4 calls syncBackpackState, and only when the rabbit is a
     * PetRabbitEntity; a plain Rabbit just has its data updated.
     */
    @Override public void m_6836_(int slot, ItemStack stack) {
        if (slot < ARMOR_SLOTS) data.setArmor(slot, stack);
        else if (slot == BACKPACK_SLOT) {
            data.setBackpack(stack);
            // 背包状态变化 -> 同步背包状态。
            if (rabbit instanceof PetRabbitEntity pet) {
                pet.syncBackpackState();
            }
        } else if (slot == FEEDING_UPGRADE_SLOT) data.setFeedingUpgrade(stack);
        else data.setBackpackItem(slot - BACKPACK_ITEMS_START, stack);
        m_6596_();
    }

    /**
     * Recomputes stats from the whole data object, not just the slot that changed.
     */
    @Override public void m_6596_() { RabbitConfig.applyStats(rabbit, data); }

    /**
     * All three conditions must hold: m_6084_ on the rabbit, ownership by the player, and m_20280_
     * to the rabbit below 64.
     */
    @Override public boolean m_6542_(Player player) {
        return rabbit.m_6084_() && data.isOwner(player) && player.m_20280_(rabbit) < 64;
    }

    /**
     * Writes the data setters directly instead of going through m_6836_, so syncBackpackState is
     * not called here; stats are reapplied once at the end.
     */
    @Override public void m_6211_() {
        for (int i = 0; i < ARMOR_SLOTS; i++) data.setArmor(i, ItemStack.f_41583_);
        data.setBackpack(ItemStack.f_41583_);
        data.setFeedingUpgrade(ItemStack.f_41583_);
        for (int i = 0; i < 36; i++) data.setBackpackItem(i, ItemStack.f_41583_);
        m_6596_();
    }

    public Rabbit getRabbit() { return rabbit; }
    public RabbitTameData getData() { return data; }
    public boolean isBackpackEquipped() { return data.hasBackpack(); }

    public boolean isBackpackItem(ItemStack stack) {
        return stack.m_150930_(ModItems.BUNNY_BACKPACK.get());
    }

    /**
     * Matches by registry id rather than by item class. The namespace must be
     * sophisticatedbackpacks and the path feeding_upgrade or advanced_feeding_upgrade; a null
     * registry key is rejected.
     */
    public static boolean isSophisticatedFeedingUpgrade(ItemStack stack) {
        if (stack.m_41619_()) return false;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id == null || !"sophisticatedbackpacks".equals(id.m_135827_())) return false;
        String path = id.m_135815_();
        return "feeding_upgrade".equals(path) || "advanced_feeding_upgrade".equals(path);
    }
}
