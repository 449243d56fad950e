/*
 * Builds the container menu for a poop cleaner entity: a four-by-eight grid over the cleaner's
 * item handler, then the player's three inventory rows and hotbar. The client builds it from the
 * entity id sent with the open request, the server from the entity itself, and both add slots in
 * the same order so indices match. The validity check ends the menu once the cleaner is missing,
 * dead or out of reach, and shift-click moves stacks between the cleaner's slots and the player's.
 */
package com.valbetor.petrabbit.menu;

import com.valbetor.petrabbit.entity.BunnyPoopCleanerEntity;
import com.valbetor.petrabbit.registry.ModMenus;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

public class BunnyPoopCleanerMenu extends AbstractContainerMenu {
    private static final int CLEANER_SLOTS = BunnyPoopCleanerEntity.INVENTORY_SIZE;
    private final BunnyPoopCleanerEntity cleaner;

    public BunnyPoopCleanerMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        // The server writes the cleaner's entity id when it opens the screen.
        this(id, inv, cleaner(inv.f_35978_.m_9236_(), buf.readInt()));
    }

    public BunnyPoopCleanerMenu(int id, Inventory inv, BunnyPoopCleanerEntity cleaner) {
        super(ModMenus.BUNNY_POOP_CLEANER.get(), id);
        this.cleaner = cleaner;
        // Without a cleaner an empty handler keeps the slot layout, and m_6875_ then fails.
        ItemStackHandler items = cleaner == null ? new ItemStackHandler(CLEANER_SLOTS) : cleaner.getCleanerInventory();
        // The cleaner's slots are added first, so menu indices below CLEANER_SLOTS are the
        // cleaner's, as shift-click assumes; for example, row 1, column 2 is index 10 at x 53, y
        // 36.
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 8; col++) {
                m_38897_(new SlotItemHandler(items, col + row * 8, 17 + col * 18, 18 + row * 18));
            }
        }
        // Main inventory rows hold inventory indices 9 to 35; the hotbar, indices 0 to 8, follows
        // at y 162.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 104 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(inv, col, 8 + col * 18, 162));
        }
    }

    /**
     * Null when no entity has that id in the level or it is another kind.
     */
    private static BunnyPoopCleanerEntity cleaner(Level level, int entityId) {
        return level.m_6815_(entityId) instanceof BunnyPoopCleanerEntity cleaner ? cleaner : null;
    }

    @Override
    public boolean m_6875_(Player player) {
        // 64 is a squared distance, so the reach is 8 blocks.
        return this.cleaner != null && this.cleaner.m_6084_() && player.m_20280_(this.cleaner) <= 64.0D;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        // Cleaner items go to the player inventory from the end; player items go to the cleaner.
        boolean moved = index < CLEANER_SLOTS
                ? this.m_38903_(stack, CLEANER_SLOTS, this.f_38839_.size(), true)
                : this.m_38903_(stack, 0, CLEANER_SLOTS, false);
        // Returning the empty stack tells the caller nothing moved, so it stops repeating the
        // move.
        if (!moved) return ItemStack.f_41583_;
        // An emptied source slot is cleared; a partly moved one is only marked changed so its new
        // count syncs.
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_); else slot.m_6654_();
        return copy;
    }
}
