/*
 * Turns the compound that JadePlugin sends from the server into tooltip lines for a pet rabbit.
 * The personality line is shown whenever a personality is present, while the mode, attack state
 * and owner lines appear only for tamed rabbits. The key strings and UID must match JadePlugin's
 * exactly, or the server data will not be found.
 */
package com.valbetor.petrabbit.integration;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

@Environment(EnvType.CLIENT)
public final class JadeClientPlugin implements IEntityComponentProvider {
	private static final String KEY_TAMED = "pr_tamed";
	private static final String KEY_MODE = "pr_mode";
	private static final String KEY_PERSONALITY = "pr_personality";
	private static final String KEY_OWNER = "pr_owner";
	private static final String KEY_ATTACK = "pr_attack";
	private static final class_2960 UID = new class_2960("petrabbit", "tame_info");

	@Override
	public void appendTooltip(ITooltip tooltip, EntityAccessor accessor, IPluginConfig config) {
		class_2487 data = accessor.getServerData();
		// A missing key reads as an empty string, so blank values skip the line instead of
		// building a key such as "petrabbit.personality.".
		String personality = data.method_10558(KEY_PERSONALITY);
		if (!personality.isBlank()) {
			tooltip.add(class_2561.method_43469("petrabbit.jade.personality",
					class_2561.method_43471("petrabbit.personality." + personality.toLowerCase(Locale.ROOT))));
		}

		// A missing tamed flag reads as false, so an untamed rabbit shows only its personality.
		if (!data.method_10577(KEY_TAMED)) {
			return;
		}

		String mode = data.method_10558(KEY_MODE);
		if (!mode.isBlank()) {
			tooltip.add(class_2561.method_43469("petrabbit.jade.mode",
					class_2561.method_43471("petrabbit.mode." + mode.toLowerCase(Locale.ROOT))));
		}

		// This line is always shown for a tamed rabbit, and a missing attack key displays as
		// "off".
		tooltip.add(class_2561.method_43469("petrabbit.jade.attack",
				class_2561.method_43471(data.method_10577(KEY_ATTACK) ? "petrabbit.attack.on" : "petrabbit.attack.off")));

		String owner = data.method_10558(KEY_OWNER);
		if (!owner.isBlank()) {
			tooltip.add(class_2561.method_43469("petrabbit.jade.owner", owner));
		}
	}

	@Override
	public class_2960 getUid() {
		return UID;
	}
}
