// Stand-in for Minecraft's BlockState (Mojang name), written from the mod's callers.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.AirBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** One combination of a block's property values; setting a value returns the sibling state that has it. */
public class BlockState {
	private final Block owner;
	private final Map<Property<?>, Comparable<?>> values;
	private final Map<Map<Property<?>, Comparable<?>>, BlockState> siblings;

	public BlockState(Block owner, Map<Property<?>, Comparable<?>> values, Map<Map<Property<?>, Comparable<?>>, BlockState> siblings) {
		this.owner = owner;
		this.values = values;
		this.siblings = siblings;
	}

	public Block m_60734_() { return owner; }

	public boolean m_60713_(Block block) { return owner == block; }

	public boolean m_204336_(TagKey<Block> tag) {
		ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(owner);
		return id != null && tag.contains(id);
	}

	public Map<Property<?>, Comparable<?>> m_61148_() { return values; }

	public boolean m_61138_(Property<?> property) { return values.containsKey(property); }

	public <T extends Comparable<T>> T m_61143_(Property<T> property) {
		Comparable<?> v = values.get(property);
		if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
		return property.m_61709_().cast(v);
	}

	public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
		if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
		Map<Property<?>, Comparable<?>> wanted = new HashMap<>(values);
		wanted.put(property, value);
		BlockState state = siblings.get(wanted);
		if (state == null) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
		return state;
	}

	public boolean m_60795_() { return owner instanceof AirBlock; }

	public boolean isAir() { return m_60795_(); }

	public boolean m_247087_() { return owner.properties.replaceable; }

	public boolean m_60629_(BlockPlaceContext context) { return owner.m_6864_(this, context); }

	public boolean m_155947_() { return owner instanceof EntityBlock; }

	public boolean m_60710_(LevelReader level, BlockPos pos) { return owner.m_7898_(this, level, pos); }

	public FluidState m_60819_() { return owner.m_5888_(this); }

	public BlockState m_60717_(Rotation rotation) { return owner.m_6843_(this, rotation); }

	public VoxelShape m_60808_(BlockGetter level, BlockPos pos) { return m_60651_(level, pos, CollisionContext.m_82749_()); }

	public VoxelShape m_60651_(BlockGetter level, BlockPos pos, CollisionContext context) { return owner.m_5940_(this, level, pos, context); }

	public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return m_60742_(level, pos, CollisionContext.m_82749_()); }

	public VoxelShape m_60742_(BlockGetter level, BlockPos pos, CollisionContext context) { return owner.m_5939_(this, level, pos, context); }

	/** Whether one collision box covers the whole face on that side. */
	public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
		// Each box is tested alone, so a face covered only by two boxes together is not sturdy in
		// this stub; Minecraft merges the shape's boxes into one face shape and then checks that
		// it is full.
		for (AABB b : m_60812_(level, pos).m_83299_()) {
			boolean x = b.f_82288_ <= 0 && b.f_82291_ >= 1, y = b.f_82289_ <= 0 && b.f_82292_ >= 1, z = b.f_82290_ <= 0 && b.f_82293_ >= 1;
			boolean covered = switch (face) {
				case DOWN -> b.f_82289_ <= 0 && x && z;
				case UP -> b.f_82292_ >= 1 && x && z;
				case NORTH -> b.f_82290_ <= 0 && x && y;
				case SOUTH -> b.f_82293_ >= 1 && x && y;
				case WEST -> b.f_82288_ <= 0 && y && z;
				case EAST -> b.f_82291_ >= 1 && y && z;
			};
			if (covered) return true;
		}
		return false;
	}

	public int m_60739_(BlockGetter level, BlockPos pos) { return owner.m_7753_(this, level, pos); }

	public boolean m_60631_(BlockGetter level, BlockPos pos) { return owner.m_7420_(this, level, pos); }

	public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
		return owner.m_6227_(this, level, hit.m_82425_(), player, hand, hit);
	}

	public BlockState m_60728_(Direction direction, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
		return owner.m_7417_(this, direction, neighbor, level, pos, neighborPos);
	}

	public boolean m_60823_() { return owner.m_6724_(this); }

	public void m_222972_(ServerLevel level, BlockPos pos, RandomSource random) { owner.m_213898_(this, level, pos, random); }

	@Override
	public String toString() {
		ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(owner);
		// Values print as a map in braces, so a state reads Block{id}{facing=north} here, where
		// Minecraft writes Block{id}[facing=north] with name=value pairs joined by commas.
		return "Block{" + id + "}" + (values.isEmpty() ? "" : values.toString());
	}
}
