// Stand-in for Minecraft's EntityDataSerializers (Mojang name), written from the mod's callers.
package net.minecraft.network.syncher;

import java.util.Optional;
import net.minecraft.core.BlockPos;

public class EntityDataSerializers {
	/**
	 * Empty markers; Minecraft's serializers also write and read values.
	 */
	public static final EntityDataSerializer<Byte> f_135027_ = new EntityDataSerializer<>() {};
	public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>() {};
	public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>() {};
	public static final EntityDataSerializer<Optional<BlockPos>> f_135039_ = new EntityDataSerializer<>() {};
}
