/*
 * Keeps two waste counters for a bunny toilet, each capped at CAPACITY (64). Poop is held as real
 * items in a one-slot ItemStackHandler, and urine is a plain int. Callers add waste with addPoop
 * and addUrine, take urine back with takeUrineBottle, and empty the poop with drainDrops, while
 * BunnyToiletMenu reads urine through the one-value ContainerData. The same handler is shared
 * through the Forge item-handler capability, so items other blocks move in or out change the same
 * count the menu shows. Both values are written under the "Poop" and "Urine" tags and read back
 * with urine clamped.
 */
package com.valbetor.petrabbit.block.entity;

import com.valbetor.petrabbit.menu.BunnyToiletMenu;
import com.valbetor.petrabbit.registry.ModBlockEntities;
import com.valbetor.petrabbit.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BunnyToiletBlockEntity extends BlockEntity implements MenuProvider {
    public static final int CAPACITY = 64;
    private static final String POOP_TAG = "Poop";
    private static final String URINE_TAG = "Urine";

    /**
     * The slot limit is CAPACITY, and isItemValid accepts only bunny poop, so insertItem hands
     * back any other item unchanged; each content change is forwarded to the block entity.
     */
    private final ItemStackHandler poopItems = new ItemStackHandler(1) {
        @Override
        public int getSlotLimit(int slot) {
            return CAPACITY;
        }

        @Override
        public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            return stack.m_150930_(ModItems.BUNNY_POOP.get());
        }

        @Override
        protected void onContentsChanged(int slot) {
            BunnyToiletBlockEntity.this.m_6596_();
        }
    };
    /**
     * Rebuilt in reviveCaps, because once invalidateCaps has invalidated this LazyOptional it
     * cannot be handed out again.
     */
    private LazyOptional<ItemStackHandler> itemHandler = LazyOptional.of(() -> this.poopItems);
    private int urine;
    /**
     * Index 0 is urine; other indexes read 0 and ignore writes, and writes go through setUrine so
     * synced values are clamped as well.
     */
    private final ContainerData data = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            return index == 0 ? BunnyToiletBlockEntity.this.urine : 0;
        }

        @Override
        public void m_8050_(int index, int value) {
            if (index == 0) {
                BunnyToiletBlockEntity.this.setUrine(value);
            }
        }

        @Override
        public int m_6499_() {
            return 1;
        }
    };

    public BunnyToiletBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BUNNY_TOILET.get(), pos, state);
    }

    public ItemStackHandler getPoopItems() {
        return this.poopItems;
    }

    public ContainerData getData() {
        return this.data;
    }

    /**
     * Reads the live slot, so poop added or removed through the capability is counted too.
     */
    public int getPoopCount() {
        return this.poopItems.getStackInSlot(0).m_41613_();
    }

    public int getUrine() {
        return this.urine;
    }

    public void setUrine(int value) {
        // Clamps to the range 0 to 64: setUrine(70) stores 64 and setUrine(-3) stores 0.
        this.urine = Math.max(0, Math.min(CAPACITY, value));
        this.m_6596_();
    }

    public boolean canAddPoop() {
        return this.getPoopCount() < CAPACITY;
    }

    public boolean canAddUrine() {
        return this.urine < CAPACITY;
    }

    public boolean addPoop() {
        // Inserts one item for real, not simulated; success means nothing came back, so a full
        // slot leaves the state unchanged and returns false.
        ItemStack remaining = this.poopItems.insertItem(0, new ItemStack(ModItems.BUNNY_POOP.get()), false);
        boolean added = remaining.m_41619_();
        if (added) {
            this.m_6596_();
        }
        return added;
    }

    public boolean addUrine() {
        if (!this.canAddUrine()) {
            return false;
        }
        // canAddUrine is checked first, so the count stops at 64.
        this.urine++;
        this.m_6596_();
        return true;
    }

    public boolean takeUrineBottle() {
        // Refuses at zero, so one unit is withdrawn per call and urine never goes below 0.
        if (this.urine <= 0) {
            return false;
        }
        this.urine--;
        this.m_6596_();
        return true;
    }

    public Container drainDrops() {
        SimpleContainer container = new SimpleContainer(1);
        // The stack is put into the new container before the slot is cleared, so the caller still
        // receives the items once the handler is empty.
        container.m_6836_(0, this.poopItems.getStackInSlot(0).m_41777_());
        this.poopItems.setStackInSlot(0, ItemStack.f_41583_);
        return container;
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("petrabbit.menu.bunny_toilet");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        return new BunnyToiletMenu(id, inventory, this);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.poopItems.deserializeNBT(tag.m_128469_(POOP_TAG));
        // Clamped like setUrine, so a stored value outside 0 to 64 is corrected on load.
        this.urine = Math.max(0, Math.min(CAPACITY, tag.m_128451_(URINE_TAG)));
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_(POOP_TAG, this.poopItems.serializeNBT());
        tag.m_128405_(URINE_TAG, this.urine);
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        // Adds the same Poop and Urine entries that the save method above writes.
        m_183515_(tag);
        return tag;
    }

    @Override
    @NotNull
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap) {
        // Every side, including a null side, gets the same handler.
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            return this.itemHandler.cast();
        }
        return super.getCapability(cap);
    }

    @Override
    @NotNull
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            return this.itemHandler.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Invalidating the handler after the base class means holders of the old LazyOptional stop
        // using it.
        this.itemHandler.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        this.itemHandler = LazyOptional.of(() -> this.poopItems);
    }
}
