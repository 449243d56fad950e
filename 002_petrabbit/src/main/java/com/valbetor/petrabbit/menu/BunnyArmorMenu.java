/*
 * Builds the menu for a pet rabbit's gear. Six gear slots and a 4x9 storage grid are backed by a
 * Container and added first, then the player's 27 inventory and 9 hotbar slots, so menu indices
 * 0-41 equal container indices and 42-77 belong to the player. The FriendlyByteBuf constructor
 * reads an entity id, and findContainer resolves it to a BunnyArmorContainer or falls back to an
 * empty SimpleContainer. Four DataSlots carry the attack mode, crop boost and personality flags
 * and are refreshed from RabbitTameData before each m_38946_. Button clicks (m_6366_) toggle data,
 * sync trackers and give feedback, while m_7648_ routes shift-moved items between the player and
 * the gear.
 */
package com.valbetor.petrabbit.menu;

import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.handler.WeirdHandler;
import com.valbetor.petrabbit.network.SyncStarbondPacket;
import com.valbetor.petrabbit.registry.ModItems;
import com.valbetor.petrabbit.registry.ModMenus;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * 兔子装备界面：
 * - 装备槽（盔甲 4 槽 + 背包 1 槽 + Sophisticated 喂食升级 1 槽）；
 * - 兔子背包独立存储 4 行 × 9 列；
 * - 按钮：攻击模式 / 作物加速开关。
 */
public class BunnyArmorMenu extends AbstractContainerMenu {
    /**
     * These button ids are compared against buttonId in m_6366_; any other id is ignored and
     * returns false.
     */
    public static final int BUTTON_ATTACK_MODE = 0;
    public static final int BUTTON_CROP_BOOST  = 1;

    // -- GUI / 槽 尺寸 -----------------------------------------------------
    public static final int GUI_WIDTH  = 248;
    public static final int GUI_HEIGHT = 276;
    public static final int SLOT_SIZE  = 18;
    /**
     * slotX and slotY add this offset to visual coordinates, so ARMOR_SLOT_X 16 becomes slot x 17
     * and ARMOR_HEAD_Y 26 becomes slot y 27.
     */
    public static final int ITEM_SLOT_OFFSET = 1;

    // -- 左侧盔甲槽 ---------------------------------------------------------
    public static final int ARMOR_SLOT_X    = 16;
    public static final int ARMOR_HEAD_Y    = 26;
    public static final int ARMOR_CHEST_Y   = 46;
    public static final int ARMOR_LEGS_Y    = 66;
    public static final int ARMOR_FEET_Y    = 86;

    // -- 兔子实体预览区 -------------------------------------------------------
    public static final int RABBIT_PREVIEW_X = 52;
    public static final int RABBIT_PREVIEW_Y = 23;
    public static final int RABBIT_PREVIEW_W = 74;
    public static final int RABBIT_PREVIEW_H = 84;

    // -- 背包/喂食升级装备槽 -------------------------------------------------
    public static final int BUNNY_BACKPACK_SLOT_X = 202;
    public static final int BUNNY_BACKPACK_SLOT_Y = 36;
    public static final int FEEDING_UPGRADE_SLOT_X = 202;
    public static final int FEEDING_UPGRADE_SLOT_Y = 74;

    // -- 兔子背包独立存储：4 行 × 9 列 ---------------------------------------
    public static final int BACKPACK_GRID_X     = 43;
    public static final int BACKPACK_GRID_Y     = 116;
    public static final int BACKPACK_GRID_COLUMNS = 9;
    public static final int BACKPACK_GRID_ROWS  = 4;

    // -- 玩家物品栏 -----------------------------------------------------------
    public static final int PLAYER_INVENTORY_X  = 43;
    public static final int PLAYER_INVENTORY_Y  = 196;
    public static final int PLAYER_HOTBAR_Y     = 252;

