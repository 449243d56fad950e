/*
 * Server side of the Jade integration for pet rabbits. It writes the tamed flag and personality
 * into the synced compound, and for tamed rabbits it also writes the mode, the attack flag and an
 * owner name. It registers JadeClientPlugin as the client-side renderer, which reads those same
 * keys.
 */
package com.valbetor.petrabbit.integration;

import com.valbetor.petrabbit.entity.PetRabbitEntity;

import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

@WailaPlugin
public final class JadePlugin implements IWailaPlugin, IServerDataProvider<EntityAccessor> {
	private static final String KEY_TAMED = "pr_tamed";
	private static final String KEY_MODE = "pr_mode";
	private static final String KEY_PERSONALITY = "pr_personality";
	private static final String KEY_OWNER = "pr_owner";
	private static final String KEY_ATTACK = "pr_attack";
	private static final class_2960 UID = new class_2960("petrabbit", "tame_info");

	@Override
	public void register(IWailaCommonRegistration registration) {
		// Server data is attached only to PetRabbitEntity and its subclasses.
		registration.registerEntityDataProvider(this, PetRabbitEntity.class);
	}

	@Override
	public void registerClient(IWailaClientRegistration registration) {
		// The client provider is loaded by name so this class never links against it directly.
		try {
			Class<?> type = Class.forName("com.valbetor.petrabbit.integration.JadeClientPlugin");
			IEntityComponentProvider provider = (IEntityComponentProvider) type.getDeclaredConstructor().newInstance();
			registration.registerEntityComponent(provider, PetRabbitEntity.class);
		} catch (ReflectiveOperationException | LinkageError exception) {
			// Any load or construction failure is rethrown, so registration stops here instead of
			// the tooltip quietly going missing.
			throw new IllegalStateException("Failed to initialize the Pet Rabbit Jade client provider.", exception);
		}
	}

	@Override
	public void appendServerData(class_2487 data, EntityAccessor accessor) {
		// Other entities leave the compound untouched.
		if (!(accessor.getEntity() instanceof PetRabbitEntity rabbit)) {
			return;
		}

		boolean tamed = rabbit.isPetRabbitTamed();
		data.method_10556(KEY_TAMED, tamed);
		data.method_10582(KEY_PERSONALITY, rabbit.getPersonality().name());
		// Untamed rabbits stop here, so the client sees tamed=false and reads none of the later
		// keys.
		if (!tamed) {
			return;
		}

		data.method_10582(KEY_MODE, rabbit.getPetMode().name());
		data.method_10556(KEY_ATTACK, rabbit.isAttackModeEnabled());
		String ownerName = resolveOwnerName(rabbit, rabbit.getPetRabbitOwnerUuid());
		// A blank name means there was no server or no owner UUID, and leaving the key out makes
		// the client skip the owner line.
		if (!ownerName.isBlank()) {
			data.method_10582(KEY_OWNER, ownerName);
		}
	}

	/**
	 * Resolves a display name in order: empty when there is no server or owner UUID, then the name
	 * of the owner if online, then the name stored in the server's profile lookup for that UUID.
	 * If the profile is not found it returns "Unknown Player", which is not blank and is therefore
	 * still written.
	 */
	private static String resolveOwnerName(PetRabbitEntity rabbit, UUID ownerUuid) {
		MinecraftServer server = rabbit.method_5682();
		if (server == null || ownerUuid == null) {
			return "";
		}

		class_3222 onlinePlayer = server.method_3760().method_14602(ownerUuid);
		if (onlinePlayer != null) {
			return onlinePlayer.method_5477().getString();
		}

		return server.method_3793().method_14512(ownerUuid)
				.map(profile -> profile.getName())
				.orElse("Unknown Player");
	}

	@Override
	public class_2960 getUid() {
		return UID;
	}
}
