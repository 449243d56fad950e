// Stand-in for Minecraft's Entity (intermediary net.minecraft.class_1297), written from the mod's callers.
package net.minecraft;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.server.MinecraftServer;

public abstract class class_1297 {
	private static final AtomicInteger NEXT_ID = new AtomicInteger();
	static final class_8109 DAMAGE_SOURCES = new class_8109();
	/** The shared flags, synced to the client; bit 5 is invisibility. */
	private static final class_2940<Byte> FLAGS = class_2945.method_12791(class_1297.class, class_2943.field_13319);
	private static final int INVISIBLE_FLAG = 5;
	private final class_1299<?> type;
	class_1937 world;
	int id = NEXT_ID.incrementAndGet();
	private UUID uuid = UUID.randomUUID();
	private double x, y, z, prevX, prevY, prevZ;
	private class_243 velocity = class_243.field_1353;
	private float yaw, pitch, headYaw;
	private boolean onGround, noGravity, invulnerable, customNameVisible, sneaking, sprinting;
	private class_2561 customName;
	private class_5529 removalReason;
	private class_1297 vehicle;
	private int fireTicks, portalCooldown;
	protected final class_2945 field_6011;
	protected final class_5819 field_5974 = class_5819.method_43047();
	public int field_6012, field_6008;
	public float field_6017;

	public enum class_5529 { field_26998, field_26999, field_27000, field_27001, field_27002 }

	public class_1297(class_1299<?> type, class_1937 world) {
		this.type = type;
		this.world = world;
		this.field_6011 = new class_2945(this);
		field_6011.method_12784(FLAGS, (byte) 0);
		method_5693();
	}

	protected abstract void method_5693();

	protected abstract void method_5749(class_2487 nbt);

	protected abstract void method_5652(class_2487 nbt);

	// ---- ticking and movement ----

	public void method_5773() {
		method_5670();
	}

	public void method_5670() {
		prevX = x;
		prevY = y;
		prevZ = z;
		field_6012++;
		if (field_6008 > 0) field_6008--;
		if (portalCooldown > 0) portalCooldown--;
		if (fireTicks > 0) {
			if (fireTicks % 20 == 0) method_5643(DAMAGE_SOURCES.onFire(), 1.0F);
			fireTicks--;
		}
		if (y < world.method_31607() - 64) method_5825();
	}

	protected void method_5825() {
		method_31472();
	}

	public void method_30229() { portalCooldown = 300; }

	public void method_5639(int seconds) { fireTicks = Math.max(fireTicks, seconds * 20); }

	public boolean method_5809() { return fireTicks > 0; }

	public void method_5646() { fireTicks = 0; }

	boolean solidAt(double px, double py, double pz) {
		class_2338 pos = class_2338.method_49637(px, py, pz);
		return !world.method_8320(pos).method_26220(world, pos).method_1110();
	}

	/** Moves by the given amount: blocked by solid blocks, landing on the block below. */
	void moveBy(double dx, double dy, double dz) {
		// Tests only two points, at the feet and up to one block above, against each block's
		// collision shape; Minecraft sweeps the whole bounding box, so wide or tall entities
		// collide differently here.
		if ((dx != 0 || dz != 0) && !solidAt(x + dx, y, z + dz) && !solidAt(x + dx, y + Math.min(1.0, method_17682()), z + dz)) {
			x += dx;
			z += dz;
		} else if (dx != 0 || dz != 0) {
			velocity = new class_243(0, velocity.field_1351, 0);
		}
		double ny = y + dy;
		if (dy < 0 && solidAt(x, ny, z)) {
			ny = Math.floor(ny) + 1;
			velocity = new class_243(velocity.field_1352, 0, velocity.field_1350);
			if (!onGround && field_6017 > 0) method_5747(field_6017, 1.0F, DAMAGE_SOURCES.fall());
			field_6017 = 0;
			onGround = true;
		} else if (dy > 0 && solidAt(x, ny + method_17682(), z)) {
			ny = y;
			velocity = new class_243(velocity.field_1352, 0, velocity.field_1350);
		} else {
			onGround = dy == 0 && solidAt(x, y - 0.01, z);
			if (dy < 0) field_6017 -= (float) dy;
		}
		y = ny;
	}

