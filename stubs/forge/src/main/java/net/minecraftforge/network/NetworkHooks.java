// Stand-in for Forge's NetworkHooks, written from the mod's callers.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.fml.DistExecutor;

public class NetworkHooks {
	private static int windowId;

	public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) { return new PlayMessages.SpawnEntity(entity); }

	public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
		if (player.m_9236_().f_46443_) return;
		// Ids cycle from 1 to 100 on one counter shared by all players, where Forge uses each
		// player's own counter.
		int id = windowId = windowId % 100 + 1;
		AbstractContainerMenu menu = provider.m_7208_(id, player.m_150109_(), player);
		if (menu == null) return;
		FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
		extraDataWriter.accept(buf);
		// The player's current menu is replaced without being closed first, which Forge does
		// before opening.
		player.f_36096_ = menu;
		MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(player, menu));
		DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> openClient(menu, id, buf, provider.m_5446_()));
	}

	/** Opens the client's copy of the menu and its screen; the server menu sends its slot and data changes to that copy. */
	@SuppressWarnings("unchecked")
	private static <T extends AbstractContainerMenu> void openClient(AbstractContainerMenu serverMenu, int id, FriendlyByteBuf buf, Component title) {
		Minecraft mc = Minecraft.m_91087_();
		MenuType<T> type = (MenuType<T>) serverMenu.m_6772_();
		MenuScreens.getScreenFactory(type, mc, id, title).ifPresent(factory -> {
			T menu = type.create(id, mc.f_91074_.m_150109_(), buf);
			Screen screen = factory.m_96214_(menu, mc.f_91074_.m_150109_(), title);
			mc.f_91074_.f_36096_ = menu;
			mc.m_91152_(screen);
			serverMenu.m_150416_(new ContainerSynchronizer() {
				@Override
				public void m_142074_(AbstractContainerMenu m, int slot, ItemStack stack) { menu.m_182406_(slot, stack); }

				@Override
				public void m_142145_(AbstractContainerMenu m, int dataId, int value) { menu.m_7511_(dataId, value); }
			});
		});
	}
}
