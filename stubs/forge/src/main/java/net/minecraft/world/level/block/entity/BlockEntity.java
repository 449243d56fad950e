// Stand-in for Minecraft's BlockEntity (Mojang name), written from the mod's callers.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.CapabilityProvider;

public abstract class BlockEntity extends CapabilityProvider<BlockEntity> {
	private final BlockEntityType<?> type;
	protected Level f_58857_;
	protected final BlockPos f_58858_;
	protected boolean f_58859_;
	private BlockState blockState;
	private CompoundTag persistentData;

	public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(BlockEntity.class);
		this.type = type;
		this.f_58858_ = pos.m_7949_();
		this.blockState = state;
		gatherCapabilities();
	}

	public BlockEntityType<?> m_58903_() { return type; }

	public BlockPos m_58899_() { return f_58858_; }

	public BlockState m_58900_() { return blockState; }

	public void m_155250_(BlockState state) { this.blockState = state; }

	public void m_142339_(Level level) { this.f_58857_ = level; }

	public void m_142466_(CompoundTag tag) {
		if (tag.m_128425_("ForgeData", 10)) persistentData = tag.m_128469_("ForgeData");
		if (tag.m_128425_("ForgeCaps", 10)) deserializeCaps(tag.m_128469_("ForgeCaps"));
	}

	protected void m_183515_(CompoundTag tag) {
	}

	public final CompoundTag m_187480_() {
		CompoundTag tag = new CompoundTag();
		m_183515_(tag);
		CompoundTag caps = serializeCaps();
		if (!caps.m_128456_()) tag.m_128365_("ForgeCaps", caps);
		if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
		return tag;
	}

	public CompoundTag m_5995_() { return new CompoundTag(); }

	public Packet<ClientGamePacketListener> m_58483_() { return null; }

	/**
	 * Only tells the level that this entity changed, whereas the game's setChanged also updates
	 * neighbour comparator output unless the state is air.
	 */
	public void m_6596_() {
		if (f_58857_ != null) f_58857_.m_151543_(f_58858_);
	}

	public boolean m_58901_() { return f_58859_; }

	public void m_7651_() {
		f_58859_ = true;
		invalidateCaps();
	}

	public void m_6339_() {
		f_58859_ = false;
		reviveCaps();
	}

	public CompoundTag getPersistentData() {
		if (persistentData == null) persistentData = new CompoundTag();
		return persistentData;
	}

	public AABB getRenderBoundingBox() { return new AABB(f_58858_); }

	public BlockEntityType<?> getType() { return m_58903_(); }

	public CompoundTag saveWithoutMetadata() { return m_187480_(); }

	public boolean isRemoved() { return m_58901_(); }

	public void setChanged() { m_6596_(); }
}
