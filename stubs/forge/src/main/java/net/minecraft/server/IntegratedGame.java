// Stand-in host (not a Minecraft or Forge class): an integrated game as in single player, for the example host and the tests.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;

/** FML's part, a server with the overworld (a grass floor around the origin) and one operator player, and the client. One game folder per process, as in FML. */
public final class IntegratedGame {
	private final MinecraftServer server;
	private final ServerPlayer player;
	private final List<ServerPlayer.Message> messages = new ArrayList<>();
	private Consumer<ServerPlayer.Message> messageListener;

	public IntegratedGame(Path gameDir, String playerName) {
		FMLPaths.setGameDir(gameDir);
		ModLoader.load();
		server = new MinecraftServer(gameDir.resolve("saves/world"));
		ServerLevel overworld = new ServerLevel(server, Level.f_46428_, 0L);
		server.addLevel(Level.f_46428_, overworld);
		for (int x = -24; x < 24; x++) for (int z = -24; z < 24; z++) overworld.m_46597_(new BlockPos(x, -1, z), Blocks.f_50440_.m_49966_());
		GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + playerName).getBytes(StandardCharsets.UTF_8)), playerName);
		server.m_6846_().m_5749_(profile);
		player = new ServerPlayer(server, overworld, profile);
		player.setMessageListener(this::receive);
		server.m_6846_().placeNewPlayer(player);
		Minecraft client = Minecraft.m_91087_();
		client.f_91073_ = new ClientLevel(Level.f_46428_, 0L);
		client.f_91074_ = new LocalPlayer(client.f_91073_, profile);
		client.f_91072_.serverPlayer = player;
		mirror();
	}

	/** The client's player: its own inventory and menus; messages shown on its screen join the player's. */
	private final class LocalPlayer extends Player {
		LocalPlayer(Level level, GameProfile profile) {
			super(level, BlockPos.f_121853_, 0.0F, profile);
		}

		@Override
		public void m_5661_(Component message, boolean actionBar) { receive(new ServerPlayer.Message(message, actionBar)); }
	}

	private void receive(ServerPlayer.Message message) {
		messages.add(message);
		if (messageListener != null) messageListener.accept(message);
	}

	public ServerLevel level() { return player.m_284548_(); }

	public ServerPlayer player() { return player; }

	public Minecraft client() { return Minecraft.m_91087_(); }

	/** Chat and action-bar messages the player received, from the server or shown by the client, in order. */
	public List<ServerPlayer.Message> messages() { return messages; }

	public void setMessageListener(Consumer<ServerPlayer.Message> listener) { messageListener = listener; }

	public void setPermissionLevel(int level) { server.m_6846_().setOpLevel(player.m_36316_(), level); }

	/** Runs a line as the player typed it (a leading '/' optional); errors reach the player as in the game. */
	public synchronized int command(String line) {
		CommandSourceStack source = new CommandSourceStack(player::m_213846_, player.m_20182_(), player.m_284548_(), server.m_129944_(player.m_36316_()), server, player);
		return server.m_129892_().m_230957_(source, line);
	}

	/** The player right-clicks the middle of a block face with the main-hand item, as the server handles it: RightClickBlock, the block's use, then the item's. */
	public synchronized InteractionResult useItemOn(BlockPos pos, Direction face) {
		BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos).m_82520_(face.m_122429_() * 0.5, face.m_122430_() * 0.5, face.m_122431_() * 0.5), face, pos, false);
		PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos);
		if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
		InteractionResult result = player.m_36341_() ? InteractionResult.PASS : level().m_8055_(pos).m_60664_(level(), player, InteractionHand.MAIN_HAND, hit);
		if (result.m_19077_() || player.m_21205_().m_41619_()) return result;
		return player.m_21205_().m_41661_(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
	}

	/** The player uses the main-hand item in the air, as the server handles it: nothing while the item cools down, else the item's use, whose stack replaces the held one. */
	public synchronized InteractionResult useItem() {
		if (player.m_36335_().m_41519_(player.m_21205_().m_41720_())) return InteractionResult.PASS;
		InteractionResultHolder<ItemStack> result = player.m_21205_().m_41682_(level(), player, InteractionHand.MAIN_HAND);
		player.m_21008_(InteractionHand.MAIN_HAND, result.m_19095_());
		return result.m_19089_();
	}

	/** The player breaks a block, as the server handles it: BreakEvent (cancel keeps it), then the block's onDestroyedByPlayer; a removed block drops its loot. */
	public synchronized boolean breakBlock(BlockPos pos) {
		BlockState state = level().m_8055_(pos);
		if (state.m_60795_() || MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level(), pos, state, player))) return false;
		if (!state.m_60734_().onDestroyedByPlayer(state, level(), pos, player, true, level().m_6425_(pos))) return false;
		if (!player.m_150110_().f_35937_) Block.m_49950_(state, level(), pos);
		return true;
	}

	/** Runs n game ticks: the server's, then the client's (its player follows the server's). */
	public synchronized void tick(int n) {
		for (int i = 0; i < n; i++) {
			server.m_5705_(() -> true);
			mirror();
			client().tick();
		}
	}

	/** What the server sends its client: the level's time, the player's position, changed blocks with their block entities' update data, and the entities with their on-ground flag, synced data, health, max health and equipment; an entity the client sees for the first time posts StartTracking. */
	private void mirror() {
		Player local = client().f_91074_;
		local.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
		local.f_19797_ = player.f_19797_;
		ClientLevel to = client().f_91073_;
		ServerLevel from = level();
		to.setTime(from.m_46467_(), from.m_46468_());
		for (BlockPos pos : from.listenerUpdates) {
			to.m_7731_(pos, from.m_8055_(pos), 0);
			BlockEntity be = from.m_7702_(pos), copy = to.m_7702_(pos);
			if (be != null && copy != null) copy.m_142466_(be.m_5995_());
		}
		from.listenerUpdates.clear();
		Set<Integer> tracked = new HashSet<>();
		List<Entity> started = new ArrayList<>();
		for (Entity e : from.m_8583_()) {
			if (e instanceof Player || e.m_213877_()) continue;
			tracked.add(e.m_19879_());
			Entity copy = to.m_6815_(e.m_19879_());
			if (copy == null && (copy = e.m_6095_().m_20615_(to)) != null) {
				copy.m_20084_(e.m_20148_());
				to.m_104627_(e.m_19879_(), copy);
				started.add(e);
			}
			if (copy == null) continue;
			copy.m_7678_(e.m_20185_(), e.m_20186_(), e.m_20189_(), e.m_146908_(), e.m_146909_());
			copy.m_6853_(e.m_20096_());
			copy.f_19797_ = copy.tickCount = e.f_19797_;
			e.m_20088_().assignTo(copy.m_20088_());
			if (e instanceof LivingEntity living && copy instanceof LivingEntity seen) {
				for (EquipmentSlot slot : EquipmentSlot.values()) seen.m_8061_(slot, living.m_6844_(slot).m_41777_());
				living.m_21051_(Attributes.f_22276_).assignTo(seen.m_21051_(Attributes.f_22276_));
				seen.m_21153_(living.m_21223_());
			}
		}
		List<Integer> gone = new ArrayList<>();
		for (Entity e : to.m_104735_()) if (!tracked.contains(e.m_19879_())) gone.add(e.m_19879_());
		for (int id : gone) to.m_171642_(id, Entity.RemovalReason.DISCARDED);
		player.tracking.removeIf(e -> !tracked.contains(e.m_19879_()));
		for (Entity e : started) {
			player.tracking.add(e);
			MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, e));
		}
	}

	/** Stops the server: its stopping events, saved data written, levels unloaded. */
	public synchronized void stop() { server.m_7041_(); }
}
