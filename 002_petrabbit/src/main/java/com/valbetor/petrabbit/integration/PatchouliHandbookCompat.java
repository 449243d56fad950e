/*
 * Gives each player a Patchouli guide book set to this mod's handbook, once, when they log in on
 * the server side. A boolean flag in the player's persistent data records the delivery. The method
 * stops early when Patchouli isn't loaded, when the flag is already set or when the book item
 * isn't registered.
 */
package com.valbetor.petrabbit.integration;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "petrabbit", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PatchouliHandbookCompat {
    private static final String PATCHOULI_MOD_ID = "patchouli";
    private static final String PLAYER_PERSISTED_TAG = "PlayerPersisted";
    private static final String RECEIVED_HANDBOOK_TAG = "PetRabbitReceivedBunnyHandbook";
    private static final ResourceLocation GUIDE_BOOK_ITEM = new ResourceLocation(PATCHOULI_MOD_ID, "guide_book");
    private static final String HANDBOOK_ID = "petrabbit:bunny_handbook";

    private PatchouliHandbookCompat() {
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            giveIfNeeded(player);
        }
    }

    public static void giveIfNeeded(ServerPlayer player) {
        if (!ModList.get().isLoaded(PATCHOULI_MOD_ID)) {
            return;
        }

        // The flag lives in the persisted sub-tag so it survives death and respawn
        CompoundTag persistentData = player.getPersistentData();
        // The sub-tag is read into a local and written back into the persistent data at the end,
        // so the flag is stored even when the sub-tag did not exist before.
        CompoundTag persistedData = persistentData.m_128469_(PLAYER_PERSISTED_TAG);
        if (persistedData.m_128471_(RECEIVED_HANDBOOK_TAG)) {
            return;
        }

        Item guideBook = ForgeRegistries.ITEMS.getValue(GUIDE_BOOK_ITEM);
        // The flag is set only after a book has been handed out, so if the item is missing the
        // next login tries again.
        if (guideBook == null) {
            return;
        }

        ItemStack handbook = new ItemStack(guideBook);
        handbook.m_41784_().m_128359_("patchouli:book", HANDBOOK_ID);

        // If the stack can't be added to the inventory, the player drops it instead, so the book
        // is never lost.
        if (!player.m_150109_().m_36054_(handbook)) {
            player.m_36176_(handbook, false);
        }

        persistedData.m_128379_(RECEIVED_HANDBOOK_TAG, true);
        persistentData.m_128365_(PLAYER_PERSISTED_TAG, persistedData);
    }

}
