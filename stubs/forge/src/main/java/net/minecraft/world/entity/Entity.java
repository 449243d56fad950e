// Stand-in for Minecraft's Entity (Mojang name), written from the mod's callers.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.Team;
import net.minecraftforge.common.capabilities.CapabilityProvider;
import net.minecraftforge.network.NetworkHooks;

public abstract class Entity extends CapabilityProvider<Entity> {
	private static final AtomicInteger NEXT_ID = new AtomicInteger();
	static final DamageSources DAMAGE_SOURCES = new DamageSources();
	/** The shared flags, synced to the client; bit 5 is invisibility. */
	private static final EntityDataAccessor<Byte> FLAGS = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135027_);
	private static final int INVISIBLE_FLAG = 5;
	private final EntityType<?> type;
	private Level level;
	private int id = NEXT_ID.incrementAndGet();
	private UUID uuid = UUID.randomUUID();
	private double x, y, z;
	private Vec3 deltaMovement = Vec3.f_82478_;
	private float yRot, xRot;
	/**
	 * Plain fields here; Minecraft keeps no-gravity, silent, the custom name and its visibility,
	 * sneaking and sprinting in synced entity data, so the client sees them.
	 */
	private boolean onGround, noGravity, invulnerable, silent, customNameVisible, shiftKeyDown, sprinting;
	private Component customName;
	private RemovalReason removalReason;
	private Entity vehicle;
	private int portalCooldown, remainingFireTicks;
	private float maxUpStep;
	private final Set<String> tags = new HashSet<>();
	private CompoundTag persistentData;
	private Collection<ItemEntity> captured;
	protected final SynchedEntityData f_19804_;
	protected final RandomSource f_19796_ = RandomSource.m_216327_();
	public int f_19797_, tickCount, f_19802_;
	public float f_19789_;
	public double f_19854_, f_19855_, f_19856_, f_19790_, f_19791_, f_19792_;
	public boolean f_19794_, f_19811_, f_19812_, f_19864_;

	public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }

	public Entity(EntityType<?> type, Level level) {
		super(Entity.class);
		this.type = type;
		this.level = level;
		this.f_19804_ = new SynchedEntityData(this);
		f_19804_.m_135372_(FLAGS, (byte) 0);
		m_8097_();
		gatherCapabilities();
	}

	protected abstract void m_8097_();

	protected abstract void m_7378_(CompoundTag tag);

	protected abstract void m_7380_(CompoundTag tag);

	public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }

	// ---- ticking and movement ----

	public void m_8119_() { m_6075_(); }

	public void m_6075_() {
		f_19790_ = f_19854_ = x;
		f_19791_ = f_19855_ = y;
		f_19792_ = f_19856_ = z;
		tickCount = ++f_19797_;
		if (portalCooldown > 0) portalCooldown--;
		if (f_19802_ > 0) f_19802_--;
		// Burns on both sides with no fire-immunity, lava or water check, whereas Minecraft burns
		// only on the server, takes 4 ticks per tick without damage from fire-immune entities and
		// puts fire out in water.
		if (remainingFireTicks > 0) {
			if (remainingFireTicks % 20 == 0) m_6469_(DAMAGE_SOURCES.m_269387_(), 1.0F);
			remainingFireTicks--;
		}
		// Fixed at -128; Minecraft uses the level's minimum build height minus 64, so only levels
		// whose floor is -64 match.
		if (y < -128) m_146870_();
	}

	private List<VoxelShape> blockShapes(AABB area) {
		List<VoxelShape> shapes = new ArrayList<>();
		for (BlockPos p : BlockPos.m_121940_(BlockPos.m_274561_(area.f_82288_, area.f_82289_ - 1, area.f_82290_), BlockPos.m_274561_(area.f_82291_, area.f_82292_, area.f_82293_))) {
			VoxelShape shape = level.m_8055_(p).m_60742_(level, p, CollisionContext.m_82750_(this));
			if (!shape.m_83281_()) shapes.add(shape.m_83216_(p.m_123341_(), p.m_123342_(), p.m_123343_()));
		}
		return shapes;
	}

	boolean solidAt(AABB box) {
		for (VoxelShape shape : blockShapes(box)) for (AABB b : shape.m_83299_()) if (b.m_82381_(box)) return true;
		return false;
	}

	/** How far the box can move by the vector before the given shapes or the level's block shapes stop it, axis by axis (Y, then X, then Z). */
	public static Vec3 m_198894_(Entity entity, Vec3 move, AABB box, Level level, List<VoxelShape> shapes) {
		List<VoxelShape> all = new ArrayList<>(shapes);
		all.addAll(entity.blockShapes(box.m_82369_(move)));
		double[] d = {move.f_82479_, move.f_82480_, move.f_82481_};
		// Always X before Z; Minecraft resolves Z first when the Z move is larger, so sliding
		// along corners can end elsewhere.
		for (int axis : new int[] {1, 0, 2}) {
			if (d[axis] == 0) continue;
			d[axis] = Shapes.m_193135_(Direction.Axis.values()[axis], box, all, d[axis]);
			box = box.m_82386_(axis == 0 ? d[0] : 0, axis == 1 ? d[1] : 0, axis == 2 ? d[2] : 0);
		}
		return new Vec3(d[0], d[1], d[2]);
	}

	private Vec3 collide(Vec3 move, AABB box) { return m_198894_(this, move, box, level, List.of()); }

	/** Moves by the vector, stopped by block collision shapes; walking into a block no higher than the max step climbs it. */
	public void m_6478_(MoverType mover, Vec3 move) {
		if (f_19794_) {
			m_6034_(x + move.f_82479_, y + move.f_82480_, z + move.f_82481_);
			return;
		}
		AABB box = m_20191_();
		Vec3 done = collide(move, box);
		boolean landed = move.f_82480_ < 0 && done.f_82480_ != move.f_82480_;
		if (maxUpStep > 0 && (onGround || landed) && (done.f_82479_ != move.f_82479_ || done.f_82481_ != move.f_82481_)) {
			Vec3 up = collide(new Vec3(0, maxUpStep, 0), box);
			AABB raised = box.m_82386_(0, up.f_82480_, 0);
			Vec3 across = collide(new Vec3(move.f_82479_, 0, move.f_82481_), raised);
			Vec3 down = collide(new Vec3(0, -up.f_82480_, 0), raised.m_82386_(across.f_82479_, 0, across.f_82481_));
			if (across.m_165925_() > done.m_165925_() + 1.0E-7) done = new Vec3(across.f_82479_, up.f_82480_ + down.f_82480_, across.f_82481_);
		}
		boolean wasOnGround = onGround;
		onGround = move.f_82480_ < 0 && done.f_82480_ != move.f_82480_ || done.f_82480_ == 0 && collide(new Vec3(0, -0.01, 0), box.m_82386_(done.f_82479_, 0, done.f_82481_)).f_82480_ > -0.01;
		if (onGround && !wasOnGround && f_19789_ > 0) m_142535_(f_19789_, 1.0F, DAMAGE_SOURCES.m_268989_());
		if (onGround) f_19789_ = 0;
		else if (done.f_82480_ < 0) f_19789_ -= (float) done.f_82480_;
		m_6034_(x + done.f_82479_, y + done.f_82480_, z + done.f_82481_);
		if (done.f_82479_ != move.f_82479_ || done.f_82480_ != move.f_82480_ || done.f_82481_ != move.f_82481_)
			deltaMovement = new Vec3(done.f_82479_ != move.f_82479_ ? 0 : deltaMovement.f_82479_, done.f_82480_ != move.f_82480_ ? 0 : deltaMovement.f_82480_, done.f_82481_ != move.f_82481_ ? 0 : deltaMovement.f_82481_);
	}

	public void m_274367_(float step) { maxUpStep = step; }

	// ---- identity and world ----

	public EntityType<?> m_6095_() { return type; }

	public int m_19879_() { return id; }

	public void m_20234_(int id) { this.id = id; }

	public SynchedEntityData m_20088_() { return f_19804_; }

	public UUID m_20148_() { return uuid; }

	public UUID getUUID() { return m_20148_(); }

	public String m_20149_() { return uuid.toString(); }

	public void m_20084_(UUID uuid) { this.uuid = uuid; }

	public Level m_9236_() { return level; }

	public MinecraftServer m_20194_() { return level.m_7654_(); }

	public DamageSources m_269291_() { return DAMAGE_SOURCES; }

	public RandomSource m_217043_() { return f_19796_; }

	public CompoundTag getPersistentData() {
		if (persistentData == null) persistentData = new CompoundTag();
		return persistentData;
	}

	// ---- position, velocity, rotation ----

	public double m_20185_() { return x; }

	public double m_20186_() { return y; }

	public double m_20189_() { return z; }

	public double m_20227_(double scale) { return y + m_20206_() * scale; }

	public double m_20188_() { return y + m_20192_(); }

	public Vec3 m_20182_() { return new Vec3(x, y, z); }

	public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }

	public ChunkPos m_146902_() { return new ChunkPos(m_20183_()); }

	public void m_6034_(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void m_7678_(double x, double y, double z, float yRot, float xRot) {
		m_6034_(x, y, z);
		f_19790_ = f_19854_ = x;
		f_19791_ = f_19855_ = y;
		f_19792_ = f_19856_ = z;
		m_146922_(yRot);
		m_146926_(xRot);
	}

	public void m_6021_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); }

	public Vec3 m_20184_() { return deltaMovement; }

	public void m_20256_(Vec3 v) { deltaMovement = v; }

	public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }

	public float m_146908_() { return yRot; }

	public void m_146922_(float yRot) { this.yRot = yRot; }

	public float m_146909_() { return xRot; }

	public void m_146926_(float xRot) { this.xRot = xRot; }

	public float m_6080_() { return 0.0F; }

	public void m_5616_(float yHeadRot) {
	}

	public Direction m_6350_() { return Direction.m_122364_(yRot); }

	/**
	 * Ignores partialTicks; Minecraft blends previous and current rotation for values below 1.
	 */
	public Vec3 m_20252_(float partialTicks) {
		double p = Math.toRadians(xRot), w = Math.toRadians(-yRot);
		return new Vec3(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
	}

	public Vec3 m_20154_() { return m_20252_(1.0F); }

	public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }

	public Vec3 m_20299_(float partialTicks) {
		return new Vec3(f_19854_ + (x - f_19854_) * partialTicks, f_19855_ + (y - f_19855_) * partialTicks + m_20192_(), f_19856_ + (z - f_19856_) * partialTicks);
	}

	public HitResult m_19907_(double distance, float partialTicks, boolean fluids) {
		Vec3 eye = m_20299_(partialTicks);
		return level.m_45547_(new ClipContext(eye, eye.m_82549_(m_20252_(partialTicks).m_82490_(distance)), ClipContext.Block.OUTLINE, fluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
	}

	EntityDimensions dimensions() { return type.m_20680_(); }

	public float m_20205_() { return dimensions().f_20377_; }

	public float m_20206_() { return dimensions().f_20378_; }

	public float m_20192_() { return m_20206_() * 0.85F; }

	public AABB m_20191_() {
		double w = m_20205_() / 2.0;
		return new AABB(x - w, y, z - w, x + w, y + m_20206_(), z + w);
	}

	public double m_20275_(double px, double py, double pz) {
		double dx = x - px, dy = y - py, dz = z - pz;
		return dx * dx + dy * dy + dz * dz;
	}

	public double m_20238_(Vec3 v) { return m_20275_(v.f_82479_, v.f_82480_, v.f_82481_); }

	public double m_20280_(Entity o) { return m_20275_(o.x, o.y, o.z); }

	public float m_20270_(Entity o) { return (float) Math.sqrt(m_20280_(o)); }

	// ---- state ----

	public boolean m_20096_() { return onGround; }

	public void m_6853_(boolean onGround) { this.onGround = onGround; }

	public boolean m_20068_() { return noGravity; }

	public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }

	public boolean m_20147_() { return invulnerable; }

	public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; }

	public void m_20225_(boolean silent) { this.silent = silent; }

	public boolean m_20145_() { return (f_19804_.m_135370_(FLAGS) & 1 << INVISIBLE_FLAG) != 0; }

	public void m_6842_(boolean invisible) {
		byte flags = f_19804_.m_135370_(FLAGS);
		f_19804_.m_135381_(FLAGS, (byte) (invisible ? flags | 1 << INVISIBLE_FLAG : flags & ~(1 << INVISIBLE_FLAG)));
	}

	public boolean m_6144_() { return shiftKeyDown; }

	public void m_20260_(boolean down) { shiftKeyDown = down; }

	public boolean m_20142_() { return sprinting; }

	public void m_6858_(boolean sprinting) { this.sprinting = sprinting; }

	/**
	 * Looks only at the block at the feet on each call, whereas Minecraft caches heights found
	 * over the whole box during the tick.
	 */
	public double m_204036_(TagKey<Fluid> tag) {
		BlockPos pos = m_20183_();
		FluidState fluid = level.m_6425_(pos);
		return fluid.m_205070_(tag) ? Math.max(0.0, pos.m_123342_() + fluid.m_76182_() - y) : 0.0;
	}

	public boolean m_20069_() { return m_204036_(FluidTags.f_13131_) > 0.0; }

	public boolean m_5833_() { return false; }

	public boolean m_6087_() { return false; }

	public boolean m_6094_() { return false; }

	public void m_20091_() { portalCooldown = 300; }

	/**
	 * No fire-protection reduction; Minecraft shortens the time for living entities by their fire
	 * protection enchantments.
	 */
	public void m_20254_(int seconds) { remainingFireTicks = Math.max(remainingFireTicks, seconds * 20); }

	public void m_20095_() { remainingFireTicks = 0; }

	/**
	 * Only records the vehicle; Minecraft also refuses cycles, checks the vehicle can take a
	 * passenger and adds this entity to its passengers.
	 */
	public boolean m_20329_(Entity vehicle) {
		if (vehicle == this) return false;
		this.vehicle = vehicle;
		return true;
	}

	public void m_8127_() { vehicle = null; }

	// ---- interaction and damage ----

	public boolean m_6469_(DamageSource source, float amount) { return false; }

	public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; }

	public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; }

	public SoundSource m_5720_() { return SoundSource.NEUTRAL; }

	public void m_5496_(SoundEvent sound, float volume, float pitch) {
		if (!silent) level.m_6263_(null, x, y, z, sound, m_5720_(), volume, pitch);
	}

	public Collection<ItemEntity> captureDrops(Collection<ItemEntity> drops) {
		Collection<ItemEntity> old = captured;
		captured = drops;
		return old;
	}

	public ItemEntity m_19983_(ItemStack stack) {
		if (stack.m_41619_() || level.f_46443_) return null;
		ItemEntity item = new ItemEntity(level, x, y, z, stack);
		item.m_32010_(10);
		if (captured != null) captured.add(item);
		else level.m_7967_(item);
		return item;
	}

	// ---- names and teams ----

	public Component m_7755_() { return customName != null ? customName : type.m_20676_(); }

	/**
	 * Plain name; Minecraft formats it with the team's prefix, suffix and colour and adds hover
	 * text.
	 */
	public Component m_5446_() { return m_7755_(); }

	public Component m_7770_() { return customName; }

	public boolean m_8077_() { return customName != null; }

	public void m_6593_(Component name) { customName = name; }

	public void m_20340_(boolean visible) { customNameVisible = visible; }

	public Set<String> m_19880_() { return tags; }

	public boolean m_20049_(String tag) { return tags.size() < 1024 && tags.add(tag); }

	public String m_6302_() { return uuid.toString(); }

	public Team m_5647_() { return Scoreboard.INSTANCE.m_83500_(m_6302_()); }

	public boolean m_7307_(Entity other) {
		Team team = m_5647_();
		return team != null && team.m_83536_(other.m_5647_());
	}

	public boolean m_20310_(int level) { return false; }

	// ---- removal and dimensions ----

	public boolean m_213877_() { return removalReason != null; }

	/**
	 * Doesn't dismount or eject passengers or tell the level, all of which Minecraft's setRemoved
	 * does before invalidating capabilities.
	 */
	public void m_142687_(RemovalReason reason) {
		if (removalReason != null) return;
		removalReason = reason;
		invalidateCaps();
	}

	public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }

	public boolean m_6084_() { return !m_213877_(); }

	private Entity copyTo(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
		Entity copy = type.m_20615_(target);
		if (copy == null) return null;
		copy.m_20258_(m_20240_(new CompoundTag()));
		copy.m_7678_(x, y, z, yRot, xRot);
		copy.m_5616_(yRot);
		m_142687_(RemovalReason.CHANGED_DIMENSION);
		return target.m_7967_(copy) ? copy : null;
	}

	/** Moves to another level: a copy loaded from this entity's save is added there and this one is removed. */
	public Entity m_5489_(ServerLevel target) {
		if (target == level || m_213877_()) return this;
		// Keeps the same coordinates; Minecraft places the copy at a portal exit, scaling between
		// Overworld and Nether and using the End platform.
		return copyTo(target, x, y, z, yRot, xRot);
	}

	public boolean m_264318_(ServerLevel target, double x, double y, double z, Set<RelativeMovement> relative, float yRot, float xRot) {
		if (relative.contains(RelativeMovement.X)) x += this.x;
		if (relative.contains(RelativeMovement.Y)) y += this.y;
		if (relative.contains(RelativeMovement.Z)) z += this.z;
		if (relative.contains(RelativeMovement.Y_ROT)) yRot += this.yRot;
		if (relative.contains(RelativeMovement.X_ROT)) xRot += this.xRot;
		if (target != level) return !m_213877_() && copyTo(target, x, y, z, yRot, xRot) != null;
		m_7678_(x, y, z, yRot, xRot);
		m_5616_(yRot);
		return true;
	}

	// ---- saving ----

	private static ListTag doubles(double... values) {
		ListTag list = new ListTag();
		for (double v : values) list.add(DoubleTag.m_128500_(v));
		return list;
	}

	public CompoundTag m_20240_(CompoundTag tag) {
		tag.m_128365_("Pos", doubles(x, y, z));
		tag.m_128365_("Motion", doubles(deltaMovement.f_82479_, deltaMovement.f_82480_, deltaMovement.f_82481_));
		// Written as doubles, whereas Minecraft writes Rotation as a float list; the reader below
		// likewise expects doubles.
		tag.m_128365_("Rotation", doubles(yRot, xRot));
		tag.m_128350_("FallDistance", f_19789_);
		tag.m_128405_("Fire", remainingFireTicks);
		tag.m_128379_("OnGround", onGround);
		tag.m_128379_("Invulnerable", invulnerable);
		tag.m_128405_("PortalCooldown", portalCooldown);
		tag.m_128362_("UUID", uuid);
		// Saved as plain text, whereas Minecraft stores the name as JSON text, so formatting is
		// lost here.
		if (customName != null) tag.m_128359_("CustomName", customName.getString());
		tag.m_128379_("CustomNameVisible", customNameVisible);
		tag.m_128379_("Silent", silent);
		tag.m_128379_("NoGravity", noGravity);
		if (!tags.isEmpty()) {
			ListTag list = new ListTag();
			for (String t : tags) list.add(net.minecraft.nbt.StringTag.m_129297_(t));
			tag.m_128365_("Tags", list);
		}
		m_7380_(tag);
		CompoundTag caps = serializeCaps();
		if (caps != null) tag.m_128365_("ForgeCaps", caps);
		if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
		return tag;
	}

	public void m_20258_(CompoundTag tag) {
		ListTag pos = tag.m_128437_("Pos", 6), motion = tag.m_128437_("Motion", 6), rot = tag.m_128437_("Rotation", 6);
		m_7678_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2), (float) rot.m_128772_(0), (float) rot.m_128772_(1));
		// Taken as is; Minecraft zeroes any motion component above 10 in magnitude and rejects
		// non-finite positions or rotations.
		deltaMovement = new Vec3(motion.m_128772_(0), motion.m_128772_(1), motion.m_128772_(2));
		m_5616_(yRot);
		f_19789_ = tag.m_128457_("FallDistance");
		remainingFireTicks = tag.m_128451_("Fire");
		onGround = tag.m_128471_("OnGround");
		invulnerable = tag.m_128471_("Invulnerable");
		portalCooldown = tag.m_128451_("PortalCooldown");
		if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
		customName = tag.m_128441_("CustomName") ? Component.m_237113_(tag.m_128461_("CustomName")) : null;
		customNameVisible = tag.m_128471_("CustomNameVisible");
		silent = tag.m_128471_("Silent");
		noGravity = tag.m_128471_("NoGravity");
		tags.clear();
		ListTag list = tag.m_128437_("Tags", 8);
		for (int i = 0; i < list.size(); i++) tags.add(list.m_128778_(i));
		if (tag.m_128425_("ForgeData", 10)) persistentData = tag.m_128469_("ForgeData").m_6426_();
		if (tag.m_128425_("ForgeCaps", 10)) deserializeCaps(tag.m_128469_("ForgeCaps"));
		m_7378_(tag);
	}

	/** Saves with the type id, as a top-level entity is saved; a removed (not unloaded) or riding entity is not. */
	public boolean m_20223_(CompoundTag tag) {
		if (removalReason != null && removalReason != RemovalReason.UNLOADED_TO_CHUNK || vehicle != null) return false;
		// Writes an id for any type, whereas Minecraft skips types marked not to be saved, such as
		// players.
		tag.m_128359_("id", EntityType.m_20613_(type).toString());
		m_20240_(tag);
		return true;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", " + x + ", " + y + ", " + z + "]";
	}
}
