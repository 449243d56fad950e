// Stand-in for Minecraft's UserCache (intermediary net.minecraft.class_3312), written from the mod's callers.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class class_3312 {
	private final Map<UUID, GameProfile> byId = new HashMap<>();

	public void method_14508(GameProfile profile) { byId.put(profile.getId(), profile); }

	public Optional<GameProfile> method_14512(UUID id) { return Optional.ofNullable(byId.get(id)); }
}
