/*
 * Tests rabbit waste once the urine setting is switched on by command. A staying rabbit must wet
 * the block at its feet only after the command. A following rabbit near a toilet must put urine
 * and poop into it instead of onto the ground. tickUntil advances the game one tick at a time
 * until a condition holds or a limit is reached.
 */
package com.valbetor.petrabbit.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.block.entity.BunnyToiletBlockEntity;
import com.valbetor.petrabbit.registry.ModBlocks;
import com.valbetor.petrabbit.registry.ModEntities;
import java.util.function.BooleanSupplier;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import org.junit.jupiter.api.Test;

/** Waste and toilets with /petrabbit urine true. */
class WasteTest extends AbstractPetTest {
	/**
	 * Returns the number of ticks run; a result below limit means done became true, while a result
	 * equal to limit leaves it open.
	 */
	private int tickUntil(BooleanSupplier done, int limit) {
		int ticks = 0;
		while (!done.getAsBoolean() && ticks < limit) {
			game.tick(1);
			ticks++;
		}
		return ticks;
	}

	@Test
	void stayingRabbitWetsTheGroundOnlyWithUrineOn() {
		PetRabbitEntity rabbit = tame(rabbit(ModEntities.PET_RABBIT, 6.5, 6.5));
		class_2338 feet = rabbit.method_24515();
		// A full 24,002 ticks with the setting still off must leave the block at the rabbit's feet
		// unchanged.
		game.tick(24_002);
		assertFalse(world().method_8320(feet).method_27852(ModBlocks.BUNNY_URINE));
		game.command("/petrabbit urine true");
		int ticks = tickUntil(() -> world().method_8320(feet).method_27852(ModBlocks.BUNNY_URINE), 24_002);
		// Urine must appear between 12,001 and 24,001 ticks after the switch; if it never appears,
		// tickUntil returns 24,002 and the check fails.
		assertTrue(ticks >= 12_001 && ticks <= 24_001, "urine after " + ticks);
	}

	@Test
	void followingRabbitUsesToiletWithinFifteenBlocks() {
		game.command("/petrabbit urine true");
		class_2338 seat = new class_2338(8, 64, 0);
		world().method_8501(seat, ModBlocks.OAK_BUNNY_TOILET.method_9564());
		BunnyToiletBlockEntity toilet = (BunnyToiletBlockEntity) world().method_8321(seat);
		PetRabbitEntity rabbit = tame(rabbit(ModEntities.PET_RABBIT, 3.5, 0.5));
		use(rabbit, class_1799.field_8037, true);
		use(rabbit, class_1799.field_8037, true);
		// The limit of 36,600 ticks bounds the wait if the toilet never gets both counts to 1.
		tickUntil(() -> toilet.getUrine() == 1 && toilet.getPoopCount() == 1, 36_600);
		assertEquals(1, toilet.getUrine());
		assertEquals(1, toilet.getPoopCount());
		// Scans a 33 by 33 square at y 64 around the origin, covering the toilet at x 8, so that
		// neither waste block was left on the ground.
		for (int x = -16; x <= 16; x++)
			for (int z = -16; z <= 16; z++) {
				class_2338 pos = new class_2338(x, 64, z);
				assertTrue(!world().method_8320(pos).method_27852(ModBlocks.BUNNY_URINE) && !world().method_8320(pos).method_27852(ModBlocks.BUNNY_POOP), pos::toString);
			}
	}
}
