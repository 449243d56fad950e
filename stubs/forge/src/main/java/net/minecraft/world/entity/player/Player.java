// Stand-in for Minecraft's Player (Mojang name), written from the mod's callers.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public abstract class Player extends LivingEntity {
	private final GameProfile profile;
	private final Inventory inventory = new Inventory(this);
	private final Abilities abilities = new Abilities();
	private final FoodData foodData = new FoodData();
	private final ItemCooldowns cooldowns = new ItemCooldowns();
	private final Map<Stat<?>, Integer> stats = new HashMap<>();
	private int attackStrengthTicker;
	public final InventoryMenu f_36095_;
	public AbstractContainerMenu f_36096_;

	protected Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
		super(EntityType.f_20532_, level);
		this.profile = profile;
		m_20084_(profile.getId());
		m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0.0F);
		f_36095_ = new InventoryMenu(inventory, !level.f_46443_, this);
		f_36096_ = f_36095_;
	}

	public static AttributeSupplier.Builder m_36340_() {
		return m_21183_().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1).m_22266_(Attributes.f_22283_).m_22266_(Attributes.f_22286_);
	}

	public GameProfile m_36316_() { return profile; }

	@Override
	public Component m_7755_() { return Component.m_237113_(profile.getName()); }

	@Override
	public String m_6302_() { return profile.getName(); }

	public Inventory m_150109_() { return inventory; }

	public Abilities m_150110_() { return abilities; }

	public Abilities getAbilities() {
		abilities.instabuild = abilities.f_35937_;
		return abilities;
	}

	public FoodData m_36324_() { return foodData; }

	public ItemCooldowns m_36335_() { return cooldowns; }

	public boolean m_7500_() { return abilities.f_35937_; }

	public boolean m_36341_() { return m_6144_(); }

	/**
	 * Counts into a local map; Minecraft's Player ignores the stat here and leaves counting to the
	 * server player.
	 */
	public void m_36246_(Stat<?> stat) { stats.merge(stat, 1, Integer::sum); }

	public abstract void m_5661_(Component message, boolean actionBar);

	public void m_213846_(Component message) { m_5661_(message, false); }

	// ---- ticking ----

	@Override
	public void m_8119_() {
		super.m_8119_();
		attackStrengthTicker++;
		// Food data is not ticked; Minecraft's player updates hunger every server tick.
		cooldowns.m_41518_();
		inventory.m_36068_();
		if (!m_9236_().f_46443_ && f_36096_ != null && !f_36096_.m_6875_(this)) m_6915_();
	}

	/** Players move by their own input, not by physics; each step they pick up item entities they touch. */
	@Override
	public void m_8107_() {
		for (ItemEntity item : m_9236_().m_45976_(ItemEntity.class, m_20191_().m_82377_(1.0, 0.5, 1.0))) item.m_6123_(this);
	}

	public void m_6915_() { f_36096_ = f_36095_; }

	/** A dead player stays in the level until it is respawned. */
	@Override
	protected void m_6153_() { f_20919_++; }

	// ---- equipment ----

	@Override
	public ItemStack m_6844_(EquipmentSlot slot) {
		return switch (slot) {
			case MAINHAND -> inventory.m_36056_();
			case OFFHAND -> inventory.m_8020_(40);
			default -> inventory.m_8020_(34 + slot.ordinal());
		};
	}

	@Override
	public void m_8061_(EquipmentSlot slot, ItemStack stack) {
		inventory.m_6836_(switch (slot) {
			case MAINHAND -> inventory.f_35977_;
			case OFFHAND -> 40;
			default -> 34 + slot.ordinal();
		}, stack);
	}

	/** Throws the stack from the eyes in the look direction (or at random); null for an empty stack. */
	public ItemEntity m_36176_(ItemStack stack, boolean randomly) {
		if (stack.m_41619_()) return null;
		ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
		item.m_32010_(40);
		if (!randomly) item.m_20256_(m_20154_().m_82490_(0.3).m_82520_(0, 0.1, 0));
		m_9236_().m_7967_(item);
		return item;
	}

	// ---- interaction and combat ----

	/** Uses the hand on an entity: EntityInteract first (cancelable), then the entity's own interaction, then the held item's. */
	public InteractionResult m_36157_(Entity entity, InteractionHand hand) {
		PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(this, hand, entity);
		if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
		InteractionResult result = entity.m_6096_(this, hand);
		if (result.m_19077_()) return result;
		ItemStack stack = m_21120_(hand);
		if (!stack.m_41619_() && entity instanceof LivingEntity living) {
			InteractionResult used = stack.m_41647_(this, living, hand);
			if (used.m_19077_()) return used;
		}
		return InteractionResult.PASS;
	}

	public float m_36403_(float partialTicks) {
		float delay = (float) (20.0 / m_21133_(Attributes.f_22283_));
		return Math.max(0.0F, Math.min(1.0F, (attackStrengthTicker + partialTicks) / delay));
	}

	/** Hits the entity with the hand: AttackEntityEvent (cancelable), then damage scaled by the attack strength. */
	public void m_5706_(Entity target) {
		if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
		float scale = m_36403_(0.5F);
		attackStrengthTicker = 0;
		// Only the attribute damage is scaled; Minecraft adds enchantment damage, critical hits,
		// sweeping, knockback and exhaustion.
		float damage = (float) m_21133_(Attributes.f_22281_) * (0.2F + scale * scale * 0.8F);
		if (damage > 0 && target.m_6469_(m_269291_().m_269075_(this), damage)) m_21335_(target);
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		// Minecraft also scales damage from mobs with difficulty, to none on peaceful; this stub
		// applies only the invulnerability check.
		if (abilities.f_35934_ && !source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268724_)) return false;
		return super.m_6469_(source, amount);
	}

	// ---- saving ----

	@Override
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		// Only the inventory and selected slot are added; Minecraft also saves abilities, food,
		// experience, score and ender chest items.
		tag.m_128365_("Inventory", inventory.m_36026_(new net.minecraft.nbt.ListTag()));
		tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		inventory.m_36035_(tag.m_128437_("Inventory", 10));
		inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
	}
}
