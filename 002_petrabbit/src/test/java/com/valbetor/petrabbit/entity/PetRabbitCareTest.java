/*
 * Acts as the test player on pet rabbits, using held items, the command key and the gear screen,
 * and checks the result in RabbitTameData, BunnyIndex, the rabbit's own values and the message
 * keys the player received. said(from) and messages().size() give only the messages sent since a
 * given point. Rabbits from tamed() start in STAY, which the command-key and breeding tests build
 * on.
 */
package com.valbetor.petrabbit.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.valbetor.petrabbit.PetGame;
import com.valbetor.petrabbit.client.BunnyArmorScreen;
import com.valbetor.petrabbit.entity.RabbitTameData.PetMode;
import com.valbetor.petrabbit.menu.BunnyArmorMenu;
import com.valbetor.petrabbit.registry.ModEntities;
import com.valbetor.petrabbit.registry.ModItems;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** A player tames, commands, equips, feeds, names and breeds pet rabbits. */
class PetRabbitCareTest extends PetGame {
	@Test
	void tamingSpendsOneCarrotPerTryAndMakesTheRabbitThePlayers() {
		PetRabbitEntity rabbit = spawn(ModItems.PET_RABBIT_SPAWN_EGG.get(), new BlockPos(0, 0, 4));
		ItemStack carrots = new ItemStack(Items.f_42619_, 64);
		hold(carrots);
		int from = game.messages().size(), tries = 0;
		// Each try spends one carrot; taming stops at the first success, with at most 64 tries.
		while (!RabbitTameData.get(rabbit).isTamed() && tries < 64) {
			tries++;
			game.player().m_36157_(rabbit, InteractionHand.MAIN_HAND);
		}
		RabbitTameData data = RabbitTameData.get(rabbit);
		assertTrue(data.isTamed() && data.isOwner(game.player()) && data.isAttackMode());
		assertEquals(64 - tries, carrots.m_41613_());
		List<String> said = said(from);
		// Every failed try sends "escaped", so there is one fewer of them than there were tries.
		assertEquals(tries - 1, said.stream().filter("petrabbit.message.escaped"::equals).count());
		// The tamed message carries the personality key, here cautious for the white egg.
		assertTrue(said.containsAll(List.of("petrabbit.message.tamed - petrabbit.message.personality.cautious", "petrabbit.message.hint")), said::toString);
		assertEquals(PetMode.STAY, data.getMode());
		assertEquals(RabbitTameData.RabbitPersonality.CAUTIOUS, data.getPersonality());
		// A capitalised word, a hyphen and three upper-case hex digits, such as a name shaped like
		// "Word-1A3".
		assertTrue(data.getPetName().matches("[A-Z][a-z]+-[0-9A-F]{3}"), data.getPetName());
		BunnyIndex.Entry entry = BunnyIndex.get(game.level().m_7654_()).byRabbit(rabbit.m_20148_());
		assertEquals(List.of(data.getPetName(), game.player().m_20148_()), List.of(entry.name, entry.owner));
		// Taming also grants the tame_rabbit advancement and the white bunny profile.
		for (String id : List.of("tame_rabbit", "bunny_profiles/white")) {
			var advancement = game.level().m_7654_().m_129889_().m_136041_(new ResourceLocation("petrabbit", id));
			assertTrue(game.player().m_8960_().m_135996_(advancement).m_8193_(), id);
		}
	}

	@Test
	void commandKeyCyclesTheModeOnlyWithinSixBlocks() {
		PetRabbitEntity rabbit = tamed(ModItems.PET_RABBIT_SPAWN_EGG.get(), new BlockPos(3, 0, -2));
		RabbitTameData data = RabbitTameData.get(rabbit);
		// From STAY, each press moves the mode on to FREE, FOLLOW and back to STAY, and each
		// change is announced on the action bar.
		for (PetMode mode : List.of(PetMode.FREE, PetMode.FOLLOW, PetMode.STAY)) {
			int from = game.messages().size();
			commandKey(rabbit);
			assertEquals(mode, data.getMode());
			assertEquals("petrabbit.message.mode." + mode.name().toLowerCase(), game.messages().get(from).text().getString());
			assertTrue(game.messages().get(from).actionBar());
		}
		// At (8.5, 0, 0.5) the rabbit is out of the key's reach, so the press leaves it in STAY.
		rabbit.m_6021_(8.5, 0, 0.5);
		commandKey(rabbit);
		assertEquals(PetMode.STAY, data.getMode());
	}

