/*
 * Kills a tamed rabbit with damage and checks that it leaves the world while a snapshot file and
 * its BunnyIndex entry remain. /bunnytp by name must then bring back an owned, living rabbit with
 * the same UUID at the x position stored in the snapshot.
 */
package com.valbetor.petrabbit.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.entity.BunnyIndex;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.registry.ModEntities;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.Test;

/** Truly Best Friends keeps a tracked pet that would die; the owner's /bunnytp restores it and hands it back. */
class TrulyBestFriendsTest extends AbstractModsTest {
	@Test
	void fatallyHurtPetIsStoredThenRestoredByTeleport() throws IOException {
		PetRabbitEntity rabbit = tame(ModEntities.PET_RABBIT, 4.5, 4.5);
		UUID id = rabbit.m_20148_();
		String name = RabbitTameData.get(rabbit).getPetName();
		// One tick before the harm, so the rabbit is already tracked when it would die.
		game.tick(1);
		rabbit.m_6469_(rabbit.m_269291_().m_268989_(), 1000.0F);
		assertTrue(rabbit.m_213877_());
		// The snapshot is kept under the owner's UUID, in a file named after the rabbit's UUID.
		Path snapshot = dir.resolve("saves/world/trulybestfriends/" + game.player().m_20148_() + "/" + id + ".nbt");
		assertTrue(Files.isRegularFile(snapshot));
		assertNotNull(BunnyIndex.get(game.player().m_20194_()).byRabbit(id));
		game.command("/bunnytp " + name);
		// Waits up to 200 ticks for the rabbit to come back under its old UUID.
		for (int i = 0; i < 200 && game.level().m_8791_(id) == null; i++) game.tick(1);
		Entity restored = game.level().m_8791_(id);
		assertTrue(restored instanceof PetRabbitEntity back && RabbitTameData.get(back).isOwner(game.player()));
		assertFalse(restored.m_213877_());
		// The restored x must equal the first value of the snapshot's Pos list (tag type 6).
		assertEquals(restored.m_20185_(), NbtIo.m_128937_(snapshot.toFile()).m_128437_("Pos", 6).m_128772_(0));
	}
}
