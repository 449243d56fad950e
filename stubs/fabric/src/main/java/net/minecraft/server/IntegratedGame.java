// Stand-in host (not a Minecraft class): an integrated game as in single player, for the example host and the tests.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_3929;
import net.minecraft.class_638;

/** The launcher, a server with the overworld, one operator player joined to it, and the client. Load it through the game class loader. */
public final class IntegratedGame {
	private final MinecraftServer server;
	private final class_3222 player;
	private int permissionLevel = 4;

	public IntegratedGame(String playerName) {
		FabricLauncher.launch();
		server = new MinecraftServer(0L);
		UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + playerName).getBytes(StandardCharsets.UTF_8));
		player = new class_3222(server, server.method_30002(), new GameProfile(id, playerName));
		player.method_5814(0.5, class_1937.FLAT_TOP + 1, 0.5);
		server.method_3760().method_14570(player);
		class_310 client = class_310.method_1551();
		client.field_1724 = player;
		client.field_1687 = new class_638(class_1937.field_25179, 0L);
		client.method_1507(null);
		class_3917.clientScreens = (handler, title) -> class_3929.open(handler, player.method_31548(), title);
	}

	public MinecraftServer server() { return server; }

	public class_3218 world() { return server.method_30002(); }

	public class_3222 player() { return player; }

	public List<class_3222.Message> messages() { return player.messages; }

	public void setPermissionLevel(int level) { permissionLevel = level; }

	/** Runs a line as the player typed it in chat (a leading '/' optional); errors reach the player as in the game. */
	public synchronized int command(String line) {
		class_2168 source = new class_2168(server, player.method_51469(), player.method_19538(), player, permissionLevel);
		return server.method_3734().method_44252(source, line);
	}

	/** Runs n game ticks: the server's, then the client's. */
	public synchronized void tick(int n) {
		for (int i = 0; i < n; i++) {
			server.method_3748(() -> true);
			class_310.method_1551().method_1574();
		}
	}
}