	@Test
	void gearMenuButtonsToggleAttackModeAndCropBoostOnTheServerRabbit() {
		PetRabbitEntity goldenRabbit = tamed(ModItems.GOLDEN_PET_RABBIT_SPAWN_EGG.get(), new BlockPos(-3, 0, 3));
		RabbitTameData golden = RabbitTameData.get(goldenRabbit);
		assertTrue(golden.isAttackMode());
		clickGearButton(goldenRabbit, 0);
		assertFalse(golden.isAttackMode());
		PetRabbitEntity lazyRabbit = tamed(ModItems.YELLOW_GRAY_PET_RABBIT_SPAWN_EGG.get(), new BlockPos(-4, 0, 3));
		RabbitTameData lazy = RabbitTameData.get(lazyRabbit);
		// Crop boost is only checked to flip, whatever its starting value is.
		boolean before = lazy.canBoostCrops();
		clickGearButton(lazyRabbit, 1);
		assertEquals(!before, lazy.canBoostCrops());
	}

	/** Opens the rabbit's gear screen with empty hands, clicks the button (0 attack, 1 crop) and checks the client menu follows. */
	private static void clickGearButton(PetRabbitEntity rabbit, int index) {
		// With empty hands the interaction opens the gear screen; the tick lets the client receive
		// it.
		game.player().m_36157_(rabbit, InteractionHand.MAIN_HAND);
		game.tick(1);
		BunnyArmorScreen screen = (BunnyArmorScreen) game.client().f_91080_;
		BunnyArmorMenu clientMenu = (BunnyArmorMenu) game.client().f_91074_.f_36096_;
		// The screen has one button per function, and the one not being clicked must be hidden.
		assertTrue(screen.m_6702_().get(1 - index) instanceof Button other && !other.f_93624_);
		Button button = (Button) screen.m_6702_().get(index);
		int from = game.messages().size();
		// Clicks 2 pixels inside the button's top-left corner.
		game.client().mouseClick(button.m_252754_() + 2, button.m_252907_() + 2, 0);
		game.tick(1);
		String key = game.messages().get(from).text().getString();
		// After the tick, the client menu's flag holds the server's new value, and the message key
		// must agree with it.
		boolean on = index == 0 ? clientMenu.isAttackModeEnabled() : clientMenu.isCropBoostEnabled();
		assertEquals((index == 0 ? "petrabbit.message.attack." : "petrabbit.message.cropboost.") + (on ? "on" : "off"), key);
		// Escape closes the screen before the next call opens another.
		game.client().keyPress(GLFW.GLFW_KEY_ESCAPE, 0, GLFW.GLFW_PRESS);
	}

	@Test
	void healingFoodHealsAndCountsTowardStarbondButNotAtFullHealth() {
		PetRabbitEntity rabbit = tamed(ModItems.BLACK_PET_RABBIT_SPAWN_EGG.get(), new BlockPos(-2, 0, -4));
		RabbitTameData data = RabbitTameData.get(rabbit);
		float max = rabbit.m_21233_();
		// Missing 7 health; one carrot and one alfalfa together restore 6 and give 10 starbond
		// points.
		rabbit.m_21153_(max - 7);
		ItemStack carrots = new ItemStack(Items.f_42619_, 5);
		hold(carrots);
		game.player().m_36157_(rabbit, InteractionHand.MAIN_HAND);
		hold(new ItemStack(ModItems.ALFALFA.get()));
		game.player().m_36157_(rabbit, InteractionHand.MAIN_HAND);
		assertEquals(max - 1, rabbit.m_21223_());
		assertEquals(4, carrots.m_41613_());
		assertEquals(10, data.getStarbondPoints());
		rabbit.m_21153_(max);
		hold(carrots);
		int from = game.messages().size();
		game.player().m_36157_(rabbit, InteractionHand.MAIN_HAND);
		// At full health the carrot is refused with heal.full and not spent.
		assertEquals(List.of("petrabbit.message.heal.full"), said(from));
		assertEquals(4, carrots.m_41613_());
	}

