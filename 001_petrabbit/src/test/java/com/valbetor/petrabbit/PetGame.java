package com.valbetor.petrabbit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valbetor.petrabbit.entity.PetRabbitEntity;
import java.util.List;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1642;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_287;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_4048;
import net.minecraft.server.IntegratedGame;

/** The job tests' shared moves: entities put on a game's flat ground (y 64), and what its player does to them. */
public final class PetGame {
	/** A plain hostile mob (the part names no vanilla monster, so the tests bring their own). */
	public static final class_1299<class_1642> ZOMBIE = new class_1299<>(class_1642::new, class_1311.field_6302, class_4048.method_18385(0.6F, 1.95F), 8, 3);

	static {
		FabricDefaultAttributeRegistry.register(ZOMBIE, class_1642.method_26940());
	}

	public static <T extends class_1297> T spawn(IntegratedGame game, class_1299<T> type, double x, double z) {
		T entity = type.method_5883(game.world());
		entity.method_5814(x, 64, z);
		game.world().method_8649(entity);
		return entity;
	}

	/** Spawns a rabbit of the type at (x, 64, z) and tames it with a carrot as a creative player would. */
	public static PetRabbitEntity tame(IntegratedGame game, class_1299<? extends PetRabbitEntity> type, double x, double z) {
		PetRabbitEntity rabbit = spawn(game, type, x, z);
		game.player().method_31549().field_7477 = true;
		use(game, rabbit, class_1802.field_8179, false);
		game.player().method_31549().field_7477 = false;
		return rabbit;
	}

	public static PetRabbitEntity tame(IntegratedGame game, class_1299<? extends PetRabbitEntity> type, double x) { return tame(game, type, x, 0.5); }

	/** A rabbit spawned beside the player, tamed by a creative player feeding it a carrot, then named. */
	public static PetRabbitEntity tamed(IntegratedGame game, class_1299<PetRabbitEntity> type, String name) {
		PetRabbitEntity rabbit = spawn(game, type, 2.5, 0.5);
		game.player().method_31549().field_7477 = true;
		game.player().method_6122(class_1268.field_5808, new class_1799(class_1802.field_8179));
		game.player().method_7287(rabbit, class_1268.field_5808);
		assertTrue(rabbit.isPetRabbitTamed());
		rabbit.setPetName(name);
		return rabbit;
	}

	/** The player uses the stack on the entity, sneaking or not. */
	public static void use(class_3222 player, class_1297 entity, class_1799 stack, boolean sneak) {
		player.method_6122(class_1268.field_5808, stack);
		player.method_5660(sneak);
		player.method_7287(entity, class_1268.field_5808);
		player.method_5660(false);
	}

	/** The player uses the item (or an empty hand) on the entity, sneaking or not. */
	public static void use(IntegratedGame game, class_1297 entity, class_1792 item, boolean sneak) {
		use(game.player(), entity, item == null ? class_1799.field_8037 : new class_1799(item), sneak);
	}

	public static class_1642 zombie(IntegratedGame game, double x) { return spawn(game, ZOMBIE, x, 0.5); }

	/** STAY → FREE → FOLLOW by sneak-using the rabbit with an empty hand. */
	public static void follow(IntegratedGame game, PetRabbitEntity rabbit) {
		use(game, rabbit, null, true);
		use(game, rabbit, null, true);
		assertEquals(PetRabbitEntity.PetMode.FOLLOW, rabbit.getPetMode());
	}

	public static void level(IntegratedGame game, PetRabbitEntity rabbit, int level) {
		game.command("/petrabbit bunny " + rabbit.getDisplayPetName() + " starbond level set " + level);
		assertEquals(level, rabbit.getStarbondLevel());
	}

	/** The vertices the client's last frame drew in the world layers whose name holds the text (a texture, say). */
	public static int vertices(String layer) {
		return class_310.method_1551().lastWorld.buffers.entrySet().stream().filter(e -> e.getKey().toString().contains(layer))
				.mapToInt(e -> ((class_287) e.getValue()).vertices.size()).sum();
	}

	/** Lines the player gets from typing a command. */
	public static List<String> typed(IntegratedGame game, String line) {
		game.messages().clear();
		game.command(line);
		return game.messages().stream().map(m -> m.text().getString()).toList();
	}
}
