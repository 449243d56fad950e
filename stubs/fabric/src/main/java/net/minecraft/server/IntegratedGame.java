// Stand-in host (not a Minecraft class): an integrated game as in single player, for the example host and the tests.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import io.netty.buffer.Unpooled;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2622;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_3929;
import net.minecraft.class_5134;
import net.minecraft.class_638;

/** The launcher, a server with the overworld, one operator player joined to it, and the client. Load it through the game class loader. */
public final class IntegratedGame {
	private final MinecraftServer server;
	private final class_3222 player;
	private final ClientPlayer local;
	private int permissionLevel = 4;

	public IntegratedGame(String playerName) {
		FabricLauncher.launch();
		server = new MinecraftServer(0L);
		UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + playerName).getBytes(StandardCharsets.UTF_8));
		GameProfile profile = new GameProfile(id, playerName);
		player = new class_3222(server, server.method_30002(), profile);
		player.method_5814(0.5, class_1937.FLAT_TOP + 1, 0.5);
		server.method_3760().method_14570(player);
		class_310 client = class_310.method_1551();
		client.field_1687 = new class_638(class_1937.field_25179, 0L);
		client.field_1724 = local = new ClientPlayer(client.field_1687, profile);
		client.serverPlayer = player;
		client.method_1507(null);
		class_3917.clientScreens = (type, syncId, buf, title) -> {
			class_1703 handler = type.create(syncId, local.method_31548(), buf);
			class_3929.open(handler, local.method_31548(), title);
			return handler;
		};
		mirror();
	}

	/** The client's player: its own inventory and screens, in the client's world; messages shown on its screen join the player's. */
	private final class ClientPlayer extends class_1657 {
		ClientPlayer(class_1937 world, GameProfile profile) {
			super(world, class_2338.field_10980, 0.0F, profile);
		}

		@Override
		public void method_7353(class_2561 message, boolean overlay) {
			player.messages.add(new class_3222.Message(message, overlay));
			player.messageListener.accept(message, overlay);
		}
	}

	public MinecraftServer server() { return server; }

	public class_3218 world() { return server.method_30002(); }

	public class_3222 player() { return player; }

	/** Chat and action-bar messages the player received, from the server or shown by the client, in order. */
	public List<class_3222.Message> messages() { return player.messages; }

	public void setPermissionLevel(int level) { permissionLevel = level; }

	/** Runs a line as the player typed it in chat (a leading '/' optional); errors reach the player as in the game. */
	public synchronized int command(String line) {
		class_2168 source = new class_2168(server, player.method_51469(), player.method_19538(), player, permissionLevel);
		return server.method_3734().method_44252(source, line);
	}

	/** Runs n game ticks: the server's, what it sends its client, then the client's. */
	public synchronized void tick(int n) {
		for (int i = 0; i < n; i++) {
			server.method_3748(() -> true);
			mirror();
			class_310.method_1551().method_1574();
		}
	}

	/** What the server sends its client: the player's position, changed blocks with their block entities' update packets, and the entities with their on-ground flag, tracked data, health and equipment. */
	private void mirror() {
		local.method_5808(player.method_23317(), player.method_23318(), player.method_23321(), player.method_36454(), player.method_36455());
		local.field_6012 = player.field_6012;
		class_638 to = class_310.method_1551().field_1687;
		class_3218 from = player.method_51469();
		for (class_2338 pos : from.listenerUpdates) {
			to.method_8652(pos, from.method_8320(pos), 16);
			class_2586 be = from.method_8321(pos);
			if (be != null && be.method_38235() instanceof class_2622 packet) {
				class_2540 buf = new class_2540(Unpooled.buffer());
				packet.method_11052(buf);
				new class_2622(buf).method_11054(p -> {
					class_2586 copy = to.method_8321(p.method_11293());
					if (copy != null && copy.method_11017() == p.method_11291() && p.method_11290() != null) copy.method_11014(p.method_11290());
				});
			}
		}
		from.listenerUpdates.clear();
		Set<Integer> tracked = new HashSet<>();
		for (class_1297 e : from.method_27909()) {
			if (e instanceof class_1657 || e.method_31481()) continue;
			tracked.add(e.method_5628());
			class_1297 copy = to.method_8469(e.method_5628());
			if (copy == null && (copy = e.method_5864().method_5883(to)) != null) {
				copy.method_5826(e.method_5667());
				to.method_2942(e.method_5628(), copy);
			}
			if (copy == null) continue;
			copy.method_5808(e.method_23317(), e.method_23318(), e.method_23321(), e.method_36454(), e.method_36455());
			copy.method_24830(e.method_24828());
			copy.field_6012 = e.field_6012;
			e.method_5841().assignTo(copy.method_5841());
			if (e instanceof class_1309 living && copy instanceof class_1309 seen) {
				seen.method_5996(class_5134.field_23716).method_6192(living.method_5996(class_5134.field_23716).method_6201());
				seen.method_6033(living.method_6032());
				for (class_1304 slot : class_1304.values()) seen.method_5673(slot, living.method_6118(slot).method_7972());
			}
		}
		List<Integer> gone = new ArrayList<>();
		for (class_1297 e : to.method_18112()) if (!tracked.contains(e.method_5628())) gone.add(e.method_5628());
		for (int id : gone) to.method_2945(id, class_1297.class_5529.field_26999);
	}

	/** Stops the server, as leaving the world does. */
	public synchronized void stop() { server.method_3782(); }
}