	/** One tick of free motion: gravity, the move, then drag. */
	void tickVelocity() {
		double vy = velocity.field_1351 - (noGravity ? 0 : 0.08);
		velocity = new class_243(velocity.field_1352, vy, velocity.field_1350);
		moveBy(velocity.field_1352, vy, velocity.field_1350);
		double drag = onGround ? 0.546 : 0.91;
		velocity = new class_243(velocity.field_1352 * drag, velocity.field_1351 * 0.98, velocity.field_1350 * drag);
	}

	public boolean method_5747(float fallDistance, float damageMultiplier, class_1282 source) {
		return false;
	}

	// ---- identity and world ----

	@SuppressWarnings("rawtypes")
	public class_1299 method_5864() { return type; }

	public int method_5628() { return id; }

	public UUID method_5667() { return uuid; }

	public void method_5826(UUID uuid) { this.uuid = uuid; }

	public String method_5845() { return uuid.toString(); }

	public class_1937 method_37908() { return world; }

	public class_2945 method_5841() { return field_6011; }

	public MinecraftServer method_5682() { return world == null ? null : world.method_8503(); }

	public class_8109 method_48923() { return DAMAGE_SOURCES; }

	// ---- position, velocity, rotation ----

	public double method_23317() { return x; }

	public double method_23318() { return y; }

	public double method_23321() { return z; }

	public class_243 method_19538() { return new class_243(x, y, z); }

	public class_243 method_30950(float delta) { return new class_243(prevX + (x - prevX) * delta, prevY + (y - prevY) * delta, prevZ + (z - prevZ) * delta); }

	public class_243 method_5836(float delta) { return method_30950(delta).method_1031(0, method_5751(), 0); }