    private final Container gear;
    /**
     * Set to -1 when the menu is built from a Container without an id.
     */
    private final int previewRabbitId;
    /**
     * Each DataSlot holds 1 or 0, written by refreshControlData and m_6366_ and read by the is/has
     * accessors below.
     */
    private final DataSlot attackMode = DataSlot.m_39401_();
    private final DataSlot cropBoost  = DataSlot.m_39401_();
    private final DataSlot lazyPersonality = DataSlot.m_39401_();
    /** 是否具有战斗系性格（勇敢/好战/古怪）。 */
    private final DataSlot combatPersonality = DataSlot.m_39401_();

    /**
     * Reads exactly one int from the buffer, so the sender must have written the rabbit's entity
     * id as an int.
     */
    public BunnyArmorMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        this(id, inv, buf.readInt());
    }

    private BunnyArmorMenu(int id, Inventory inv, int previewRabbitId) {
        // The entity lookup goes through inv.f_35978_ inside findContainer.
        this(id, inv, findContainer(inv.f_35978_, previewRabbitId), previewRabbitId);
    }

    public BunnyArmorMenu(int id, Inventory inv, Container gear) {
        this(id, inv, gear, -1);
    }

    public BunnyArmorMenu(int id, Inventory inv, Container gear, int previewRabbitId) {
        // refreshControlData runs before the DataSlots are registered so that they start with
        // current values. When gear is not a BunnyArmorContainer, the slots keep their defaults.
        super((MenuType) ModMenus.BUNNY_ARMOR.get(), id);
        this.gear = gear;
        this.previewRabbitId = previewRabbitId;
        refreshControlData();
        m_38895_(attackMode);
        m_38895_(cropBoost);
        m_38895_(lazyPersonality);
        m_38895_(combatPersonality);

        // 盔甲栏 4 个
        m_38897_(new ArmorSlot(gear, 0, slotX(ARMOR_SLOT_X), slotY(ARMOR_HEAD_Y),  EquipmentSlot.HEAD));
        m_38897_(new ArmorSlot(gear, 1, slotX(ARMOR_SLOT_X), slotY(ARMOR_CHEST_Y), EquipmentSlot.CHEST));
        m_38897_(new ArmorSlot(gear, 2, slotX(ARMOR_SLOT_X), slotY(ARMOR_LEGS_Y),  EquipmentSlot.LEGS));
        m_38897_(new ArmorSlot(gear, 3, slotX(ARMOR_SLOT_X), slotY(ARMOR_FEET_Y),  EquipmentSlot.FEET));

        // 兔子背包 + Sophisticated 喂食升级。
        m_38897_(new BackpackSlot(gear, BunnyArmorContainer.BACKPACK_SLOT,
                slotX(BUNNY_BACKPACK_SLOT_X), slotY(BUNNY_BACKPACK_SLOT_Y)));
        m_38897_(new FeedingUpgradeSlot(gear, BunnyArmorContainer.FEEDING_UPGRADE_SLOT,
                slotX(FEEDING_UPGRADE_SLOT_X), slotY(FEEDING_UPGRADE_SLOT_Y)));

        // 兔子背包独立存储 4 行 × 9 列。
        for (int r = 0; r < BACKPACK_GRID_ROWS; r++) {
            for (int c = 0; c < BACKPACK_GRID_COLUMNS; c++) {
                // Row-major order starting at container index 6; for example, r=1 and c=2 gives 6
                // + 2 + 9 = 17. Because gear slots are added in container order, menu index equals
                // container index for 0-41.
                int storageSlot = BunnyArmorContainer.BACKPACK_ITEMS_START + c + r * BACKPACK_GRID_COLUMNS;
                m_38897_(new BackpackStorageSlot(gear, storageSlot,
                        slotX(BACKPACK_GRID_X + c * SLOT_SIZE),
                        slotY(BACKPACK_GRID_Y + r * SLOT_SIZE)));
            }
        }

        // 玩家主体物品栏（3 行 × 9 列）
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) {
                // Inventory indices 9-35 become menu slots 42-68, and the hotbar (inventory 0-8)
                // below becomes menu slots 69-77.
                m_38897_(new Slot(inv, c + r * 9 + 9,
                        slotX(PLAYER_INVENTORY_X + c * SLOT_SIZE),
                        slotY(PLAYER_INVENTORY_Y + r * SLOT_SIZE)));
            }
        }
        // 玩家快捷栏
        for (int c = 0; c < 9; c++) {
            m_38897_(new Slot(inv, c,
                    slotX(PLAYER_INVENTORY_X + c * SLOT_SIZE),
                    slotY(PLAYER_HOTBAR_Y)));
        }
    }

    private static int slotX(int visualX) { return visualX + ITEM_SLOT_OFFSET; }
    private static int slotY(int visualY) { return visualY + ITEM_SLOT_OFFSET; }

    /**
     * Returns the real container only when the entity is a PetRabbitEntity whose data exists, is
     * tamed and is owned by this player. Otherwise it returns a SimpleContainer of SIZE, so the
     * menu still has 42 gear slots and its indices stay aligned.
     */
    private static Container findContainer(Player player, int id) {
        Entity entity = player.m_9236_().m_6815_(id);
        if (entity instanceof PetRabbitEntity rabbit) {
            RabbitTameData data = RabbitTameData.get(rabbit);
            if (data != null && data.isTamed() && data.isOwner(player)) {
                return new BunnyArmorContainer(rabbit, data);
            }
        }
        return new SimpleContainer(BunnyArmorContainer.SIZE);
    }

    /**
     * Validity is delegated to the gear container's m_6542_, which for BunnyArmorContainer covers
     * alive, owner and distance.
     */
    @Override public boolean m_6875_(Player player) { return gear.m_6542_(player); }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Gear slots (index < 42) move into the player range. Player slots try, in order, the
        // backpack slot, the feeding upgrade slot, the first armor slot that is free per m_6657_
        // and accepts the item, and then storage if a backpack is equipped. The first applicable
        // stage wins, and a failed merge aborts with f_41583_. For example, a helmet is rejected
        // by the backpack and feeding slots and then lands in armor slot 0.
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack original = slot.m_7993_();
        ItemStack copy = original.m_41777_();
        int gearEnd = BunnyArmorContainer.SIZE;
        if (index < gearEnd) {
            // The size check guards a menu whose slot list ends at the gear, where there is no
            // player range to move into.
            if (gearEnd >= f_38839_.size() || !m_38903_(original, gearEnd, f_38839_.size(), true)) return ItemStack.f_41583_;
        } else {
            boolean moved = false;
            Slot backpackSlot = f_38839_.get(BunnyArmorContainer.BACKPACK_SLOT);
            if (!backpackSlot.m_6657_() && backpackSlot.m_5857_(original)) {
                if (!m_38903_(original, BunnyArmorContainer.BACKPACK_SLOT, BunnyArmorContainer.BACKPACK_SLOT + 1, false)) return ItemStack.f_41583_;
                moved = true;
            }
            if (!moved) {
                Slot feedingSlot = f_38839_.get(BunnyArmorContainer.FEEDING_UPGRADE_SLOT);
                if (!feedingSlot.m_6657_() && feedingSlot.m_5857_(original)) {
                    if (!m_38903_(original, BunnyArmorContainer.FEEDING_UPGRADE_SLOT, BunnyArmorContainer.FEEDING_UPGRADE_SLOT + 1, false)) return ItemStack.f_41583_;
                    moved = true;
                }
            }
            if (!moved) {
                for (int i = 0; i < BunnyArmorContainer.ARMOR_SLOTS; i++) {
                    Slot armorSlot = f_38839_.get(i);
                    if (!armorSlot.m_6657_() && armorSlot.m_5857_(original)) {
                        if (!m_38903_(original, i, i + 1, false)) return ItemStack.f_41583_;
                        moved = true;
                        break;
                    }
                }
            }
            // Storage is the last resort and is only tried while a backpack is equipped; without
            // one, the move yields f_41583_.
            if (!moved && isBackpackEquipped()) {
                if (!m_38903_(original, BunnyArmorContainer.BACKPACK_ITEMS_START, gearEnd, false)) return ItemStack.f_41583_;
                moved = true;
            }
            if (!moved) return ItemStack.f_41583_;
        }
        // If the source stack was used up, the slot is set to f_41583_ via m_5852_; otherwise
        // m_6654_ is called on it. The pre-move copy is returned either way.
        if (original.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return copy;
    }

    /**
     * For the SimpleContainer fallback, this checks container slot 4 directly instead of asking
     * RabbitTameData.
     */
    public boolean isBackpackEquipped() {
        if (gear instanceof BunnyArmorContainer container) return container.isBackpackEquipped();
        return !gear.m_8020_(BunnyArmorContainer.BACKPACK_SLOT).m_41619_();
    }

    /**
     * Returns null unless gear is a BunnyArmorContainer wrapping a PetRabbitEntity.
     */
    public PetRabbitEntity getPreviewRabbit() {
        if (gear instanceof BunnyArmorContainer container && container.getRabbit() instanceof PetRabbitEntity rabbit) {
            return rabbit;
        }
        return null;
    }

    public int getPreviewRabbitId() {
        return previewRabbitId;
    }

    /**
     * These read the synced DataSlots rather than RabbitTameData, so they also answer on a side
     * where gear is the fallback container.
     */
    public boolean isAttackModeEnabled() {
        return attackMode.m_6501_() != 0;
    }

    public boolean isCropBoostEnabled() {
        return cropBoost.m_6501_() != 0;
    }

    public boolean isLazyPersonality() {
        return lazyPersonality.m_6501_() != 0;
    }

    public boolean hasCombatControl() {
        return combatPersonality.m_6501_() != 0;
    }

    @Override
    public void m_38946_() {
        // Refreshes the DataSlots from the data before super.m_38946_ so that the broadcast
        // carries current values.
        refreshControlData();
        super.m_38946_();
    }

    @Override
    public boolean m_6366_(Player player, int buttonId) {
        // Acts only on a real BunnyArmorContainer with a PetRabbitEntity, for the owner, while
        // m_6875_ holds; any failed check returns false with no side effects.
        if (!(gear instanceof BunnyArmorContainer container)
                || !(container.getRabbit() instanceof PetRabbitEntity rabbit)) return false;
        RabbitTameData data = container.getData();
        if (!data.isOwner(player) || !m_6875_(player)) return false;
        String message;
        boolean enabled;
        // Attack mode toggles only for BRAVE, AGGRESSIVE or WEIRD rabbits. WeirdHandler is
        // notified only when a WEIRD rabbit's attack mode is switched off.
        if (buttonId == BUTTON_ATTACK_MODE && isCombatPersonality(data)) {
            enabled = !data.isAttackMode();
            data.setAttackMode(enabled);
            if (!enabled && data.getPersonality() == RabbitTameData.RabbitPersonality.WEIRD) WeirdHandler.onAttackModeChanged(rabbit, data);
            attackMode.m_6422_(enabled ? 1 : 0);
            message = enabled ? "petrabbit.message.attack.on" : "petrabbit.message.attack.off";
        } else if (buttonId == BUTTON_CROP_BOOST && isLazyPersonality()) {
            enabled = !data.canBoostCrops();
            data.setCropBoost(enabled);
            cropBoost.m_6422_(enabled ? 1 : 0);
            message = enabled ? "petrabbit.message.cropboost.on" : "petrabbit.message.cropboost.off";
        } else {
            return false;
        }
        // After either toggle: noteCommand is called, the sync packet goes to tracking players,
        // the sound plays at pitch 1.5 when enabling or 0.8 when disabling, and the message key is
        // sent via m_5661_ with true.
        data.noteCommand();
        SyncStarbondPacket.sendToTracking(rabbit, data);
        rabbit.m_5496_(SoundEvents.f_12297_, 0.8f, enabled ? 1.5f : 0.8f);
        player.m_5661_(Component.m_237115_(message), true);
        return true;
    }

    /**
     * Returns null when gear is the SimpleContainer fallback; refreshControlData then skips the
     * update.
     */
    private RabbitTameData bunnyData() {
        return gear instanceof BunnyArmorContainer container ? container.getData() : null;
    }

    private void refreshControlData() {
        RabbitTameData data = bunnyData();
        if (data == null) return;
        attackMode.m_6422_(data.isAttackMode() ? 1 : 0);
        cropBoost.m_6422_(data.canBoostCrops() ? 1 : 0);
        lazyPersonality.m_6422_(data.getPersonality() == RabbitTameData.RabbitPersonality.LAZY ? 1 : 0);
        combatPersonality.m_6422_(isCombatPersonality(data) ? 1 : 0);
    }

    private static boolean isCombatPersonality(RabbitTameData data) {
        return data.getPersonality() == RabbitTameData.RabbitPersonality.BRAVE
                || data.getPersonality() == RabbitTameData.RabbitPersonality.AGGRESSIVE
                || data.getPersonality() == RabbitTameData.RabbitPersonality.WEIRD;
    }

    /** 喂食升级槽或背包存储中是否还有物品。 */
    public boolean hasBackpackContents() {
        // Scans container indices 5 to 41, covering the feeding upgrade and all 36 storage slots.
        // BackpackSlot uses this to block removal of the backpack while anything remains.
        for (int i = BunnyArmorContainer.FEEDING_UPGRADE_SLOT; i < BunnyArmorContainer.SIZE; i++) {
            if (!gear.m_8020_(i).m_41619_()) return true;
        }
        return false;
    }

    /**
     * Static nested class because it needs no menu state. The head slot also accepts f_42680_, and
     * other items must be an ArmorItem whose m_40402_ equals this slot's type; m_6641_ caps the
     * slot at one item.
     */
    static class ArmorSlot extends Slot {
        private final EquipmentSlot type;
        ArmorSlot(Container container, int slot, int x, int y, EquipmentSlot type) {
            super(container, slot, x, y);
            this.type = type;
        }
        @Override public boolean m_5857_(ItemStack stack) {
            if (type == EquipmentSlot.HEAD && stack.m_150930_(Items.f_42680_)) return true;
            return stack.m_41720_() instanceof ArmorItem armor && armor.m_40402_() == type;
        }
        @Override public int m_6641_() { return 1; }
    }

    /**
     * Inner class so that it can query the menu. It accepts only BUNNY_BACKPACK, holds one item,
     * and refuses m_8010_ while hasBackpackContents is true.
     */
    class BackpackSlot extends Slot {
        BackpackSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }
        @Override public boolean m_5857_(ItemStack stack) { return stack.m_150930_(ModItems.BUNNY_BACKPACK.get()); }
        @Override public boolean m_8010_(Player player) { return !BunnyArmorMenu.this.hasBackpackContents(); }
        @Override public int m_6641_() { return 1; }
    }

    /**
     * Placement needs an equipped backpack and an id that isSophisticatedFeedingUpgrade accepts.
     * m_8010_ passes when a backpack is equipped or m_6657_ holds, and m_6659_ follows the
     * backpack state.
     */
    class FeedingUpgradeSlot extends Slot {
        FeedingUpgradeSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }
        @Override public boolean m_5857_(ItemStack stack) {
            return BunnyArmorMenu.this.isBackpackEquipped() && BunnyArmorContainer.isSophisticatedFeedingUpgrade(stack);
        }
        @Override public boolean m_8010_(Player player) {
            return BunnyArmorMenu.this.isBackpackEquipped() || this.m_6657_();
        }
        @Override public int m_6641_() { return 1; }
        @Override public boolean m_6659_() { return BunnyArmorMenu.this.isBackpackEquipped(); }
    }

    /**
     * Accepts any item while a backpack is equipped, except bunny backpacks and feeding upgrades,
     * so neither can be stored inside the backpack.
     */
    class BackpackStorageSlot extends Slot {
        BackpackStorageSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override public boolean m_5857_(ItemStack stack) {
            return BunnyArmorMenu.this.isBackpackEquipped()
                    && !stack.m_150930_(ModItems.BUNNY_BACKPACK.get())
                    && !BunnyArmorContainer.isSophisticatedFeedingUpgrade(stack);
        }

        /**
         * Allowed when a backpack is equipped, or when m_6657_ holds for this slot.
         */
        @Override public boolean m_8010_(Player player) {
            return BunnyArmorMenu.this.isBackpackEquipped() || this.m_6657_();
        }

        @Override public boolean m_6659_() {
            return BunnyArmorMenu.this.isBackpackEquipped();
        }
    }
}
