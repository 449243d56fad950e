package com.valbetor.petrabbit.compat;

import com.mojang.authlib.GameProfile;
import com.valbetor.petrabbit.PetGame;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import java.util.List;
import java.util.UUID;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.BeforeAll;

/** A game with the other mods' stand-ins loaded; rabbits and mobs placed on its floor (y 0). */
abstract class AbstractModsTest extends PetGame {
	/** The player's hand is the last hotbar slot, leaving the first for what the player is given. */
	@BeforeAll
	static void lastHotbarSlot() { game.player().m_150109_().f_35977_ = 8; }

	@SuppressWarnings("unchecked")
	static <T extends Entity> T spawn(String id, double x, double z) {
		return spawn((EntityType<T>) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id)), x, z);
	}

	static ItemStack modItem(String id) { return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(id))); }

	/** A rabbit of the type put on the floor at (x, z), tamed with carrots by the player. */
	static PetRabbitEntity tame(RegistryObject<EntityType<PetRabbitEntity>> type, double x, double z) { return tame(spawn(type.get(), x, z)); }

	static ServerPlayer otherPlayer(String name, double x, double z) {
		ServerPlayer other = new ServerPlayer(game.player().m_20194_(), game.level(), new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
		other.m_6034_(x, 0, z);
		game.player().m_20194_().m_6846_().placeNewPlayer(other);
		return other;
	}

	static List<String> texts() { return game.messages().stream().map(m -> m.text().getString()).toList(); }
}