	@Test
	void ownersNameTagRenamesTheRabbitAndAStrangersIsRefused() {
		PetRabbitEntity rabbit = tamed(ModItems.PET_RABBIT_SPAWN_EGG.get(), new BlockPos(4, 0, 4));
		RabbitTameData data = RabbitTameData.get(rabbit);
		hold(nameTag("Clover"));
		game.player().m_36157_(rabbit, InteractionHand.MAIN_HAND);
		// The owner's name tag is used up, and the name reaches the tame data, the display name
		// and the index.
		assertTrue(game.player().m_21205_().m_41619_());
		assertEquals(List.of("Clover", "Clover", "Clover"), List.of(data.getPetName(), rabbit.m_7770_().getString(),
				BunnyIndex.get(game.level().m_7654_()).byRabbit(rabbit.m_20148_()).name));
		// The stranger is only created and moved near the rabbit, not placed in the server's
		// player list.
		ServerPlayer stranger = new ServerPlayer(game.level().m_7654_(), game.level(), new GameProfile(UUID.randomUUID(), "Stranger"));
		stranger.m_6021_(4.5, 0, 2.5);
		stranger.m_21008_(InteractionHand.MAIN_HAND, nameTag("Mud"));
		stranger.m_36157_(rabbit, InteractionHand.MAIN_HAND);
		assertEquals("petrabbit.message.not_owner", stranger.messages().get(0).text().getString());
		assertEquals("Clover", data.getPetName());
		// A refused stranger keeps their name tag.
		assertEquals(1, stranger.m_21205_().m_41613_());
	}

	@Test
	void ownerBreedsTwoFollowingRabbitsIntoATamedBabyOfOneParentsType() {
		PetRabbitEntity white = tamed(ModItems.PET_RABBIT_SPAWN_EGG.get(), new BlockPos(1, 0, -1));
		PetRabbitEntity black = tamed(ModItems.BLACK_PET_RABBIT_SPAWN_EGG.get(), new BlockPos(2, 0, -1));
		hold(new ItemStack(Items.f_42677_, 4));
		int from = game.messages().size();
		game.player().m_36157_(white, InteractionHand.MAIN_HAND);
		// The first feeding is refused because freshly tamed rabbits are in STAY.
		assertEquals(List.of("petrabbit.message.breed.stay"), said(from));
		for (PetRabbitEntity parent : List.of(white, black)) {
			commandKey(parent);
			// Two presses move each parent from STAY through FREE to FOLLOW before it is fed.
			commandKey(parent);
			game.player().m_36157_(parent, InteractionHand.MAIN_HAND);
		}
		// Two items are spent, one for each parent.
		assertEquals(2, game.player().m_21205_().m_41613_());
		game.tick(100);
		// Babies are the rabbits within 6 blocks of the first parent's spot for which m_6162_
		// holds; exactly one is expected.
		List<PetRabbitEntity> babies = game.level().m_45976_(PetRabbitEntity.class, new AABB(new BlockPos(1, 0, -1)).m_82400_(6)).stream().filter(PetRabbitEntity::m_6162_).toList();
		assertEquals(1, babies.size());
		PetRabbitEntity baby = babies.get(0);
		RabbitTameData data = RabbitTameData.get(baby);
		assertTrue(Set.<EntityType<?>>of(ModEntities.PET_RABBIT.get(), ModEntities.BLACK_PET_RABBIT.get()).contains(baby.m_6095_()));
		// The baby's personality must be the one RabbitPersonality.forRabbit gives for the baby
		// itself.
		assertEquals(RabbitTameData.RabbitPersonality.forRabbit(baby), data.getPersonality());
		assertTrue(data.isTamed() && data.isOwner(game.player()) && data.getMode() == PetMode.FOLLOW);
	}
}
