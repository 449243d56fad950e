/*
 * Reads the spawn data the mod records with the host instead of spawning anything: which rabbit
 * types each biome lists, and whether the placement rules allow a type at a position. spawnsIn
 * matches the recorded spawns against a hand-built selection context for one biome key. canSpawn
 * runs the restriction check with the world's own random source.
 */
package com.valbetor.petrabbit.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.registry.ModEntities;
import java.util.List;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1317;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3730;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import org.junit.jupiter.api.Test;

/** Spawn registration as the host records it: biome spawns and spawn restrictions. */
class SpawnTest extends AbstractPetTest {
	private static List<BiomeModifications.Spawn> spawnsIn(String biome) {
		class_5321<class_1959> key = class_5321.method_29179(class_7924.field_41236, new class_2960(biome));
		// The context answers only the biome key and whether generation is allowed in a dimension,
		// which is true just for the overworld key.
		BiomeSelectionContext context = new BiomeSelectionContext() {
			public class_5321<class_1959> getBiomeKey() { return key; }

			public boolean canGenerateIn(class_5321<class_1937> dimension) { return dimension == class_1937.field_25179; }
		};
		return BiomeModifications.SPAWNS.stream().filter(s -> s.selector().test(context)).toList();
	}

	private boolean canSpawn(class_1299<PetRabbitEntity> type, class_2338 pos) {
		return class_1317.canSpawn(type, world(), class_3730.field_16459, pos, world().field_9229);
	}

	@Test
	void biomesListTheirRabbits() {
		List<BiomeModifications.Spawn> forest = spawnsIn("forest");
		assertEquals(List.of(ModEntities.PET_RABBIT), forest.stream().map(BiomeModifications.Spawn::type).toList());
		// The forest entry must equal one rebuilt with its own selector, so the group, the type
		// and the numbers 2, 1, 2 are all compared.
		assertEquals(new BiomeModifications.Spawn(forest.get(0).selector(), class_1311.field_6294, ModEntities.PET_RABBIT, 2, 1, 2), forest.get(0));
		// Order is checked: badlands must list yellow before golden, and ocean must list nothing.
		assertEquals(List.of(ModEntities.YELLOW_PET_RABBIT, ModEntities.GOLDEN_PET_RABBIT), spawnsIn("badlands").stream().map(BiomeModifications.Spawn::type).toList());
		assertEquals(List.of(), spawnsIn("ocean"));
	}

	@Test
	void dryBiomeRabbitsAlsoSpawnOnBrightSandstone() {
		// Three positions two blocks apart: grass is left as it is, sandstone gets the block under
		// it replaced, and dark gets the same plus a block three above it.
		class_2338 grass = new class_2338(20, 64, 20), sandstone = new class_2338(22, 64, 20), dark = new class_2338(24, 64, 20);
		world().method_8501(sandstone.method_10074(), class_2246.field_9979.method_9564());
		world().method_8501(dark.method_10074(), class_2246.field_9979.method_9564());
		world().method_8501(dark.method_10086(3), class_2246.field_10566.method_9564());
		// Expected: both types can spawn on grass, both dry-biome types on bright sandstone, the
		// plain rabbit not on sandstone, and golden not on the covered sandstone.
		assertTrue(canSpawn(ModEntities.PET_RABBIT, grass) && canSpawn(ModEntities.GOLDEN_PET_RABBIT, grass));
		assertTrue(canSpawn(ModEntities.GOLDEN_PET_RABBIT, sandstone) && canSpawn(ModEntities.YELLOW_PET_RABBIT, sandstone));
		assertFalse(canSpawn(ModEntities.PET_RABBIT, sandstone));
		assertFalse(canSpawn(ModEntities.GOLDEN_PET_RABBIT, dark));
	}
}
