/*
 * Registers a /bunnypoopcleaner command tree whose subcommands set, clear or show a cleaner's work
 * area, call a cleaner to the player, or rename one. The area and info subcommands act on the
 * cleaner the player is aiming at, found by a block raycast followed by an entity hit test within
 * six blocks. Call and name instead match a typed number or name against the cleaners collected
 * from every server world. Calling teleports the cleaner to a free standing spot, searched in
 * rings around the player, and falls back to the player's own position. Each handler returns 1 on
 * success and 0 after sending an error message.
 */
package com.valbetor.petrabbit.command;

import com.valbetor.petrabbit.entity.BunnyPoopCleanerEntity;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_5575;

public final class BunnyPoopCleanerCommand {
    /**
     * Reach in blocks for the aimed-cleaner search; squared to 36 as the distance cap when the ray
     * hits no block.
     */
    private static final double RANGE = 6.0D;

    private BunnyPoopCleanerCommand() {
    }

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // The call argument is a greedy string, so a name with spaces can be typed unquoted. The
        // name subcommand needs a quotable single string for the cleaner because the new name
        // follows it as the greedy tail, which is why its suggestions go through escapeIfRequired.
        // Both tokens are trimmed before lookup.
        dispatcher.register(class_2170.method_9247("bunnypoopcleaner")
                .then(class_2170.method_9247("area")
                        .then(class_2170.method_9244("x1", IntegerArgumentType.integer())
                                .then(class_2170.method_9244("z1", IntegerArgumentType.integer())
                                        .then(class_2170.method_9244("x2", IntegerArgumentType.integer())
                                                .then(class_2170.method_9244("z2", IntegerArgumentType.integer())
                                                        .executes(BunnyPoopCleanerCommand::setArea))))))
                .then(class_2170.method_9247("clear")
                        .executes(BunnyPoopCleanerCommand::clearArea))
                .then(class_2170.method_9247("info")
                        .executes(BunnyPoopCleanerCommand::showInfo))
                .then(class_2170.method_9247("call")
                        .then(class_2170.method_9244("cleaner", StringArgumentType.greedyString())
                                .suggests((ctx, builder) -> class_2172.method_9265(cleanerSuggestions(ctx), builder))
                                .executes(ctx -> callCleaner(ctx, StringArgumentType.getString(ctx, "cleaner").trim()))))
                .then(class_2170.method_9247("name")
                        .then(class_2170.method_9244("cleaner", StringArgumentType.string())
                                .suggests((ctx, builder) -> class_2172.method_9265(cleanerSuggestions(ctx).stream()
                                        .map(StringArgumentType::escapeIfRequired).toList(), builder))
                                .then(class_2170.method_9244("name", StringArgumentType.greedyString())
                                        .executes(ctx -> nameCleaner(ctx, StringArgumentType.getString(ctx, "cleaner").trim(), StringArgumentType.getString(ctx, "name").trim()))))));
    }

    /**
     * Needs a player source and an aimed cleaner. The confirmation reads the min and max values
     * back from the entity after setWorkArea, so it shows what the entity stored rather than the
     * raw x1/z1/x2/z2 arguments.
     */
    private static int setArea(CommandContext<class_2168> context) {
        class_3222 player = player(context);
        if (player == null) {
            return 0;
        }

        BunnyPoopCleanerEntity cleaner = aimedCleaner(player);
        if (cleaner == null) {
            context.getSource().method_9213(class_2561.method_43471("petrabbit.command.cleaner.look"));
            return 0;
        }

        cleaner.setWorkArea(
                IntegerArgumentType.getInteger(context, "x1"),
                IntegerArgumentType.getInteger(context, "z1"),
                IntegerArgumentType.getInteger(context, "x2"),
                IntegerArgumentType.getInteger(context, "z2")
        );
        context.getSource().method_9226(() -> class_2561.method_43469(
                "petrabbit.command.cleaner.area_set",
                cleaner.getWorkAreaMinX(),
                cleaner.getWorkAreaMaxX(),
                cleaner.getWorkAreaMinZ(),
                cleaner.getWorkAreaMaxZ()
        ), false);
        return 1;
    }

    private static int clearArea(CommandContext<class_2168> context) {
        class_3222 player = player(context);
        if (player == null) {
            return 0;
        }

        BunnyPoopCleanerEntity cleaner = aimedCleaner(player);
        if (cleaner == null) {
            context.getSource().method_9213(class_2561.method_43471("petrabbit.command.cleaner.look"));
            return 0;
        }

        // Only the aimed cleaner's area is cleared; no range or area data is checked first.
        cleaner.clearWorkArea();
        context.getSource().method_9226(() -> class_2561.method_43471("petrabbit.command.cleaner.area_cleared"), false);
        return 1;
    }

    private static int showInfo(CommandContext<class_2168> context) {
        class_3222 player = player(context);
        if (player == null) {
            return 0;
        }

        BunnyPoopCleanerEntity cleaner = aimedCleaner(player);
        if (cleaner == null) {
            context.getSource().method_9213(class_2561.method_43471("petrabbit.command.cleaner.look"));
            return 0;
        }

        // Having no area still returns 1, because the player gets a normal informational answer
        // rather than an error.
        if (!cleaner.hasWorkArea()) {
            context.getSource().method_9226(() -> class_2561.method_43469(
                    "petrabbit.command.cleaner.area_none",
                    cleaner.getCleanerLabel()
            ), false);
            return 1;
        }

        context.getSource().method_9226(() -> class_2561.method_43469(
                "petrabbit.command.cleaner.area_show",
                cleaner.getCleanerLabel(),
                cleaner.getWorkAreaMinX(),
                cleaner.getWorkAreaMaxX(),
                cleaner.getWorkAreaMinZ(),
                cleaner.getWorkAreaMaxZ()
        ), false);
        return 1;
    }

    private static int callCleaner(CommandContext<class_2168> context, String token) {
        class_3222 player = player(context);
        if (player == null) {
            return 0;
        }

        // The lookup searches cleaners in every world, so the player does not have to see the
        // cleaner; a missing match reports the token exactly as typed.
        BunnyPoopCleanerEntity cleaner = findCleaner(context, token);
        if (cleaner == null) {
            context.getSource().method_9213(class_2561.method_43469("petrabbit.command.cleaner.not_found", token));
            return 0;
        }

        // The name is taken from the original cleaner instance, even when a cross-world move
        // replaces the entity.
        if (!teleportCleanerToPlayer(cleaner, player)) {
            context.getSource().method_9213(class_2561.method_43469("petrabbit.command.cleaner.call_failed", cleaner.getCleanerLabel()));
            return 0;
        }

        context.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.cleaner.called", cleaner.getCleanerLabel()), false);
        return 1;
    }

    private static int nameCleaner(CommandContext<class_2168> context, String token, String name) {
        // The argument is already trimmed, so whitespace only counts as blank; this is checked
        // before any lookup.
        if (name.isBlank()) {
            context.getSource().method_9213(class_2561.method_43471("petrabbit.command.cleaner.enter_name"));
            return 0;
        }

        BunnyPoopCleanerEntity cleaner = findCleaner(context, token);
        if (cleaner == null) {
            context.getSource().method_9213(class_2561.method_43469("petrabbit.command.cleaner.not_found", token));
            return 0;
        }

        cleaner.setCleanerName(name);
        // The reply reads the number and lookup name back from the entity, so it shows the name as
        // the entity stored it.
        context.getSource().method_9226(() -> class_2561.method_43469(
                "petrabbit.command.cleaner.named",
                cleaner.getCleanerNumber(),
                cleaner.getCleanerLookupName()
        ), false);
        return 1;
    }

    private static class_3222 player(CommandContext<class_2168> context) {
        // Any exception from getting the player, such as when the source is not a player, becomes
        // a player_only message and null; every caller then returns 0.
        try {
            return context.getSource().method_9207();
        } catch (Exception ignored) {
            context.getSource().method_9213(class_2561.method_43471("petrabbit.command.common.player_only"));
            return null;
        }
    }

    // Finds the nearest cleaner along the player's line of sight, not past the first blocking block.
    private static BunnyPoopCleanerEntity aimedCleaner(class_3222 player) {
        class_243 eye = player.method_33571();
        class_243 look = player.method_5828(1.0F);
        // The segment runs from the eye along the look vector for RANGE blocks, giving the end
        // point used by both the block ray and the entity clip test.
        class_243 end = eye.method_1019(look.method_1021(RANGE));
        class_239 blockHit = player.method_37908().method_17742(new class_3959(
                eye,
                end,
                class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348,
                player
        ));
        // A miss caps the distance at 36. Otherwise the cap is the squared distance to the block
        // hit: a wall 3 blocks away gives 9, so a cleaner behind it, at 16 for example, is
        // rejected.
        double maxDistanceSq = blockHit.method_17783() == class_239.class_240.field_1333
                ? RANGE * RANGE
                : blockHit.method_17784().method_1025(eye);

        BunnyPoopCleanerEntity best = null;
        double bestDistanceSq = maxDistanceSq;
        // A coarse box is the player's box stretched along the look by RANGE and grown by 1; it
        // only gathers candidates for the exact segment test below.
        class_238 searchBox = player.method_5829().method_18804(look.method_1021(RANGE)).method_1014(1.0D);
        for (class_1297 entity : player.method_37908().method_8333(player, searchBox, candidate -> candidate instanceof BunnyPoopCleanerEntity)) {
            // Each candidate's box is grown by 0.35, so a ray that just misses a small cleaner
            // still counts; the clip gives the entry point on that box.
            Optional<class_243> hit = entity.method_5829().method_1014(0.35D).method_992(eye, end);
            if (hit.isEmpty()) {
                continue;
            }

            double distanceSq = hit.get().method_1025(eye);
            // Because the comparison is strict and starts at the block cap, a cleaner must be
            // nearer than the blocking block, and on equal distances the first one found is kept.
            if (distanceSq < bestDistanceSq) {
                bestDistanceSq = distanceSq;
                best = (BunnyPoopCleanerEntity) entity;
            }
        }
        return best;
    }

    // Matches the token against the cleaner number first, then the lookup name (case-insensitive).
    private static BunnyPoopCleanerEntity findCleaner(CommandContext<class_2168> context, String token) {
        // A null or blank token returns null at once, so it can never match a cleaner whose lookup
        // name is blank.
        String cleanToken = token == null ? "" : token.trim();
        if (cleanToken.isEmpty()) {
            return null;
        }

        for (BunnyPoopCleanerEntity cleaner : loadedCleaners(context)) {
            // Each cleaner is tested by number and then by name before the next cleaner is
            // checked. So if an earlier cleaner is named "3", it wins over a later cleaner whose
            // number is 3.
            if (cleanToken.equals(String.valueOf(cleaner.getCleanerNumber()))) {
                return cleaner;
            }

            String name = cleaner.getCleanerLookupName();
            // Blank lookup names are skipped, so unnamed cleaners can only be matched by number.
            if (!name.isBlank() && cleanToken.equalsIgnoreCase(name)) {
                return cleaner;
            }
        }
        return null;
    }

    /**
     * Lists every cleaner's number plus its non-blank lookup name, in the same order findCleaner
     * checks them; duplicate entries are not removed.
     */
    private static List<String> cleanerSuggestions(CommandContext<class_2168> context) {
        List<String> suggestions = new ArrayList<>();
        for (BunnyPoopCleanerEntity cleaner : loadedCleaners(context)) {
            suggestions.add(String.valueOf(cleaner.getCleanerNumber()));
            String name = cleaner.getCleanerLookupName();
            if (!name.isBlank()) {
                suggestions.add(name);
            }
        }
        return suggestions;
    }

    private static List<BunnyPoopCleanerEntity> loadedCleaners(CommandContext<class_2168> context) {
        List<BunnyPoopCleanerEntity> result = new ArrayList<>();
        // Gathers cleaners from all server worlds that pass the class_1297::method_5805 filter;
        // the results are in world order and then in the order each world returns them.
        for (class_3218 world : context.getSource().method_9211().method_3738()) {
            result.addAll(world.method_18198(class_5575.method_31795(BunnyPoopCleanerEntity.class), class_1297::method_5805));
        }
        return result;
    }

    /**
     * Public so other code can call a cleaner too. It returns false only if the cleaner's world is
     * not a server world or the move fails; it returns true once the cleaner is placed.
     */
    public static boolean teleportCleanerToPlayer(BunnyPoopCleanerEntity cleaner, class_3222 player) {
        if (!(cleaner.method_37908() instanceof class_3218 sourceWorld)) {
            return false;
        }

        class_3218 targetWorld = player.method_51469();
        UUID cleanerId = cleaner.method_5667();
        // The target spot is chosen in the player's world before the cleaner is moved, so the
        // search never sees the cleaner's old position.
        class_243 target = safeTeleportPosition(targetWorld, player);

        cleaner.method_5848();
        cleaner.method_5942().method_6340();
        // The cleaner's current state is reset and its velocity set to zero before the move, so no
        // leftover motion carries over.
        cleaner.method_18799(class_243.field_1353);

        boolean moved = cleaner.method_48105(
                targetWorld,
                target.field_1352,
                target.field_1351,
                target.field_1350,
                Set.of(),
                player.method_36454(),
                cleaner.method_36455()
        );
        // If the teleport call reports failure but the cleaner is already in the target world, a
        // direct position set is used instead; a failed move between worlds returns false.
        if (!moved && cleaner.method_37908() == targetWorld) {
            cleaner.method_5859(target.field_1352, target.field_1351, target.field_1350);
            moved = true;
        }
        if (!moved) {
            return false;
        }

        // A cross-dimension teleport replaces the entity, so look up the new instance by id.
        BunnyPoopCleanerEntity movedCleaner = cleaner;
        // After a move between worlds, the new instance is found by the UUID saved before the
        // move. If it cannot be found, the call still returns true but skips the reset below.
        if (sourceWorld != targetWorld) {
            class_1297 movedEntity = targetWorld.method_14190(cleanerId);
            if (!(movedEntity instanceof BunnyPoopCleanerEntity targetCleaner)) {
                return true;
            }
            movedCleaner = targetCleaner;
        }

        // The reset is repeated on the instance that now lives in the world, the cleaner is turned
        // to the player's yaw and head rotation, and field_6017 is set to 0.
        movedCleaner.method_5942().method_6340();
        movedCleaner.method_18799(class_243.field_1353);
        movedCleaner.method_36456(player.method_36454());
        movedCleaner.method_5847(player.method_5791());
        movedCleaner.field_6017 = 0.0F;
        return true;
    }

    // Searches rings around the player, starting behind them, for a free spot to stand.
    private static class_243 safeTeleportPosition(class_3218 world, class_3222 player) {
        // The ring search starts at the player's yaw plus 180 degrees. Ring r has radius 1.2 +
        // 0.8r and 8 + 4r evenly spaced attempts: ring 0 is 8 tries at 1.2, ring 4 is 24 tries at
        // 4.4, 80 columns in all.
        double angle = Math.toRadians(player.method_36454() + 180.0F);
        for (int ring = 0; ring < 5; ring++) {
            double distance = 1.2D + ring * 0.8D;
            // Since ring is never negative, Math.max always picks 8 + ring * 4.
            int attempts = Math.max(8, 8 + ring * 4);
            for (int i = 0; i < attempts; i++) {
                double candidateAngle = angle + i * (Math.PI * 2.0D / attempts);
                int x = class_3532.method_15357(player.method_23317() + Math.cos(candidateAngle) * distance);
                int z = class_3532.method_15357(player.method_23321() + Math.sin(candidateAngle) * distance);
                class_2338 stand = findSafeStand(world, x, z, player.method_31478());
                if (stand != null) {
                    return class_243.method_24955(stand);
                }
            }
        }
        // If none of the 80 columns has a usable spot, the cleaner lands exactly on the player's
        // position.
        return player.method_19538();
    }

    /**
     * Tries the player's Y, one above, one below, then the column's heightmap Y. Each base is
     * widened up and down by up to 3, so a player at 64 checks 64, 64, 65, 63, 66, 62 and so on;
     * the first usable block wins.
     */
    private static class_2338 findSafeStand(class_3218 world, int x, int z, int nearY) {
        int surfaceY = world.method_8624(class_2902.class_2903.field_13203, x, z);
        int[] candidates = {nearY, nearY + 1, nearY - 1, surfaceY};
        for (int y : candidates) {
            for (int dy = 0; dy <= 3; dy++) {
                class_2338 up = new class_2338(x, y + dy, z);
                if (canStandAt(world, up)) {
                    return up;
                }
                class_2338 down = new class_2338(x, y - dy, z);
                if (canStandAt(world, down)) {
                    return down;
                }
            }
        }
        return null;
    }

    private static boolean canStandAt(class_3218 world, class_2338 pos) {
        // A spot needs a position the world accepts and that lies inside the world border, no
        // fluid, empty collision shapes at the spot and the block above it (room for two blocks of
        // height), and a block below whose top face passes the sturdy-face check.
        if (!world.method_24794(pos) || !world.method_8621().method_11952(pos)) {
            return false;
        }
        if (!world.method_8316(pos).method_15769()) {
            return false;
        }
        if (!world.method_8320(pos).method_26220(world, pos).method_1110()) {
            return false;
        }
        class_2338 above = pos.method_10084();
        if (!world.method_8320(above).method_26220(world, above).method_1110()) {
            return false;
        }
        class_2338 below = pos.method_10074();
        return world.method_8320(below).method_26206(world, below, class_2350.field_11036);
    }
}
