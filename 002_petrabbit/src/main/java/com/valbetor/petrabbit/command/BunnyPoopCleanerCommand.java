/*
 * Registers a server command tree under "bunnypoopcleaner" for managing BunnyPoopCleanerEntity
 * instances. The area, clear and info subcommands act on the cleaner the player is looking at
 * within RANGE, found by a ray test that stops at the first solid block. The call and name
 * subcommands instead look a loaded cleaner up in every server level by its number or its lookup
 * name. Call then moves that cleaner onto a free standing spot near the player, searching rings of
 * positions around them. Each executor returns 1 on success and 0 after sending a failure message.
 */
package com.valbetor.petrabbit.command;

import com.valbetor.petrabbit.entity.BunnyPoopCleanerEntity;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class BunnyPoopCleanerCommand {
	/** Maximum distance, in blocks, at which a looked-at cleaner is picked. */
	private static final double RANGE = 6.0;

	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		registerRoot(dispatcher, "bunnypoopcleaner");
	}

	private static void registerRoot(CommandDispatcher<CommandSourceStack> dispatcher, String root) {
		// The area arguments must be given in the order x1 z1 x2 z2. Call takes a greedy string so
		// a multi-word name needs no quotes. Name needs a single string token for the cleaner
		// because the new name follows it, so its suggestions are escaped to parse back as one
		// token.
		dispatcher.register(Commands.m_82127_(root)
			.then(Commands.m_82127_("area")
				.then(Commands.m_82129_("x1", IntegerArgumentType.integer())
					.then(Commands.m_82129_("z1", IntegerArgumentType.integer())
						.then(Commands.m_82129_("x2", IntegerArgumentType.integer())
							.then(Commands.m_82129_("z2", IntegerArgumentType.integer())
								.executes(BunnyPoopCleanerCommand::setArea))))))
			.then(Commands.m_82127_("clear").executes(BunnyPoopCleanerCommand::clearArea))
			.then(Commands.m_82127_("info").executes(BunnyPoopCleanerCommand::showInfo))
			.then(Commands.m_82127_("call")
				.then(Commands.m_82129_("cleaner", StringArgumentType.greedyString())
					.suggests((ctx, builder) -> SharedSuggestionProvider.m_82970_(cleanerSuggestions(ctx), builder))
					.executes(ctx -> callCleaner(ctx, StringArgumentType.getString(ctx, "cleaner").trim()))))
			.then(Commands.m_82127_("name")
				.then(Commands.m_82129_("cleaner", StringArgumentType.string())
					.suggests((ctx, builder) -> SharedSuggestionProvider.m_82970_(cleanerSuggestions(ctx).stream()
						.map(StringArgumentType::escapeIfRequired).toList(), builder))
					.then(Commands.m_82129_("name", StringArgumentType.greedyString())
						.executes(ctx -> nameCleaner(ctx,
							StringArgumentType.getString(ctx, "cleaner").trim(),
							StringArgumentType.getString(ctx, "name").trim()))))));
	}

	/**
	 * The reply reads the bounds back from the cleaner rather than echoing the arguments, so it
	 * shows whatever setWorkArea stored.
	 */
	private static int setArea(CommandContext<CommandSourceStack> ctx) {
		ServerPlayer player = player(ctx);
		if (player == null) return 0;
		BunnyPoopCleanerEntity cleaner = aimedCleaner(player);
		if (cleaner == null) {
			ctx.getSource().m_81352_(Component.m_237113_("Look at a bunny poop cleaner within 6 blocks."));
			return 0;
		}
		int x1 = IntegerArgumentType.getInteger(ctx, "x1");
		int z1 = IntegerArgumentType.getInteger(ctx, "z1");
		int x2 = IntegerArgumentType.getInteger(ctx, "x2");
		int z2 = IntegerArgumentType.getInteger(ctx, "z2");
		cleaner.setWorkArea(x1, z1, x2, z2);
		ctx.getSource().m_288197_(() -> Component.m_237113_("Bunny poop cleaner work area set: X "
			+ cleaner.getWorkAreaMinX() + " to " + cleaner.getWorkAreaMaxX()
			+ ", Z " + cleaner.getWorkAreaMinZ() + " to " + cleaner.getWorkAreaMaxZ() + "."), false);
		return 1;
	}

	private static int clearArea(CommandContext<CommandSourceStack> ctx) {
		ServerPlayer player = player(ctx);
		if (player == null) return 0;
		BunnyPoopCleanerEntity cleaner = aimedCleaner(player);
		if (cleaner == null) {
			ctx.getSource().m_81352_(Component.m_237113_("Look at a bunny poop cleaner within 6 blocks."));
			return 0;
		}
		cleaner.clearWorkArea();
		ctx.getSource().m_288197_(() -> Component.m_237113_("Bunny poop cleaner work area cleared."), false);
		return 1;
	}

	/**
	 * Returns 1 even when no area is set, since reporting that is a successful answer.
	 */
	private static int showInfo(CommandContext<CommandSourceStack> ctx) {
		ServerPlayer player = player(ctx);
		if (player == null) return 0;
		BunnyPoopCleanerEntity cleaner = aimedCleaner(player);
		if (cleaner == null) {
			ctx.getSource().m_81352_(Component.m_237113_("Look at a bunny poop cleaner within 6 blocks."));
			return 0;
		}
		if (!cleaner.hasWorkArea()) {
			ctx.getSource().m_288197_(() -> Component.m_237113_("Bunny poop cleaner " + cleaner.getCleanerLabel()
				+ " has no work area."), false);
			return 1;
		}
		ctx.getSource().m_288197_(() -> Component.m_237113_("Bunny poop cleaner " + cleaner.getCleanerLabel()
			+ " work area: X " + cleaner.getWorkAreaMinX() + " to " + cleaner.getWorkAreaMaxX()
			+ ", Z " + cleaner.getWorkAreaMinZ() + " to " + cleaner.getWorkAreaMaxZ() + "."), false);
		return 1;
	}

	/**
	 * Needs a player because the player's position is the destination. A lookup miss and a failed
	 * move are reported separately.
	 */
	private static int callCleaner(CommandContext<CommandSourceStack> ctx, String token) {
		ServerPlayer player = player(ctx);
		if (player == null) return 0;
		BunnyPoopCleanerEntity cleaner = findCleaner(ctx, token);
		if (cleaner == null) {
			ctx.getSource().m_81352_(Component.m_237113_("No loaded bunny poop cleaner found for " + token + "."));
			return 0;
		}
		if (!teleportCleanerToPlayer(cleaner, player)) {
			ctx.getSource().m_81352_(Component.m_237113_("Failed to call bunny poop cleaner " + cleaner.getCleanerLabel() + "."));
			return 0;
		}
		ctx.getSource().m_288197_(() -> Component.m_237113_("Called bunny poop cleaner " + cleaner.getCleanerLabel() + "."), false);
		return 1;
	}

	/**
	 * Checks for a blank name before any lookup. Unlike callCleaner it never calls player(), so a
	 * non-player source can run it.
	 */
	private static int nameCleaner(CommandContext<CommandSourceStack> ctx, String token, String name) {
		if (name.isBlank()) {
			ctx.getSource().m_81352_(Component.m_237113_("Enter a cleaner name."));
			return 0;
		}
		BunnyPoopCleanerEntity cleaner = findCleaner(ctx, token);
		if (cleaner == null) {
			ctx.getSource().m_81352_(Component.m_237113_("No loaded bunny poop cleaner found for " + token + "."));
			return 0;
		}
		cleaner.setCleanerName(name);
		ctx.getSource().m_288197_(() -> Component.m_237113_("Named bunny poop cleaner #" + cleaner.getCleanerNumber() + " as " + cleaner.getCleanerLookupName() + "."), false);
		return 1;
	}

	/**
	 * For a source that is not a player the call throws. The exception is turned into a failure
	 * message and null, and every caller then returns 0.
	 */
	private static ServerPlayer player(CommandContext<CommandSourceStack> ctx) {
		try {
			return ctx.getSource().m_81375_();
		} catch (Exception e) {
			ctx.getSource().m_81352_(Component.m_237113_("Only players can use this command."));
			return null;
		}
	}

	/**
	 * Casts a segment of length RANGE from the eyes along the look vector. First it clips against
	 * block collision shapes, ignoring fluids, to get a squared distance limit: 36 on a miss, or
	 * the squared distance to the block hit.
	 */
	private static BunnyPoopCleanerEntity aimedCleaner(ServerPlayer player) {
		Vec3 eye = player.m_146892_();
		Vec3 look = player.m_20252_(1.0F);
		Vec3 end = eye.m_82549_(look.m_82490_(RANGE));
		HitResult blockHit = player.m_9236_().m_45547_(new ClipContext(
			eye,
			end,
			ClipContext.Block.COLLIDER,
			ClipContext.Fluid.NONE,
			player));
		double maxDist = blockHit.m_6662_() == HitResult.Type.MISS ? RANGE * RANGE : blockHit.m_82450_().m_82557_(eye);

		BunnyPoopCleanerEntity best = null;
		double bestDist = maxDist;
		// Candidates are gathered from the player's box stretched along the look vector and grown
		// by 1 block.
		AABB box = player.m_20191_().m_82369_(look.m_82490_(RANGE)).m_82400_(1.0);
		for (Entity entity : player.m_9236_().m_6249_(player, box, e -> e instanceof BunnyPoopCleanerEntity)) {
			// Each target box is grown by 0.35 so near-miss aim still counts. A hit must be
			// strictly closer than the current best, starting from the block limit. So a cleaner 4
			// blocks away (16) loses to a wall 3 blocks away (9), and of two cleaners the nearer
			// one wins.
			AABB targetBox = entity.m_20191_().m_82400_(0.35);
			EntityHitResult hit = targetBox.m_82371_(eye, end)
				.map(pos -> new EntityHitResult(entity, pos))
				.orElse(null);
			if (hit == null) continue;
			double dist = eye.m_82557_(hit.m_82450_());
			if (dist < bestDist) {
				bestDist = dist;
				best = (BunnyPoopCleanerEntity) entity;
			}
		}
		return best;
	}

	/**
	 * Walks the loaded cleaners in order and returns the first that matches. For each cleaner the
	 * number is compared as text first, then the non-blank name ignoring case. A null or empty
	 * token returns null at once.
	 */
	private static BunnyPoopCleanerEntity findCleaner(CommandContext<CommandSourceStack> ctx, String token) {
		String cleanToken = token == null ? "" : token.trim();
		if (cleanToken.isEmpty()) return null;
		for (BunnyPoopCleanerEntity cleaner : loadedCleaners(ctx)) {
			if (cleanToken.equals(String.valueOf(cleaner.getCleanerNumber()))) return cleaner;
			String name = cleaner.getCleanerLookupName();
			if (!name.isBlank() && cleanToken.equalsIgnoreCase(name)) return cleaner;
		}
		return null;
	}

	/**
	 * Offers every loaded cleaner's number plus its name when that is not blank. Duplicates are
	 * not removed.
	 */
	private static List<String> cleanerSuggestions(CommandContext<CommandSourceStack> ctx) {
		List<String> suggestions = new ArrayList<>();
		for (BunnyPoopCleanerEntity cleaner : loadedCleaners(ctx)) {
			suggestions.add(String.valueOf(cleaner.getCleanerNumber()));
			String name = cleaner.getCleanerLookupName();
			if (!name.isBlank()) suggestions.add(name);
		}
		return suggestions;
	}

	/**
	 * Scans every server level's entities and keeps only alive cleaners. The cost grows with the
	 * total entity count, and the scan runs on each lookup and each suggestion request.
	 */
	private static List<BunnyPoopCleanerEntity> loadedCleaners(CommandContext<CommandSourceStack> ctx) {
		List<BunnyPoopCleanerEntity> result = new ArrayList<>();
		for (ServerLevel level : ctx.getSource().m_81377_().m_129785_()) {
			for (Entity entity : level.m_8583_()) {
				if (entity instanceof BunnyPoopCleanerEntity cleaner && cleaner.m_6084_()) {
					result.add(cleaner);
				}
			}
		}
		return result;
	}

	/**
	 * Returns false if the player is not in a ServerLevel or the cross-level move fails. Before
	 * moving, it dismounts the cleaner, stops its navigation and zeroes its velocity so the old
	 * path or momentum does not carry over.
	 */
	public static boolean teleportCleanerToPlayer(BunnyPoopCleanerEntity cleaner, ServerPlayer player) {
		if (!(player.m_9236_() instanceof ServerLevel targetLevel)) return false;
		Vec3 pos = safeTeleportPosition(targetLevel, player);
		cleaner.m_8127_();
		cleaner.m_21573_().m_26573_();
		cleaner.m_20256_(Vec3.f_82478_);
		boolean moved;
		// A move across levels may put a different entity object in the target level, so after
		// moving the cleaner is fetched again by UUID. Navigation, velocity, facing and fall
		// distance are reset on that entity. If the fetch finds nothing, the method still returns
		// true.
		if (cleaner.m_9236_() instanceof ServerLevel from && from != targetLevel) {
			moved = cleaner.m_264318_(targetLevel, pos.f_82479_, pos.f_82480_, pos.f_82481_, Set.of(), player.m_146908_(), cleaner.m_146909_());
		} else {
			cleaner.m_6021_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
			moved = true;
		}
		if (!moved) return false;
		Entity entity = targetLevel.m_8791_(cleaner.m_20148_());
		if (entity instanceof BunnyPoopCleanerEntity movedCleaner) {
			movedCleaner.m_21573_().m_26573_();
			movedCleaner.m_20256_(Vec3.f_82478_);
			movedCleaner.m_146922_(player.m_146908_());
			movedCleaner.m_5616_(player.m_6080_());
			movedCleaner.f_19789_ = 0.0F;
		}
		return true;
	}

	/**
	 * Tries 5 rings at distances 1.2, 2.0, 2.8, 3.6 and 4.4, with 8, 12, 16, 20 and 24 evenly
	 * spaced angles, 80 spots in all. The first angle is the player's yaw plus 180 degrees. The
	 * first standable block is returned; if none is found, the player's own position is used.
	 */
	private static Vec3 safeTeleportPosition(ServerLevel level, ServerPlayer player) {
		double angle = Math.toRadians(player.m_146908_() + 180.0F);
		for (int ring = 0; ring < 5; ring++) {
			double dist = 1.2 + ring * 0.8;
			int attempts = Math.max(8, 8 + ring * 4);
			for (int i = 0; i < attempts; i++) {
				double a = angle + i * (Math.PI * 2.0 / attempts);
				int x = Mth.m_14107_(player.m_20185_() + Math.cos(a) * dist);
				int z = Mth.m_14107_(player.m_20189_() + Math.sin(a) * dist);
				BlockPos pos = findSafeStand(level, x, z, player.m_20183_().m_123342_());
				if (pos != null) return Vec3.m_82539_(pos);
			}
		}
		return player.m_20182_();
	}

	/**
	 * Tries four base heights in order: the player's Y, one above, one below, then the heightmap
	 * surface, which ignores leaves. From each base it alternates up and down to 3 blocks. For
	 * example, with nearY 64 the checks run 64, 64, 65, 63, 66, 62, 67, 61, and only then move to
	 * base 65.
	 */
	private static BlockPos findSafeStand(ServerLevel level, int x, int z, int nearY) {
		int surfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
		for (int y : new int[]{nearY, nearY + 1, nearY - 1, surfaceY}) {
			for (int dy = 0; dy <= 3; dy++) {
				BlockPos up = new BlockPos(x, y + dy, z);
				if (canStandAt(level, up)) return up;
				BlockPos down = new BlockPos(x, y - dy, z);
				if (canStandAt(level, down)) return down;
			}
		}
		return null;
	}

	/**
	 * A spot is standable when it is inside the world border and has no fluid. It also needs empty
	 * collision at the block and the block above, for two blocks of headroom. The block below must
	 * have a sturdy top face.
	 */
	private static boolean canStandAt(Level level, BlockPos pos) {
		if (!level.m_6857_().m_61937_(pos)) return false;
		if (!level.m_6425_(pos).m_76178_()) return false;
		if (!level.m_8055_(pos).m_60812_(level, pos).m_83281_()) return false;
		BlockPos above = pos.m_7494_();
		if (!level.m_8055_(above).m_60812_(level, above).m_83281_()) return false;
		BlockPos below = pos.m_7495_();
		return level.m_8055_(below).m_60783_(level, below, Direction.UP);
	}
}
