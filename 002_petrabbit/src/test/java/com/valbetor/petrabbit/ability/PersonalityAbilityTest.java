/*
 * Tests one personality ability per test: a rabbit is tamed from the spawn egg carrying that
 * personality at a given level, the shared game is ticked, and effects, attributes, entities or
 * tame data are checked. PetGame's tame, mode and zombie helpers build each scene in the same
 * level, and clear runs after every test so entities and player effects do not carry into the next
 * one. Each test relies on its tick count (1, 10, 60, 100) being long enough for the ability's
 * periodic check to run.
 */
package com.valbetor.petrabbit.ability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.PetGame;
import com.valbetor.petrabbit.PetRabbitMod;
import com.valbetor.petrabbit.entity.AbstractWeirdGuardEntity;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.entity.WeirdLightningEntity;
import com.valbetor.petrabbit.handler.LuckyAuraHandler;
import com.valbetor.petrabbit.registry.ModItems;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Each personality's ability, from a rabbit the player tamed and set up with the mod's commands. */
class PersonalityAbilityTest extends PetGame {
	/** Every entity but the player goes; the player is healed and loses its effects. */
	@AfterEach
	void clear() {
		// Removes every entity except players; the player is reused by all tests, so it stays.
		for (Entity e : game.level().m_8583_()) if (!(e instanceof Player)) e.m_146870_();
		// Resets the player so an effect or lost health from one test cannot satisfy or break
		// another test's assertion.
		game.player().m_21219_();
		game.player().m_21153_(20.0F);
	}

	@Test
	void gentleGivesTheOwnerResistanceAndRegenerationAtLevelTen() {
		// Level 10, since the test expects these two effects only from level ten; one tick is
		// enough for both to apply.
		tame(ModItems.BLACK_PET_RABBIT_SPAWN_EGG.get(), 2, 0, 10);
		game.tick(1);
		assertTrue(game.player().m_21023_(MobEffects.f_19606_));
		assertTrue(game.player().m_21023_(MobEffects.f_19605_));
	}

	@Test
	void cautiousWarnsTheOwnerAndMakesHostilesGlow() {
		// Level 1 suffices; the zombie is the hostile that must be noticed within 10 ticks.
		PetRabbitEntity rabbit = tame(ModItems.PET_RABBIT_SPAWN_EGG.get(), 2, 0, 1);
		Zombie zombie = zombie(6, 6);
		game.tick(10);
		assertTrue(zombie.m_21023_(MobEffects.f_19619_));
		assertTrue(game.player().m_21023_(MobEffects.f_19596_));
		// The rabbit's entity id is also marked TRUE in PetRabbitMod.wantedEntities.
		assertEquals(Boolean.TRUE, PetRabbitMod.wantedEntities.get(rabbit.m_19879_()));
	}

	@Test
	void luckyGivesLuckAndATierToPlayersInRange() {
		tame(ModItems.SMALL_WHITE_PET_RABBIT_SPAWN_EGG.get(), 1, 0, 4);
		game.tick(10);
		// At level 4 the active aura tier is 2, while the luck effect read through m_19564_ is 1.
		assertEquals(2, LuckyAuraHandler.getActiveTier(game.player()));
		assertEquals(1, game.player().m_21124_(MobEffects.f_19621_).m_19564_());
	}

	@Test
	void lazyGrowsCropsAround() {
		BlockPos crop = new BlockPos(4, 0, 4);
		// Soil goes under the crop position, then the crop block itself, before the level 10 lazy
		// rabbit is tamed nearby.
		game.level().m_46597_(crop.m_7495_(), Blocks.f_50093_.m_49966_());
		game.level().m_46597_(crop, Blocks.f_50092_.m_49966_());
		tame(ModItems.YELLOW_GRAY_PET_RABBIT_SPAWN_EGG.get(), 2, 2, 10);
		game.tick(60);
		// After 60 ticks the crop's CropBlock.f_52244_ value must have risen above 0.
		assertTrue(game.level().m_8055_(crop).m_61143_(CropBlock.f_52244_) > 0);
	}

	@Test
	void aggressiveGrowsItsMaxHealthInCombat() {
		PetRabbitEntity rabbit = tame(ModItems.GOLDEN_PET_RABBIT_SPAWN_EGG.get(), 2, 0, 1);
		mode(rabbit, RabbitTameData.PetMode.FREE);
		// Read before any fight, so the later check shows the bonus is added on top of this base.
		float base = rabbit.m_21233_();
		zombie(3, 0);
		game.tick(60);
		assertTrue(RabbitTameData.get(rabbit).getAggressiveBonusHealth() > 0.0F);
		// Max health must equal base plus the stored bonus within 0.01, so the bonus reaches the
		// rabbit's max health and is not only recorded.
		assertEquals(base + RabbitTameData.get(rabbit).getAggressiveBonusHealth(), rabbit.m_21233_(), 0.01);
	}

