// Stand-in for Lootr's mod class and its loot chest (lootr:lootr_chest: each player opens an own copy of the loot), written from the Forge part's callers.
package noobanidus.mods.lootr;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import noobanidus.mods.lootr.data.DataStorage;

@Mod("lootr")
public final class Lootr {
	private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "lootr");
	private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "lootr");
	public static final RegistryObject<Block> CHEST = BLOCKS.register("lootr_chest", () -> new ChestBlock(BlockBehaviour.Properties.m_284310_().m_60978_(2.5F)));
	public static final RegistryObject<BlockEntityType<ChestBlockEntity>> CHEST_ENTITY = BLOCK_ENTITY_TYPES.register("lootr_chest",
			() -> BlockEntityType.Builder.m_155273_(ChestBlockEntity::new, CHEST.get()).m_58966_(null));

	public Lootr() {
		IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
		BLOCKS.register(bus);
		BLOCK_ENTITY_TYPES.register(bus);
	}

	public static final class ChestBlock extends BaseEntityBlock {
		ChestBlock(BlockBehaviour.Properties properties) {
			super(properties);
		}

		@Override
		public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }

		/** Opens the player's own copy of the chest's loot. */
		@Override
		public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
			if (level.f_46443_) return InteractionResult.SUCCESS;
			if (level.m_7702_(pos) instanceof ChestBlockEntity chest && player instanceof ServerPlayer serverPlayer) {
				Container inventory = DataStorage.getInventory(chest, serverPlayer);
				serverPlayer.m_5893_(new SimpleMenuProvider((id, playerInventory, p) -> new ChestMenu(id, inventory), Component.m_237115_("container.lootr.chest")));
			}
			return InteractionResult.CONSUME;
		}
	}

	/** The chest's loot ("Items", by "Slot", as a structure places it) and the id its players' inventories are kept under. */
	public static final class ChestBlockEntity extends BlockEntity {
		public final SimpleContainer loot = new SimpleContainer(27);
		private UUID tileId = UUID.randomUUID();

		public ChestBlockEntity(BlockPos pos, BlockState state) {
			super(CHEST_ENTITY.get(), pos, state);
		}

		public UUID getTileId() { return tileId; }

		@Override
		public void m_142466_(CompoundTag tag) {
			super.m_142466_(tag);
			if (tag.m_128403_("LootrId")) tileId = tag.m_128342_("LootrId");
			// Loot is read here as stored items, unlike Lootr, whose chests keep a loot table and
			// roll each player's copy from it on first open.
			ListTag items = tag.m_128437_("Items", 10);
			for (int i = 0; i < items.size(); i++) loot.m_6836_(items.m_128728_(i).m_128445_("Slot"), ItemStack.m_41712_(items.m_128728_(i)));
		}

		@Override
		protected void m_183515_(CompoundTag tag) {
			super.m_183515_(tag);
			tag.m_128362_("LootrId", tileId);
			ListTag items = new ListTag();
			for (int i = 0; i < loot.m_6643_(); i++) {
				if (loot.m_8020_(i).m_41619_()) continue;
				CompoundTag item = loot.m_8020_(i).m_41739_(new CompoundTag());
				item.m_128344_("Slot", (byte) i);
				items.add(item);
			}
			tag.m_128365_("Items", items);
		}
	}

	/** Three rows of the player's copy; a shift-click moves a stack into the player's inventory. */
	public static final class ChestMenu extends AbstractContainerMenu {
		ChestMenu(int id, Container inventory) {
			super(null, id);
			// Only the copy's slots are added, with none for the player's own inventory, unlike
			// the vanilla chest menu Lootr opens; the menu type is null.
			for (int i = 0; i < inventory.m_6643_(); i++) m_38897_(new Slot(inventory, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
		}

		@Override
		public boolean m_6875_(Player player) { return true; }

		@Override
		public ItemStack m_7648_(Player player, int index) {
			Slot slot = f_38839_.get(index);
			player.m_150109_().m_36054_(slot.m_7993_());
			slot.m_6654_();
			return ItemStack.f_41583_;
		}
	}
}
