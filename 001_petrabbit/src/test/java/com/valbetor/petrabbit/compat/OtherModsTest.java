package com.valbetor.petrabbit.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.registry.ModEntities;
import com.valbetor.petrabbit.registry.ModItems;
import com.valbetor.petrabbit.screen.BunnyArmorScreenHandler;
import net.minecraft.class_1268;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.IntegratedGame;
import org.junit.jupiter.api.Test;

/** Issue 11: the integrations with Serene Seasons, Sophisticated Backpacks, MineColonies and Ice and Fire, with their stand-ins loaded. */
class OtherModsTest {
	private final IntegratedGame game = new IntegratedGame("Player");
	private final class_3222 player = game.player();

	private <T extends class_1297> T spawn(class_1299<T> type, double x, double z) {
		T entity = type.method_5883(game.world());
		entity.method_5814(x, 64, z);
		game.world().method_8649(entity);
		return entity;
	}

	@SuppressWarnings("unchecked")
	private class_1308 spawn(String id, double x) {
		return spawn((class_1299<class_1308>) class_7923.field_41177.method_17966(new class_2960(id)).orElseThrow(), x, 0.5);
	}

	/** The player right-clicks the rabbit with the stack, sneaking or not. */
	private void use(PetRabbitEntity rabbit, class_1799 stack, boolean sneak) {
		player.method_6122(class_1268.field_5808, stack);
		player.method_5660(sneak);
		player.method_7287(rabbit, class_1268.field_5808);
		player.method_5660(false);
	}

	/** Tamed with a carrot by the player in creative mode (always succeeds). */
	private PetRabbitEntity tame(class_1299<PetRabbitEntity> type, double x, double z) {
		PetRabbitEntity rabbit = spawn(type, x, z);
		player.method_31549().field_7477 = true;
		use(rabbit, new class_1799(class_1802.field_8179), false);
		player.method_31549().field_7477 = false;
		return rabbit;
	}

	private int shedInterval(double x) {
		PetRabbitEntity rabbit = spawn(ModEntities.BLUE_PET_RABBIT, x, 6.5);
		game.tick(1);
		return rabbit.method_5647(new class_2487()).method_10550("PetBunnyFurShedTotalTicks");
	}

	@Test
	void sheddingIntervalHalvesInSummerAndDoublesInWinter() {
		game.command("/season set summer");
		int summer = shedInterval(2.5);
		game.command("/season set winter");
		int winter = shedInterval(4.5);
		assertTrue(summer >= 4_500 && summer <= 9_000, "summer " + summer);
		assertTrue(winter >= 18_000 && winter <= 36_000, "winter " + winter);
	}

	@Test
	void feedingUpgradeLetsTheRabbitEatFromItsBackpack() {
		PetRabbitEntity rabbit = tame(ModEntities.PET_RABBIT, 2.5, 2.5);
		player.method_31548().method_5447(1, new class_1799(ModItems.BUNNY_BACKPACK));
		player.method_31548().method_5447(2, new class_1799(class_7923.field_41178.method_17966(new class_2960("sophisticatedbackpacks:feeding_upgrade")).orElseThrow()));
		player.method_31548().method_5447(3, new class_1799(ModItems.ALFALFA, 2));
		use(rabbit, class_1799.field_8037, false);
		BunnyArmorScreenHandler handler = (BunnyArmorScreenHandler) player.field_7512;
		for (int slot = 1; slot <= 3; slot++) handler.method_7593(42 + 27 + slot, 0, class_1713.field_7794, player);
		rabbit.method_6033(10.0F);
		game.tick(1);
		assertEquals(14.0F, rabbit.method_6032());
		assertEquals(1, rabbit.getBackpackItem(0).method_7947());
	}

	@Test
	void mineColoniesCitizenIsAnAllyOfTheGentleAura() {
		PetRabbitEntity rabbit = tame(ModEntities.BLACK_PET_RABBIT, 2.5, 0.5);
		game.command("/petrabbit bunny " + rabbit.getDisplayPetName() + " starbond level set 10");
		class_1308 citizen = spawn("minecolonies:citizen", 4.5);
		game.tick(1);
		assertTrue(citizen.method_6059(class_1294.field_5924));
	}

	@Test
	void iceAndFireDragonIsAttackedAsHostile() {
		PetRabbitEntity rabbit = tame(ModEntities.GOLDEN_PET_RABBIT, 2.5, 0.5);
		use(rabbit, class_1799.field_8037, true);
		use(rabbit, class_1799.field_8037, true);
		assertEquals(PetRabbitEntity.PetMode.FOLLOW, rabbit.getPetMode());
		class_1308 dragon = spawn("iceandfire:fire_dragon", 6.5);
		game.tick(10);
		assertTrue(dragon.method_6032() < dragon.method_6063(), () -> "dragon health " + dragon.method_6032());
	}
}
