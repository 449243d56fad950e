package com.valbetor.petrabbit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitIdentityService;
import com.valbetor.petrabbit.entity.RabbitTameData;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.IntegratedGame;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** The job tests' set-up: a game per test class (a JVM each) in a temp folder, and the player's moves in it. */
public abstract class PetGame {
	@TempDir
	protected static Path dir;
	protected static IntegratedGame game;
	protected static ServerLevel level;
	protected static ServerPlayer player;

	@BeforeAll
	static void start() {
		game = new IntegratedGame(dir, "Dev");
		level = game.level();
		player = game.player();
	}

	@AfterAll
	static void stop() { game.stop(); }

	protected static void hold(ItemStack stack) { game.player().m_21008_(InteractionHand.MAIN_HAND, stack); }

	/** The player uses the stack on the top of the block. */
	protected static InteractionResult use(ItemStack stack, BlockPos on) {
		hold(stack);
		return game.useItemOn(on, Direction.UP);
	}

	/** The player places the item's entity on the floor at the spot; the first entity of the kind there. */
	protected static <T extends Entity> T place(Item item, Class<T> kind, BlockPos at) {
		use(new ItemStack(item), at.m_7495_());
		return game.level().m_45976_(kind, new AABB(at).m_82400_(1.0)).get(0);
	}

	/** The player places a rabbit from its egg at the spot; the new rabbit near it. */
	protected static PetRabbitEntity spawn(Item egg, BlockPos at) {
		AABB around = new AABB(at).m_82400_(2);
		List<PetRabbitEntity> before = game.level().m_45976_(PetRabbitEntity.class, around);
		use(new ItemStack(egg), at.m_7495_());
		return game.level().m_45976_(PetRabbitEntity.class, around).stream().filter(r -> !before.contains(r)).findFirst().orElseThrow();
	}

	/** An entity of the type put on the floor at (x, z). */
	protected static <T extends Entity> T spawn(EntityType<T> type, double x, double z) {
		T entity = type.m_20615_(game.level());
		entity.m_6034_(x, 0, z);
		game.level().m_7967_(entity);
		return entity;
	}

	/** A zombie that takes long to kill. */
	protected static Zombie zombie(double x, double z) {
		Zombie zombie = EntityType.f_20501_.m_20615_(game.level());
		zombie.m_6034_(x, 0, z);
		zombie.m_21051_(Attributes.f_22276_).m_22100_(1000.0);
		zombie.m_21153_(1000.0F);
		game.level().m_7967_(zombie);
		return zombie;
	}

	/** The player feeds the rabbit carrots until it is tamed, then empties the hand. */
	protected static PetRabbitEntity tame(PetRabbitEntity rabbit) {
		hold(new ItemStack(Items.f_42619_, 64));
		for (int i = 0; i < 64 && !RabbitTameData.get(rabbit).isTamed(); i++) game.player().m_36157_(rabbit, InteractionHand.MAIN_HAND);
		hold(ItemStack.f_41583_);
		return rabbit;
	}

	/** The player places the rabbit from its egg at the spot, then tames it with carrots. */
	protected static PetRabbitEntity tame(Item egg, BlockPos at) { return tame(place(egg, PetRabbitEntity.class, at)); }

	/** A rabbit tamed with carrots at (x, 0, z), its Starbond level set by command. */
	protected static PetRabbitEntity tame(Item egg, int x, int z, int level) {
		PetRabbitEntity rabbit = tame(egg, new BlockPos(x, 0, z));
		starbondLevel(rabbit, level);
		return rabbit;
	}

	/** A rabbit tamed with carrots at (x, 0, z), named and told to stay. */
	protected static PetRabbitEntity tame(Item egg, String name, int x, int z) {
		PetRabbitEntity rabbit = tame(egg, new BlockPos(x, 0, z));
		RabbitTameData data = RabbitTameData.get(rabbit);
		RabbitIdentityService.rename(rabbit, data, name);
		data.setMode(RabbitTameData.PetMode.STAY);
		return rabbit;
	}

	/** The player, in creative for the moment, tames the rabbit with one carrot. */
	protected static PetRabbitEntity tamed(Item egg, BlockPos at) {
		PetRabbitEntity rabbit = spawn(egg, at);
		game.player().m_150110_().f_35937_ = true;
		hold(new ItemStack(Items.f_42619_));
		game.player().m_36157_(rabbit, InteractionHand.MAIN_HAND);
		game.player().m_150110_().f_35937_ = false;
		hold(ItemStack.f_41583_);
		return rabbit;
	}

	protected static void starbondLevel(PetRabbitEntity rabbit, int level) {
		game.command("/petrabbit bunny " + RabbitTameData.get(rabbit).getPetName() + " starbond level set " + level);
	}

	/** The client's crosshair is on the entity. */
	protected static void aim(Entity target) { game.client().f_91077_ = new EntityHitResult(target, target.m_20182_()); }

	protected static void press(int key) {
		game.client().keyPress(key, 0, GLFW.GLFW_PRESS);
		game.client().keyPress(key, 0, GLFW.GLFW_RELEASE);
	}

	/** The player aims at the rabbit and presses the command key. */
	protected static void commandKey(PetRabbitEntity rabbit) {
		aim(rabbit);
		press(GLFW.GLFW_KEY_F);
		game.tick(1);
	}

	/** The player aims at the rabbit and presses the mode key (once a tick) until it is in the given mode. */
	protected static void mode(PetRabbitEntity rabbit, RabbitTameData.PetMode mode) {
		aim(rabbit);
		for (int i = 0; i < 3 && RabbitTameData.get(rabbit).getMode() != mode; i++) {
			game.client().keyPress(GLFW.GLFW_KEY_F, 0, GLFW.GLFW_PRESS);
			game.tick(1);
		}
		assertEquals(mode, RabbitTameData.get(rabbit).getMode());
	}

	protected static ItemStack nameTag(String name) {
		ItemStack tag = new ItemStack(Items.f_42656_);
		CompoundTag display = new CompoundTag();
		display.m_128359_("Name", name);
		tag.m_41784_().m_128365_("display", display);
		return tag;
	}

	/** The texts of the messages from this index on. */
	protected static List<String> said(int from) { return game.messages().subList(from, game.messages().size()).stream().map(m -> m.text().getString()).toList(); }

	/** The texts the player is shown for a typed command. */
	protected static List<String> run(String line) {
		int from = game.messages().size();
		game.command(line);
		return said(from);
	}

	protected static String lastMessage() { return game.messages().get(game.messages().size() - 1).text().getString(); }

	/** How many of the item the player's inventory holds. */
	protected static int count(Item item) {
		int n = 0;
		for (int i = 0; i < game.player().m_150109_().m_6643_(); i++) {
			ItemStack s = game.player().m_150109_().m_8020_(i);
			if (s.m_41720_() == item) n += s.m_41613_();
		}
		return n;
	}

	/** The vertices of the next frame drawn into render types named or textured with this text. */
	protected static List<BufferBuilder.Vertex> drawn(String type) {
		game.client().render(0, 0, 0);
		List<BufferBuilder.Vertex> out = new ArrayList<>();
		for (Map.Entry<RenderType, List<BufferBuilder.Vertex>> e : game.client().m_91269_().m_110104_().drawn.entrySet()) {
			if (e.getKey().toString().contains(type)) out.addAll(e.getValue());
		}
		return out;
	}
}
