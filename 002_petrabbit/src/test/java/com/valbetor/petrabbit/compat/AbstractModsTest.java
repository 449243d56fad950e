package com.valbetor.petrabbit.compat;

import com.mojang.authlib.GameProfile;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.IntegratedGame;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** Issue 11: a game with the other mods' stand-ins loaded; rabbits and mobs placed on its floor (y 0). */
abstract class AbstractModsTest {
	@TempDir
	static Path dir;
	static IntegratedGame game;

	/** The player's hand is the last hotbar slot, leaving the first for what the player is given. */
	@BeforeAll
	static void start() {
		game = new IntegratedGame(dir, "Dev");
		game.player().m_150109_().f_35977_ = 8;
	}

	@AfterAll
	static void stop() { game.stop(); }

	static <T extends Entity> T spawn(EntityType<T> type, double x, double z) {
		T entity = type.m_20615_(game.level());
		entity.m_6034_(x, 0, z);
		game.level().m_7967_(entity);
		return entity;
	}

	@SuppressWarnings("unchecked")
	static <T extends Entity> T spawn(String id, double x, double z) {
		return spawn((EntityType<T>) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id)), x, z);
	}

	static ItemStack modItem(String id) { return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(id))); }

	/** The player feeds the rabbit carrots until it is tamed. */
	static PetRabbitEntity tame(ServerPlayer player, RegistryObject<EntityType<PetRabbitEntity>> type, double x, double z) {
		PetRabbitEntity rabbit = spawn(type.get(), x, z);
		player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42619_, 64));
		for (int i = 0; i < 64 && !RabbitTameData.get(rabbit).isTamed(); i++) player.m_36157_(rabbit, InteractionHand.MAIN_HAND);
		player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		return rabbit;
	}

	static PetRabbitEntity tame(RegistryObject<EntityType<PetRabbitEntity>> type, double x, double z) { return tame(game.player(), type, x, z); }

	/** The player aims at the rabbit (within 6 blocks) and presses the bunny command key (stay → free → follow). */
	static void commandKey(PetRabbitEntity rabbit) {
		game.client().f_91077_ = new EntityHitResult(rabbit, rabbit.m_20182_());
		game.client().keyPress(GLFW.GLFW_KEY_F, 0, GLFW.GLFW_PRESS);
		game.client().keyPress(GLFW.GLFW_KEY_F, 0, GLFW.GLFW_RELEASE);
		game.tick(1);
	}

	static void level(PetRabbitEntity rabbit, int level) {
		game.command("/petrabbit bunny " + RabbitTameData.get(rabbit).getPetName() + " starbond level set " + level);
	}

	static ServerPlayer otherPlayer(String name, double x, double z) {
		ServerPlayer other = new ServerPlayer(game.player().m_20194_(), game.level(), new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
		other.m_6034_(x, 0, z);
		game.player().m_20194_().m_6846_().placeNewPlayer(other);
		return other;
	}

	static List<String> texts() { return game.messages().stream().map(m -> m.text().getString()).toList(); }
}
