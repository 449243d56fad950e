// Stand-in for Minecraft's ServerPlayer (Mojang name), written from the mod's callers.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.OptionalInt;
import java.util.Set;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.fml.DistExecutor;

public class ServerPlayer extends Player {
	public final MinecraftServer f_8924_;
	private final List<Message> messages = new ArrayList<>();
	private Consumer<Message> messageListener;
	private int containerCounter;
	/** The entities this player's client has been sent and still sees: the ones it tracks. */
	public final Set<Entity> tracking = new HashSet<>();

	/** A message this player received: its text and whether it went to the action bar. */
	public record Message(Component text, boolean actionBar) {
	}

	public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
		super(level, BlockPos.f_121853_, 0.0F, profile);
		this.f_8924_ = server;
	}

	/** Ticks as a player, then sends the open menu's changes to the client's copy. */
	@Override
	public void m_8119_() {
		super.m_8119_();
		f_36096_.m_38946_();
	}

	public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

	public PlayerAdvancements m_8960_() { return f_8924_.m_6846_().m_11296_(this); }

	@Override
	public boolean m_20310_(int level) { return f_8924_.m_129944_(m_36316_()) >= level; }

	// ---- messages ----

	/** The messages received so far, in order. */
	public List<Message> messages() { return messages; }

	/** Sets the hook a host uses to see each message as it arrives (null for none). */
	public void setMessageListener(Consumer<Message> listener) { messageListener = listener; }

	@Override
	public void m_5661_(Component message, boolean actionBar) {
		Message m = new Message(message, actionBar);
		messages.add(m);
		if (messageListener != null) messageListener.accept(m);
	}

	public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
		m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, source, volume, pitch);
	}

	// ---- menus ----

	public int nextContainerCounter() {
		containerCounter = containerCounter % 100 + 1;
		return containerCounter;
	}

	/** Opens the provider's menu as this player's container menu and posts PlayerContainerEvent.Open. */
	public OptionalInt m_5893_(MenuProvider provider) {
		if (provider == null) return OptionalInt.empty();
		if (f_36096_ != f_36095_) m_6915_();
		int id = nextContainerCounter();
		AbstractContainerMenu menu = provider.m_7208_(id, m_150109_(), this);
		if (menu == null) return OptionalInt.empty();
		f_36096_ = menu;
		MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(this, menu));
		return OptionalInt.of(id);
	}

	/** Closes the open menu; this player's client, told so, closes its copy and the screen. */
	@Override
	public void m_6915_() {
		f_36096_.m_6877_(this);
		super.m_6915_();
		DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
			Minecraft mc = Minecraft.m_91087_();
			if (mc.f_91072_.serverPlayer != this) return;
			mc.f_91074_.f_36096_.m_6877_(mc.f_91074_);
			mc.f_91074_.m_6915_();
			mc.m_91152_(null);
		});
	}
}
