/*
 * Spawn egg that creates the configured pet rabbit type next to the clicked block face, doing all
 * of its work on the server only.
 */
package com.valbetor.petrabbit.item;

import com.valbetor.petrabbit.entity.PetRabbitEntity;

import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3730;

public class PetRabbitSpawnEggItem extends class_1792 {
	private final class_1299<? extends PetRabbitEntity> type;

	public PetRabbitSpawnEggItem(class_1299<? extends PetRabbitEntity> type, class_1792.class_1793 settings) {
		super(settings);
		this.type = type;
	}

	@Override
	public class_1269 method_7884(class_1838 context) {
		// The client reports success without spawning, and the server performs the actual spawn.
		if (!(context.method_8045() instanceof class_3218 serverLevel)) {
			return class_1269.field_5812;
		}

		// The rabbit stands in the block adjacent to the clicked face, centred by the +0.5 on x
		// and z, with a random yaw from 0 to 360.
		class_2338 pos = context.method_8037().method_10093(context.method_8038());
		class_1799 stack = context.method_8041();
		PetRabbitEntity rabbit = this.type.method_5883(serverLevel);
		if (rabbit == null) {
			return class_1269.field_5814;
		}

		rabbit.method_5808(pos.method_10263() + 0.5D, pos.method_10264(), pos.method_10260() + 0.5D,
				serverLevel.field_9229.method_43057() * 360.0F, 0.0F);
		// Standard spawn initialisation runs first, then the egg-specific setup, and both happen
		// before the entity is added to the world.
		rabbit.method_5943(serverLevel, serverLevel.method_8404(pos), class_3730.field_16465, null, null);
		rabbit.initializeFromPetRabbitSpawnEgg();
		serverLevel.method_30736(rabbit);
		// With no player, or a player not in creative mode, one egg is consumed.
		if (context.method_8036() == null || !context.method_8036().method_7337()) {
			stack.method_7934(1);
		}

		return class_1269.field_21466;
	}
}
