/*
 * Stores the set of dimension, Lootr container id and player id triples as joined strings in
 * server saved data. isProcessed and markProcessed test and add one triple. clearTile removes
 * every player's triple for one container. load and the save override convert the set to and from
 * a Processed list of compounds with a Key string.
 */
package com.valbetor.petrabbit.compat.lootr;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persistent per-world record of which players have already received lucky
 * rabbit loot for each Lootr inventory/refresh.
 */
public final class LootrLuckyLootData extends SavedData {
    private static final String ID = "petrabbit_lootr_lucky_loot";
    private final Set<String> processed = new HashSet<>();

    /**
     * A single instance is fetched or created under ID from the server's data storage, so every
     * caller shares the same set.
     */
    public static LootrLuckyLootData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                LootrLuckyLootData::load, LootrLuckyLootData::new, ID);
    }

    public static LootrLuckyLootData load(CompoundTag tag) {
        LootrLuckyLootData data = new LootrLuckyLootData();
        ListTag entries = tag.m_128437_("Processed", 10);
        for (int index = 0; index < entries.size(); index++) {
            String key = entries.m_128728_(index).m_128461_("Key");
            // Blank keys are skipped, so an entry with no readable Key does not enter the set.
            if (!key.isBlank()) data.processed.add(key);
        }
        return data;
    }

    public boolean isProcessed(ResourceLocation dimension, UUID tileId, UUID playerId) {
        return processed.contains(key(dimension, tileId, playerId));
    }

    public void markProcessed(ResourceLocation dimension, UUID tileId, UUID playerId) {
        // The data is marked changed only when the key was new, so repeat calls for the same
        // triple do not trigger a save.
        if (processed.add(key(dimension, tileId, playerId))) m_77762_();
    }

    public void clearTile(ResourceLocation dimension, UUID tileId) {
        // The trailing separator keeps the prefix match exact for this container id, so only this
        // container's entries in this dimension are removed.
        String prefix = dimension + "|" + tileId + "|";
        if (processed.removeIf(entry -> entry.startsWith(prefix))) m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag entries = new ListTag();
        for (String key : processed) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Key", key);
            entries.add(entry);
        }
        tag.m_128365_("Processed", entries);
        return tag;
    }

    private static String key(ResourceLocation dimension, UUID tileId, UUID playerId) {
        // The dimension's text form, the container id and the player id are joined with "|"
        // characters. clearTile relies on this order when it matches on the dimension and
        // container prefix.
        return dimension + "|" + tileId + "|" + playerId;
    }
}
