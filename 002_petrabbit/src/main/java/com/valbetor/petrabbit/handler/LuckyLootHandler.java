/*
 * Forge event listeners that add extra loot for players whose tier from
 * LuckyAuraHandler.getActiveTier is above zero. Right-clicking a container that still has a
 * pending loot table marks it, then a later server task (run after the table has been unpacked)
 * grows item stacks by chance and may add a random enchanted book. Breaking a block that is not a
 * container, outside creative and without silk touch, boosts the fresh item drops around it in the
 * same way. Kills by such a player raise the looting level, and containers from the lootr
 * namespace are passed to LootrCompat hooks instead.
 */
package com.valbetor.petrabbit.handler;

import com.valbetor.petrabbit.compat.lootr.LootrCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.event.entity.living.LootingLevelEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "petrabbit", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LuckyLootHandler {
    /**
     * Set in the block entity's persistent data before the deferred pass is queued, so repeated
     * right-clicks do not queue a second pass; processContainer removes it again if the loot table
     * is still pending.
     */
    private static final String PROCESSED_TAG = "PetRabbitLuckyLootProcessed";
    private static final String LOOT_TABLE_TAG = "LootTable";
    /**
     * Percent chance per eligible stack, indexed by tier 0 to 5; for example tier 3 gives 40
     * percent, and tier 5 always adds one.
     */
    private static final int[] STACK_BONUS_CHANCES = {0, 10, 20, 40, 60, 100};
    /**
     * Percent chance, rolled once per inventory, of adding one random enchanted book, and only
     * when the inventory already holds an enchanted book.
     */
    private static final int[] BOOK_BONUS_CHANCES = {0, 10, 20, 30, 40, 50};

    private LuckyLootHandler() {
    }

    @SubscribeEvent
    public static void onContainerRightClick(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().isClientSide() || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        BlockEntity blockEntity = level.getBlockEntity(event.getPos());
        if (event.getEntity() instanceof ServerPlayer player) {
            // Runs for every server player before any filtering, whatever the block entity is,
            // even null.
            LootrCompat.prepareBlockOpen(player, blockEntity);
        }
        if (!(blockEntity instanceof RandomizableContainerBlockEntity container)
                || isLootrContainer(blockEntity)
                || blockEntity.getPersistentData().getBoolean(PROCESSED_TAG)
                || !hasLootTable(blockEntity)) {
            return;
        }

        // Marked now rather than in the task, because the task only runs once the current work on
        // the server thread has finished.
        blockEntity.getPersistentData().putBoolean(PROCESSED_TAG, true);
        Player player = event.getEntity();
        // Deferred so the loot table has been unpacked into the container first
        level.getServer().execute(() -> processContainer(level, container, player));
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (!event.getLevel().isClientSide() && event.getEntity() instanceof ServerPlayer player) {
            LootrCompat.prepareEntityOpen(player, event.getTarget());
        }
    }

    @SubscribeEvent
    public static void onContainerOpen(PlayerContainerEvent.Open event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            LootrCompat.processOpenedMenu(player, event.getContainer());
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        Player player = event.getPlayer();
        // Creative players and silk-touch main-hand items get no boost.
        if (player.getAbilities().instabuild || player.getMainHandItem().getEnchantmentLevel(Enchantments.SILK_TOUCH) > 0) {
            return;
        }

        int tier = LuckyAuraHandler.getActiveTier(player);
        if (tier <= 0) {
            return;
        }

        BlockPos pos = event.getPos().immutable();
        // Containers spill their stored items, which are not drops of the block itself.
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity instanceof Container
                || blockEntity != null && blockEntity.getCapability(ForgeCapabilities.ITEM_HANDLER).isPresent()) {
            return;
        }
        // Same 1.5-block box as processNewBlockDrops, so every item already inside it is excluded
        // later.
        AABB area = new AABB(pos).inflate(1.5D);
        // Remember items already lying around so only the new drops are boosted
        Set<UUID> existing = new HashSet<>();
        for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, area)) {
            existing.add(item.getUUID());
        }

        // The tier is captured at break time; the drops only exist once the break has finished, so
        // the scan is deferred.
        level.getServer().execute(() -> processNewBlockDrops(level, pos, existing, tier));
    }

    @SubscribeEvent
    public static void onLootingLevel(LootingLevelEvent event) {
        if (!(event.getDamageSource() != null && event.getDamageSource().getEntity() instanceof Player player)) {
            return;
        }

        int tier = LuckyAuraHandler.getActiveTier(player);
        if (tier <= 0) {
            return;
        }

        // Tiers 1 to 3 map to looting 1, tier 4 to 2, and 5 or more to 3; Math.max keeps a higher
        // existing level, so a looting 3 weapon at tier 1 stays at 3.
        int luckyLooting = tier >= 5 ? 3 : tier >= 4 ? 2 : 1;
        event.setLootingLevel(Math.max(event.getLootingLevel(), luckyLooting));
    }

    private static void processContainer(ServerLevel level, RandomizableContainerBlockEntity container, Player player) {
        if (container.isRemoved()) {
            return;
        }
        // A LootTable tag still present means the table was not unpacked, so the flag is cleared
        // to let the next open try again.
        if (hasLootTable(container)) {
            container.getPersistentData().remove(PROCESSED_TAG);
            return;
        }

        // The tier is read when the task runs, not when the block was clicked.
        int tier = activeTier(player);
        processGeneratedInventory(level, container, tier);
        container.setChanged();
    }

    public static int activeTier(Player player) {
        return LuckyAuraHandler.getActiveTier(player);
    }

    public static void processGeneratedInventory(ServerLevel level, Container inventory, int tier) {
        // Clamped so the chance arrays are never indexed out of range: 7 becomes 5 and -2 becomes
        // 0.
        tier = Math.max(0, Math.min(5, tier));
        boolean hasOriginalBook = false;
        // A single pass over every slot both records whether an enchanted book is present and
        // rolls once per stack for a one-item increase.
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (isValidEnchantedBook(stack)) {
                hasOriginalBook = true;
            }
            if (tier > 0 && isStackBonusEligible(stack) && randomChance(level.random, STACK_BONUS_CHANCES[tier])) {
                stack.grow(1);
                inventory.setItem(slot, stack);
            }
        }

        if (tier <= 0 || !hasOriginalBook || !randomChance(level.random, BOOK_BONUS_CHANCES[tier])) {
            return;
        }

        // With no empty slot the book is dropped even though its chance roll succeeded.
        int emptySlot = findEmptySlot(inventory);
        if (emptySlot < 0) {
            return;
        }

        ItemStack book = createRandomEnchantedBook(level.random, tier);
        if (!book.isEmpty()) {
            inventory.setItem(emptySlot, book);
        }
        inventory.setChanged();
    }

    private static void processNewBlockDrops(ServerLevel level, BlockPos pos, Set<UUID> existing, int tier) {
        // If the block is back (the break did not happen or the spot was refilled), nothing is
        // boosted.
        if (!level.getBlockState(pos).isAir()) {
            return;
        }

        AABB area = new AABB(pos).inflate(1.5D);
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, area,
                entity -> !existing.contains(entity.getUUID()) && entity.tickCount <= 2);
        for (ItemEntity item : drops) {
            ItemStack stack = item.getItem();
            if (isStackBonusEligible(stack) && randomChance(level.random, STACK_BONUS_CHANCES[tier])) {
                stack.grow(1);
                item.setItem(stack);
            }
        }
    }

    private static boolean hasLootTable(BlockEntity blockEntity) {
        // The full block entity is serialised and checked for the LootTable key, which a
        // randomizable container writes only while its loot table has not yet been unpacked.
        CompoundTag tag = blockEntity.saveWithoutMetadata();
        return tag.contains(LOOT_TABLE_TAG);
    }

    private static boolean isLootrContainer(BlockEntity blockEntity) {
        ResourceLocation typeId = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(blockEntity.getType());
        // Detected by the registry namespace of the block entity type alone.
        return typeId != null && "lootr".equals(typeId.getNamespace());
    }

    private static boolean isStackBonusEligible(ItemStack stack) {
        // Only stackable, non-full stacks can grow: a sword (max 1) or 64 of 64 arrows never does,
        // while 63 arrows can become 64.
        return !stack.isEmpty() && stack.getMaxStackSize() > 1 && stack.getCount() < stack.getMaxStackSize();
    }

    private static boolean isValidEnchantedBook(ItemStack stack) {
        // Enchanted books with no stored enchantments do not count as an original book.
        return stack.getItem() instanceof EnchantedBookItem && !EnchantedBookItem.getEnchantments(stack).isEmpty();
    }

    private static int findEmptySlot(Container inventory) {
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            if (inventory.getItem(slot).isEmpty()) {
                return slot;
            }
        }
        // -1 signals a full inventory.
        return -1;
    }

    private static ItemStack createRandomEnchantedBook(RandomSource random, int luckyTier) {
        List<Enchantment> candidates = new ArrayList<>();
        for (Enchantment enchantment : BuiltInRegistries.ENCHANTMENT) {
            // Treasure-only, non-discoverable and book-disallowed enchantments are left out.
            if (!enchantment.isTreasureOnly() && enchantment.isDiscoverable() && enchantment.isAllowedOnBooks()) {
                candidates.add(enchantment);
            }
        }
        if (candidates.isEmpty()) {
            return ItemStack.EMPTY;
        }

        Enchantment enchantment = candidates.get(random.nextInt(candidates.size()));
        // Tier 5 allows the enchantment's maximum level, lower tiers cap it at the tier: Sharpness
        // (max 5) at tier 3 gives 1 + nextInt(3), so level 1 to 3; Math.max keeps the nextInt
        // bound at least 1.
        int levelCap = luckyTier >= 5 ? enchantment.getMaxLevel() : Math.min(enchantment.getMaxLevel(), luckyTier);
        int level = Math.max(1, levelCap);
        return EnchantedBookItem.createForEnchantment(new EnchantmentInstance(enchantment, 1 + random.nextInt(level)));
    }

    private static boolean randomChance(RandomSource random, int percent) {
        // 100 or more is always true without drawing, 0 or less is always false; otherwise a draw
        // of 0 to 99 below percent, so 40 succeeds on 40 of 100 values.
        return percent >= 100 || (percent > 0 && random.nextInt(100) < percent);
    }
}
