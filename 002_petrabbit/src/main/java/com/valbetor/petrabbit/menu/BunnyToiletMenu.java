/*
 * Builds the container menu for a toilet block entity, either from a block position read off a
 * network buffer or from an entity passed in directly. When no toilet entity is found, the menu
 * falls back to a new one-slot handler and one-value data so it can still be built. Slot 0 wraps
 * the toilet's poop handler, and slots 1 to 36 wrap the player's inventory. m_7648_ only moves
 * stacks out of slot 0 into those player slots. m_6875_ requires a toilet entity to still be at
 * pos and the player to be within the threshold.
 */
package com.valbetor.petrabbit.menu;

import com.valbetor.petrabbit.block.entity.BunnyToiletBlockEntity;
import com.valbetor.petrabbit.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

public class BunnyToiletMenu extends AbstractContainerMenu {
    private final Level level;
    private final BlockPos pos;
    private final ContainerData data;

    public BunnyToiletMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        // The position from the buffer is looked up in the player's level, and a missing or
        // different block entity becomes null.
        this(id, inv, blockEntity(inv.f_35978_.m_9236_(), buf.m_130135_()));
    }

    public BunnyToiletMenu(int id, Inventory inv, BunnyToiletBlockEntity toilet) {
        super(ModMenus.BUNNY_TOILET.get(), id);
        this.level = inv.f_35978_.m_9236_();
        // With a null toilet, pos stays at BlockPos.f_121853_, so m_6875_ fails unless a toilet
        // entity happens to be there.
        this.pos = toilet == null ? BlockPos.f_121853_ : toilet.m_58899_();
        this.data = toilet == null ? new SimpleContainerData(1) : toilet.getData();
        ItemStackHandler items = toilet == null ? new ItemStackHandler(1) : toilet.getPoopItems();

        m_38897_(new SlotItemHandler(items, 0, 48, 27) {
            @Override public boolean m_5857_(ItemStack stack) { return false; }
        });

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices start at 9, so row 1, col 2 maps to index 2+9+9=20, drawn at x
                // 8+36=44 and y 76+18=94.
                m_38897_(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 76 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Indices 0 to 8 form a separate row at y 134, below the three-row grid.
            m_38897_(new Slot(inv, col, 8 + col * 18, 134));
        }
        // Registers data so that getUrine can read value 0 from it.
        m_38884_(data);
    }

    private static BunnyToiletBlockEntity blockEntity(Level level, BlockPos pos) {
        BlockEntity be = level.m_7702_(pos);
        return be instanceof BunnyToiletBlockEntity toilet ? toilet : null;
    }

    public int getUrine() {
        return data.m_6413_(0);
    }

    @Override
    public boolean m_6875_(Player player) {
        // The player value is taken at the block centre (+0.5 on each axis) and compared with the
        // threshold 64.
        return level.m_7702_(pos) instanceof BunnyToiletBlockEntity
                && player.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) <= 64.0D;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack copy = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot != null && slot.m_6657_()) {
            ItemStack stack = slot.m_7993_();
            copy = stack.m_41777_();
            // Any slot other than 0 returns empty, so moving a stack out of a player slot does
            // nothing.
            if (index != 0) return ItemStack.f_41583_;
            // Targets indices 1 to size, which covers all 36 player slots added after slot 0.
            if (!this.m_38903_(stack, 1, this.f_38839_.size(), true)) return ItemStack.f_41583_;
            // A fully moved stack leaves slot 0 set to the empty stack.
            if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_); else slot.m_6654_();
        }
        return copy;
    }
}
