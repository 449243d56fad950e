package com.valbetor.petrabbit.entity;

import com.valbetor.petrabbit.PetGame;
import java.util.List;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1311;
import net.minecraft.class_1493;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3225;
import net.minecraft.class_4048;
import net.minecraft.server.IntegratedGame;

/** Shared setup for the pet rabbit job tests: a fresh integrated game, rabbits and mobs on its flat ground, and use as the player. */
public abstract class AbstractPetTest {
	protected final IntegratedGame game = new IntegratedGame("Player");

	{
		// No wild rabbits join the tests' worlds, and queued work other games left in the handlers' static queues runs out first.
		game.command("/petrabbit spawn commonchance 0");
		game.command("/petrabbit spawn rarechance 0");
		game.tick(201);
		game.messages().clear();
	}

	/** Vanilla mobs the rabbits meet; the mod names only their classes, so their types are made here. */
	protected static final class Mobs {
		public static final class_1299<class_1493> WOLF = new class_1299<>(class_1493::new, class_1311.field_6294, class_4048.method_18385(0.6F, 0.85F), 8, 3);

		static {
			FabricDefaultAttributeRegistry.register(WOLF, class_1308.method_26828());
		}
	}

	protected class_3218 world() { return game.world(); }

	protected class_3222 player() { return game.player(); }

	/** A wild rabbit as the chunk spawner makes it, standing on the ground at (x, z). */
	protected PetRabbitEntity rabbit(class_1299<PetRabbitEntity> type, double x, double z) {
		PetRabbitEntity rabbit = type.method_5883(world());
		rabbit.method_5808(x, 64, z, 0.0F, 0.0F);
		rabbit.initializeFromNaturalChunkSpawn();
		world().method_8649(rabbit);
		return rabbit;
	}

	protected <T extends class_1308> T mob(class_1299<T> type, double x, double z) {
		T mob = type.method_5883(world());
		mob.method_5808(x, 64, z, 0.0F, 0.0F);
		world().method_8649(mob);
		return mob;
	}

	/** The player right-clicks the rabbit with the stack in the main hand, sneaking or not. */
	protected void use(PetRabbitEntity rabbit, class_1799 stack, boolean sneak) { PetGame.use(player(), rabbit, stack, sneak); }

	protected void use(PetRabbitEntity rabbit, class_1792 item, boolean sneak) { use(rabbit, new class_1799(item, 64), sneak); }

	/** The player right-clicks the air with the stack in the main hand. */
	protected void useInAir(class_1799 stack) {
		player().method_6122(class_1268.field_5808, stack);
		new class_3225().method_14256(player(), player().method_51469(), stack, class_1268.field_5808);
	}

	/** Tames as a creative player does (always succeeds), then returns to survival. */
	protected PetRabbitEntity tame(PetRabbitEntity rabbit) {
		player().method_31549().field_7477 = true;
		use(rabbit, class_1802.field_8179, false);
		player().method_31549().field_7477 = false;
		return rabbit;
	}

	/** Item entities holding the item, near the origin. */
	protected List<class_1542> dropped(class_1792 item) {
		return world().method_8390(class_1542.class, new class_238(-100, 0, -100, 100, 128, 100), e -> e.method_6983().method_31574(item));
	}

	protected List<String> texts() {
		return game.messages().stream().map(m -> m.text().getString()).toList();
	}
}
