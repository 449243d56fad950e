// Stand-in for Forge's CapabilityProvider, written from the mod's callers.
package net.minecraftforge.common.capabilities;

import java.util.Map;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public abstract class CapabilityProvider<B> implements ICapabilityProvider {
	private final Class<B> baseClass;
	private Map<ResourceLocation, ICapabilityProvider> caps;
	private boolean valid = true;

	protected CapabilityProvider(Class<B> baseClass) {
		this.baseClass = baseClass;
	}

	@SuppressWarnings("unchecked")
	protected final void gatherCapabilities() {
		if (caps != null) return;
		AttachCapabilitiesEvent<B> event = new AttachCapabilitiesEvent<>(baseClass, (B) this);
		caps = event.getCapabilities();
		MinecraftForge.EVENT_BUS.post(event);
	}

	@Override
	public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
		gatherCapabilities();
		// The registration check is extra in this stub; Forge asks the attached providers without
		// it.
		if (!valid || !cap.isRegistered()) return LazyOptional.empty();
		for (ICapabilityProvider p : caps.values()) {
			LazyOptional<T> r = p.getCapability(cap, side);
			if (r.isPresent()) return r;
		}
		return LazyOptional.empty();
	}

	/**
	 * Only the flag is cleared, unlike Forge, which also invalidates the attached providers' lazy
	 * optionals.
	 */
	public void invalidateCaps() { valid = false; }

	public void reviveCaps() { valid = true; }

	@SuppressWarnings("unchecked")
	protected final CompoundTag serializeCaps() {
		gatherCapabilities();
		CompoundTag tag = new CompoundTag();
		caps.forEach((k, p) -> {
			if (p instanceof INBTSerializable<?> s) tag.m_128365_(k.toString(), ((INBTSerializable<Tag>) s).serializeNBT());
		});
		return tag;
	}

	@SuppressWarnings("unchecked")
	protected final void deserializeCaps(CompoundTag tag) {
		gatherCapabilities();
		caps.forEach((k, p) -> {
			if (p instanceof INBTSerializable<?> s && tag.m_128441_(k.toString())) ((INBTSerializable<Tag>) s).deserializeNBT(tag.m_128423_(k.toString()));
		});
	}
}
