// Stand-in for Minecraft's Rabbit (Mojang name), written from the mod's callers.
package net.minecraft.world.entity.animal;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.BreedGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

public class Rabbit extends Animal {
	private Variant variant = Variant.WHITE;

	public Rabbit(EntityType<? extends Rabbit> type, Level level) {
		super(type, level);
	}

	public enum Variant {
		WHITE
	}

	public static AttributeSupplier.Builder m_29717_() { return Mob.m_21552_().m_22268_(Attributes.f_22276_, 3.0).m_22268_(Attributes.f_22279_, 0.3); }

	public static boolean m_218255_(EntityType<? extends Rabbit> type, LevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
		return level.m_8055_(pos.m_7495_()).m_204336_(BlockTags.f_184228_) && level.m_45524_(pos, 0) > 8;
	}

	@Override
	protected void m_8099_() {
		// Only float and breed goals are added; Minecraft's rabbit also panics, follows food,
		// avoids threats and raids crops.
		f_21345_.m_25352_(1, new FloatGoal(this));
		f_21345_.m_25352_(3, new BreedGoal(this, 0.8));
	}

	/** A rabbit hops lower than the generic jump: 0.3 up instead of 0.42. */
	@Override
	protected void m_6135_() {
		super.m_6135_();
		m_20256_(m_20184_().m_82520_(0, -0.12, 0));
	}

	@Override
	@SuppressWarnings("unchecked")
	public EntityType<? extends Rabbit> m_6095_() { return (EntityType<? extends Rabbit>) super.m_6095_(); }

	public void m_28464_(Variant variant) { this.variant = variant; }

	@Override
	public Rabbit m_142606_(ServerLevel level, AgeableMob partner) { return (Rabbit) m_6095_().m_20615_(level); }

	@Override
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		tag.m_128405_("RabbitType", variant.ordinal());
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		// With one variant, floorMod(n, 1) gives 0, so every rabbit loads as WHITE; Minecraft has
		// several variants.
		variant = Variant.values()[Math.floorMod(tag.m_128451_("RabbitType"), Variant.values().length)];
	}
}
