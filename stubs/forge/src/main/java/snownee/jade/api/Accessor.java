// Stand-in for Jade's Accessor, written from the mod's callers.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.HitResult;

public interface Accessor<T extends HitResult> {
	CompoundTag getServerData();
}
