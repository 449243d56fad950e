// Stand-in for Minecraft's Block (Mojang name), written from the mod's callers.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.client.extensions.common.IClientBlockExtensions;

public class Block extends BlockBehaviour implements ItemLike {
	private static final List<BlockState> STATE_IDS = new ArrayList<>();
	protected final StateDefinition<Block, BlockState> f_49792_;
	private BlockState defaultState;

	public Block(BlockBehaviour.Properties properties) {
		super(properties);
		StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
		m_7926_(builder);
		this.f_49792_ = builder.m_61101_(BlockState::new);
		synchronized (STATE_IDS) {
			STATE_IDS.addAll(f_49792_.m_61056_());
		}
		m_49959_(f_49792_.m_61090_());
	}

	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
	}

	protected final void m_49959_(BlockState state) { this.defaultState = state; }

	public final BlockState m_49966_() { return defaultState; }

	public StateDefinition<Block, BlockState> m_49965_() { return f_49792_; }

	public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
		return Shapes.m_83048_(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
	}

	public static int m_49956_(BlockState state) { return state == null ? 0 : Math.max(0, STATE_IDS.indexOf(state)); }

	/**
	 * Drops what the block's loot table, blocks/PATH in its namespace, gives where it stood (unless the block has no
	 * drops). A block without a table drops nothing, but the game's own blocks, whose tables this stand-in does not
	 * ship, drop their item.
	 */
	public static void m_49950_(BlockState state, Level level, BlockPos pos) {
		if (level.f_46443_ || !state.m_60734_().properties.drops) return;
		ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
		List<ItemStack> drops = LootTable.roll(new ResourceLocation(id.m_135827_(), "blocks/" + id.m_135815_()), level.f_46441_, state);
		if (drops == null && id.m_135827_().equals("minecraft")) drops = List.of(new ItemStack(state.m_60734_().m_5456_()));
		if (drops != null) for (ItemStack stack : drops) {
			if (!stack.m_41619_()) level.m_7967_(new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stack));
		}
	}

	@Override
	public Item m_5456_() { return Item.f_41373_.getOrDefault(this, Items.f_41852_); }

	public String m_7705_() {
		ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this);
		return id == null ? "block.unregistered" : "block." + id.m_135827_() + "." + id.m_135815_();
	}

	public Holder.Reference<Block> m_204297_() {
		ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this);
		// A new holder is built on each call, so two calls never return the same object, unlike
		// the game's single holder fixed per block; its key is null while the block is
		// unregistered.
		return new Holder.Reference<>(id == null ? null : ResourceKey.m_135785_(Registries.f_256747_, id), this);
	}

	public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
		boolean full = properties.canOcclude && state.m_60808_(level, pos).m_83299_().equals(Shapes.m_83144_().m_83299_());
		return !full && state.m_60819_().m_76178_();
	}

	public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) { return new ItemStack(this); }

	public BlockState m_5573_(BlockPlaceContext context) { return m_49966_(); }

	public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
	}

	/**
	 * Only the 2001 level event is sent, whereas the game also angers nearby piglins for blocks
	 * they guard and emits a block-destroy game event.
	 */
	public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) { level.m_5898_(player, 2001, pos, m_49956_(state)); }

	/** Forge: a player broke the block; it is replaced by its fluid (air when none). */
	public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player, boolean willHarvest, FluidState fluid) {
		m_5707_(level, pos, state, player);
		return level.m_7731_(pos, fluid.m_76188_(), level.f_46443_ ? 11 : 3);
	}

	public void initializeClient(Consumer<IClientBlockExtensions> consumer) {
	}

	@Override
	public String toString() { return "Block{" + BuiltInRegistries.f_256975_.m_7981_(this) + "}"; }
}
