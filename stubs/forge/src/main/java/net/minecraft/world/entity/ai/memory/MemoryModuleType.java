// Stand-in for Minecraft's MemoryModuleType (Mojang name), written from the mod's callers.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.core.BlockPos;

public class MemoryModuleType<U> {
	public static final MemoryModuleType<BlockPos> f_26360_ = new MemoryModuleType<>();
	public static final MemoryModuleType<BlockPos> f_26361_ = new MemoryModuleType<>();
	public static final MemoryModuleType<BlockPos> f_26362_ = new MemoryModuleType<>();
}