	public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }

	public int method_31477() { return (int) Math.floor(x); }

	public int method_31478() { return (int) Math.floor(y); }

	public int method_31479() { return (int) Math.floor(z); }

	public class_1923 method_31476() { return new class_1923(method_31477() >> 4, method_31479() >> 4); }

	public void method_5814(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void method_5859(double x, double y, double z) { method_5808(x, y, z, yaw, pitch); }

	public void method_24203(double x, double y, double z) { method_5814(x, y, z); }

	public void method_5808(double x, double y, double z, float yaw, float pitch) {
		method_5814(x, y, z);
		prevX = x;
		prevY = y;
		prevZ = z;
		method_36456(yaw);
		method_36457(pitch);
	}

	public boolean method_48105(class_3218 target, double x, double y, double z, Set<class_2709> flags, float yaw, float pitch) {
		if (target == world) {
			method_5808(x, y, z, yaw, pitch);
			return true;
		}
		class_1297 copy = type.method_5883(target);
		if (copy == null) return false;
		copy.method_5651(method_5647(new class_2487()));
		copy.method_5808(x, y, z, yaw, pitch);
		method_5650(class_5529.field_27002);
		return target.method_8649(copy);
	}

	public class_243 method_18798() { return velocity; }

	public void method_18799(class_243 v) { velocity = v; }

	public void method_18800(double vx, double vy, double vz) { velocity = new class_243(vx, vy, vz); }

	public void method_5762(double vx, double vy, double vz) { velocity = velocity.method_1031(vx, vy, vz); }

	public float method_36454() { return yaw; }

	/**
	 * Wraps the yaw with % 360 here; Minecraft's setYaw stores any finite value as given.
	 */
	public void method_36456(float yaw) { this.yaw = yaw % 360.0F; }

	public float method_36455() { return pitch; }

	public void method_36457(float pitch) { this.pitch = Math.max(-90.0F, Math.min(90.0F, pitch)); }

	public float method_5791() { return headYaw; }

	public void method_5847(float headYaw) { this.headYaw = headYaw; }

	public class_2350 method_5735() {
		return switch (Math.floorMod((int) Math.floor(yaw / 90.0F + 0.5F), 4)) {
			case 0 -> class_2350.field_11035;
			case 1 -> class_2350.field_11039;
			case 2 -> class_2350.field_11043;
			default -> class_2350.field_11034;
		};
	}

	/**
	 * Ignores tickDelta and uses the current pitch and yaw; Minecraft's version interpolates from
	 * the previous tick's rotation.
	 */
	public class_243 method_5828(float tickDelta) {
		double p = Math.toRadians(pitch), w = Math.toRadians(-yaw);
		return new class_243(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
	}

	public float method_17681() { return type.method_18386().field_18067 * method_17825(); }

	public float method_17682() { return type.method_18386().field_18068 * method_17825(); }

	public float method_17825() { return 1.0F; }

	public float method_5751() { return method_17682() * 0.85F; }

	public class_243 method_33571() { return new class_243(x, y + method_5751(), z); }

	public class_238 method_5829() {
		double w = method_17681() / 2.0;
		return new class_238(x - w, y, z - w, x + w, y + method_17682(), z + w);
	}

	public double method_5649(double px, double py, double pz) {
		double dx = x - px, dy = y - py, dz = z - pz;
		return dx * dx + dy * dy + dz * dz;
	}

	public double method_5707(class_243 v) { return method_5649(v.field_1352, v.field_1351, v.field_1350); }

	public double method_5858(class_1297 o) { return method_5649(o.x, o.y, o.z); }

	public float method_5739(class_1297 o) { return (float) Math.sqrt(method_5858(o)); }

	// ---- state ----

	public boolean method_24828() { return onGround; }

	public void method_24830(boolean onGround) { this.onGround = onGround; }

	public void method_5875(boolean noGravity) { this.noGravity = noGravity; }

	public boolean method_5655() { return invulnerable; }

	public boolean method_5767() { return (field_6011.method_12789(FLAGS) & 1 << INVISIBLE_FLAG) != 0; }

	public void method_5648(boolean invisible) {
		byte flags = field_6011.method_12789(FLAGS);
		field_6011.method_12778(FLAGS, (byte) (invisible ? flags | 1 << INVISIBLE_FLAG : flags & ~(1 << INVISIBLE_FLAG)));
	}

	public boolean method_5715() { return sneaking; }

	public void method_5660(boolean sneaking) { this.sneaking = sneaking; }

	public boolean method_5624() { return sprinting; }

	public void method_5728(boolean sprinting) { this.sprinting = sprinting; }

	/**
	 * Counts any fluid in the block at the entity's position; Minecraft tracks contact with water
	 * only, over the entity's bounding box.
	 */
	public boolean method_5799() { return !world.method_8316(method_24515()).method_15769(); }

	public boolean method_5765() { return vehicle != null; }

	/**
	 * Only records the vehicle; Minecraft also checks that riding is allowed and adds the rider to
	 * the vehicle's passenger list.
	 */
	public boolean method_5804(class_1297 vehicle) {
		if (vehicle == this) return false;
		this.vehicle = vehicle;
		return true;
	}

	public void method_5848() { vehicle = null; }

	public boolean method_5643(class_1282 source, float amount) {
		return false;
	}

	public class_1269 method_5688(class_1657 player, class_1268 hand) { return class_1269.field_5811; }

	/**
	 * Uses one fixed sound category and ignores silence; Minecraft's entity plays in its own
	 * category and stays quiet when silent.
	 */
	public void method_5783(class_3414 sound, float volume, float pitch) {
		world.method_43128(null, x, y, z, sound, class_3419.field_15254, volume, pitch);
	}

	public class_1542 method_5775(class_1799 stack) {
		if (stack.method_7960() || world.method_8608()) return null;
		class_1542 item = new class_1542(world, x, y, z, stack);
		item.method_6982(10);
		return world instanceof class_3218 sw && sw.method_8649(item) ? item : null;
	}

	// ---- names and teams ----

	public class_2561 method_5477() { return customName != null ? customName : type.method_5897(); }

	/**
	 * Returns the bare name; Minecraft's display name also carries team formatting and a hover
	 * event.
	 */
	public class_2561 method_5476() { return method_5477(); }

	public class_2561 method_5797() { return customName; }

	public boolean method_16914() { return customName != null; }

	public void method_5665(class_2561 name) { customName = name; }

	public void method_5880(boolean visible) { customNameVisible = visible; }

	public String method_5820() { return uuid.toString(); }

	public class_270 method_5781() { return class_269.INSTANCE.method_1164(method_5820()); }

	public boolean method_5722(class_1297 other) {
		class_270 team = method_5781();
		return team != null && team == other.method_5781();
	}

	// ---- removal ----

	public boolean method_31481() { return removalReason != null; }

	public class_5529 method_35049() { return removalReason; }

	/**
	 * Keeps only the first reason, as Minecraft does, but skips Minecraft's dismounting of the
	 * entity and its passengers and the world's removal callback.
	 */
	public void method_5650(class_5529 reason) {
		if (removalReason == null) removalReason = reason;
	}

	public void method_31472() { method_5650(class_5529.field_26999); }

	public boolean method_5805() { return !method_31481(); }

	// ---- saving ----

	private static class_2499 doubles(double... values) {
		class_2499 list = new class_2499();
		for (double v : values) list.add(class_2489.method_23241(v));
		return list;
	}

	private static double at(class_2499 list, int i) {
		return i < list.size() && list.get(i) instanceof class_2514 n ? n.method_10697() : 0;
	}

	public class_2487 method_5647(class_2487 nbt) {
		nbt.method_10566("Pos", doubles(x, y, z));
		nbt.method_10566("Motion", doubles(velocity.field_1352, velocity.field_1351, velocity.field_1350));
		nbt.method_10566("Rotation", doubles(yaw, pitch));
		nbt.method_10548("FallDistance", field_6017);
		nbt.method_10569("Fire", fireTicks);
		nbt.method_10556("OnGround", onGround);
		nbt.method_10556("Invulnerable", invulnerable);
		nbt.method_10556("NoGravity", noGravity);
		nbt.method_25927("UUID", uuid);
		// The name is saved as plain text and loses any styling, and the portal cooldown is not
		// saved; Minecraft saves a serialized text component and the cooldown.
		if (customName != null) nbt.method_10582("CustomName", customName.getString());
		if (customNameVisible) nbt.method_10556("CustomNameVisible", true);
		method_5652(nbt);
		return nbt;
	}

	public void method_5651(class_2487 nbt) {
		class_2499 pos = nbt.method_10554("Pos", 6), motion = nbt.method_10554("Motion", 6), rot = nbt.method_10554("Rotation", 6);
		method_5808(at(pos, 0), at(pos, 1), at(pos, 2), (float) at(rot, 0), (float) at(rot, 1));
		velocity = new class_243(at(motion, 0), at(motion, 1), at(motion, 2));
		headYaw = yaw;
		field_6017 = nbt.method_10583("FallDistance");
		fireTicks = nbt.method_10550("Fire");
		onGround = nbt.method_10577("OnGround");
		invulnerable = nbt.method_10577("Invulnerable");
		noGravity = nbt.method_10577("NoGravity");
		if (nbt.method_25928("UUID")) uuid = nbt.method_25926("UUID");
		customName = nbt.method_10545("CustomName") ? class_2561.method_43470(nbt.method_10558("CustomName")) : null;
		customNameVisible = nbt.method_10577("CustomNameVisible");
		method_5749(nbt);
	}

	public boolean method_5662(class_2487 nbt) {
		if (removalReason != null && removalReason != class_5529.field_27000 || vehicle != null) return false;
		// Saves an id for every type, players and lightning included; Minecraft refuses types
		// whose saving is disabled.
		nbt.method_10582("id", class_7923.field_41177.method_10221(type).toString());
		method_5647(nbt);
		return true;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "['" + method_5477().getString() + "'/" + id + ", " + x + ", " + y + ", " + z + "]";
	}
}
