// Stand-in for Truly Best Friends' mod class and server API (tracked pets are stored instead of dying; snapshots under <world>/trulybestfriends), written from the Forge part's callers.
package com.whidte.trulybestfriends;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.common.Mod;

@Mod("trulybestfriends")
public class trulybestfriends {
	/** Tracked pets and their owners. */
	private static final Map<UUID, UUID> TRACKED = new ConcurrentHashMap<>();
	/** Stored pets whose entity is still to leave the world. */
	private static final Set<UUID> PENDING_REMOVAL = ConcurrentHashMap.newKeySet();

	public trulybestfriends() {
		MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingDeathEvent.class, trulybestfriends::onDeath);
	}

	/** A stored pet does not die: its death is cancelled and it leaves the world. */
	private static void onDeath(LivingDeathEvent event) {
		if (!PENDING_REMOVAL.remove(event.getEntity().m_20148_())) return;
		event.setCanceled(true);
		event.getEntity().m_146870_();
	}

	public static boolean tryForceLoadPet(Entity pet, ServerPlayer owner, ServerLevel level) {
		TRACKED.put(pet.m_20148_(), owner.m_20148_());
		return true;
	}

	public static void persistRestoredPet(UUID owner, Entity pet, ServerLevel level) {
		TRACKED.put(pet.m_20148_(), owner);
		save(level, owner, pet);
	}

	public static boolean isTrackedPet(UUID pet) { return TRACKED.containsKey(pet); }

	public static boolean isPendingRemoval(UUID owner, UUID pet) { return owner.equals(TRACKED.get(pet)) && PENDING_REMOVAL.contains(pet); }

	/** Stores a tracked pet about to die: its snapshot is written with its health restored, and it leaves the world. */
	public static boolean tryStoreFatalPet(LivingEntity pet) {
		UUID owner = TRACKED.get(pet.m_20148_());
		if (owner == null || !(pet.m_9236_() instanceof ServerLevel level)) return false;
		pet.m_21153_(pet.m_21233_());
		save(level, owner, pet);
		PENDING_REMOVAL.add(pet.m_20148_());
		return true;
	}

	/** Writes the pet's snapshot (no "Recalled" mark: this stand-in never brings a pet back itself). */
	private static void save(ServerLevel level, UUID owner, Entity pet) {
		CompoundTag tag = new CompoundTag();
		pet.m_20223_(tag);
		Path file = level.m_7654_().m_129843_(LevelResource.f_78182_).resolve("trulybestfriends").resolve(owner.toString()).resolve(pet.m_20148_() + ".nbt");
		try {
			Files.createDirectories(file.getParent());
			NbtIo.m_128944_(tag, file.toFile());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