	@Test
	void braveBerserkChargesThenItsLaserStrikesHostilesInRange() {
		PetRabbitEntity rabbit = tame(ModItems.BLUE_PET_RABBIT_SPAWN_EGG.get(), 2, 0, 5);
		RabbitTameData data = RabbitTameData.get(rabbit);
		Zombie near = zombie(6, 0), far = zombie(2, 12);
		// A 1000 damage hit from the near zombie would kill, but the rabbit is left at 20% of its
		// max health, e.g. 2.0 of 10.0, and its berserk starts charging.
		rabbit.m_6469_(rabbit.m_269291_().m_269333_(near), 1000.0F);
		assertEquals(rabbit.m_21233_() * 0.2F, rabbit.m_21223_(), 0.01);
		assertTrue(data.isBraveBerserkCharging());
		// After 100 ticks the berserk is active and protected; the near zombie is hurt and has an
		// effect, while the far one keeps full health, so the laser's range reaches one and not
		// the other.
		game.tick(100);
		assertTrue(data.isBraveBerserkActive() && data.isBraveBerserkProtected());
		assertTrue(near.m_21223_() < near.m_21233_() && near.m_21023_(MobEffects.f_19613_));
		assertEquals(far.m_21233_(), far.m_21223_());
		// Renders one client frame; some drawn render type's name must contain petrabbit_brave.
		game.client().render(0.0F, 0, 0);
		assertTrue(game.client().m_91269_().m_110104_().drawn.keySet().stream().anyMatch(t -> t.toString().contains("petrabbit_brave")));
	}

	@Test
	void braveAtLevelTenBreaksTheArmourOfHostilesAround() {
		PetRabbitEntity rabbit = tame(ModItems.BLUE_PET_RABBIT_SPAWN_EGG.get(), 2, 0, 10);
		mode(rabbit, RabbitTameData.PetMode.FOLLOW);
		Zombie zombie = zombie(5, 0);
		// Armour falls to 70% within 5 ticks, e.g. 2.0 to 1.4, and after 200 more ticks is back to
		// exactly the starting value.
		double armour = zombie.m_21133_(Attributes.f_22284_);
		game.tick(5);
		assertEquals(armour * 0.7, zombie.m_21133_(Attributes.f_22284_), 1e-6);
		assertTrue(zombie.m_21023_(MobEffects.f_19619_));
		game.tick(200);
		assertEquals(armour, zombie.m_21133_(Attributes.f_22284_), 1e-6);
	}

	@Test
	void braveHitsWithItsPierceAndItsNormalDamageInTheSameTick() {
		PetRabbitEntity rabbit = tame(ModItems.BLUE_PET_RABBIT_SPAWN_EGG.get(), 2, 0, 10);
		mode(rabbit, RabbitTameData.PetMode.FOLLOW);
		Zombie zombie = zombie(4, 0);
		List<Long> hurtAt = new ArrayList<>();
		// LOWEST priority with receiveCancelled false, so only hurt events no earlier listener
		// cancelled are seen; each hit on the zombie records the level's m_46467_ value.
		MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingHurtEvent.class, (LivingHurtEvent e) -> {
			if (e.getEntity() == zombie) hurtAt.add(game.level().m_46467_());
		});
		// Stops after two hits; if fewer than two land in 200 ticks, get(1) throws and the test
		// fails. Equal values mean the pierce and the normal damage landed in the same tick.
		for (int i = 0; i < 200 && hurtAt.size() < 2; i++) game.tick(1);
		assertEquals(hurtAt.get(0), hurtAt.get(1));
	}

	@Test
	void weirdSummonsAGuardAndCallsLightningOnTheThreat() {
		PetRabbitEntity rabbit = tame(ModItems.WHITE_GRAY_PET_RABBIT_SPAWN_EGG.get(), 2, 0, 1);
		mode(rabbit, RabbitTameData.PetMode.FREE);
		Zombie zombie = zombie(6, 0);
		game.tick(1);
		// One tick after the zombie appears, exactly one guard stands within 4 of the rabbit.
		assertEquals(1, game.level().m_45976_(AbstractWeirdGuardEntity.class, new AABB(rabbit.m_20183_()).m_82400_(4.0)).size());
		List<WeirdLightningEntity> bolts = game.level().m_45976_(WeirdLightningEntity.class, new AABB(zombie.m_20183_()).m_82400_(2.0));
		// A lightning entity near the zombie saves the zombie's m_20148_ value under its Target
		// key.
		assertEquals(zombie.m_20148_(), bolts.get(0).m_20240_(new CompoundTag()).m_128342_("Target"));
	}

	@Test
	void weirdTotemSavesTheRabbitFromALethalHit() {
		PetRabbitEntity rabbit = tame(ModItems.WHITE_GRAY_PET_RABBIT_SPAWN_EGG.get(), 2, 0, 1);
		// Two ticks pass before the hit so the rabbit's own tick logic has run.
		game.tick(2);
		// A 1000 damage hit that would kill; the rabbit lives on at half its max health with an
		// effect, and isWeirdTotemReady turns false.
		rabbit.m_6469_(rabbit.m_269291_().m_269425_(), 1000.0F);
		assertTrue(rabbit.m_6084_());
		assertEquals(rabbit.m_21233_() * 0.5F, rabbit.m_21223_(), 0.01);
		assertTrue(rabbit.m_21023_(MobEffects.f_19607_));
		assertFalse(RabbitTameData.get(rabbit).isWeirdTotemReady());
	}
}
