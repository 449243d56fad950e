/*
 * Registers an operator-gated petrabbit command tree on a Brigadier dispatcher and carries out
 * each branch. Global branches write to the PetRabbitSettings object that settings() fetches from
 * the command source's server on every call. Per-bunny branches find a loaded, tamed
 * PetRabbitEntity by display name and change that rabbit's own overrides, progress or name. Every
 * rabbit lookup, listing, bulk change and refresh goes through loadedTamed, which first prunes the
 * BunnyIndex and then scans each world, so results only cover rabbits currently loaded. Handlers
 * return 1 on success, 0 on a reported failure, and a rabbit count for list and all.
 */
package com.valbetor.petrabbit.command;

import com.valbetor.petrabbit.entity.BunnyIndex;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.PetRabbitSettings;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1297;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_5575;

public final class PetRabbitCommand {

    /**
     * Starbond points come back from the entity as integers scaled by this factor, so one tenth of
     * a point is the finest step shown; formatStarbond divides by it, turning 125 into "12.5" and
     * 120 into "12".
     */
    private static final int STARBOND_SCALE = 10;

    private PetRabbitCommand() {}

    /**
     * Builds the shared per-bunny subtree first so it can be attached under the "bunny" literal,
     * then registers the root node. Numeric arguments carry their allowed ranges, so values
     * outside them are rejected while the input is parsed and never reach the handlers.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // The name argument uses StringArgumentType.string(), so names with spaces must be quoted.
        // Suggestions come from quotedLoadedTamedNames, which quotes only when needed, so a
        // suggested name parses back to the same text.
        RequiredArgumentBuilder<class_2168, String> bunnyName = class_2170.method_9244(
                        "name", StringArgumentType.string())
                .suggests((ctx, builder) -> class_2172.method_9265(
                        quotedLoadedTamedNames(ctx), builder));

        // Each branch reads the bunny name through name(ctx). Speed here accepts 0.05 to 2.0,
        // while personalityNode accepts 0.1 to 2.0. The bare "starbond <value>" form and "starbond
        // set <value>" both call changeNamedStarbond with add=false. Only "add" takes negative
        // values. Level set is bounded 1 to 10 and level add is bounded -9 to 9. The "default"
        // literals pass no boolean and route to handlers that store null.
        bunnyName.then(statNode("damage", DoubleArgumentType.doubleArg(0.0D, 20.0D)))
                .then(statNode("health", DoubleArgumentType.doubleArg(1.0D, 200.0D)))
                .then(statNode("speed", DoubleArgumentType.doubleArg(0.05D, 2.0D)))
                .then(class_2170.method_9247("attackcooldown")
                        .then(class_2170.method_9244("ticks", IntegerArgumentType.integer(1, 100))
                                .executes(ctx -> setNamed(ctx, name(ctx), "attackcooldown", IntegerArgumentType.getInteger(ctx, "ticks")))))
                .then(class_2170.method_9247("archeology")
                        .then(class_2170.method_9244("enabled", BoolArgumentType.bool())
                                .executes(ctx -> setNamedArcheology(ctx, name(ctx), true, BoolArgumentType.getBool(ctx, "enabled")))))
                .then(class_2170.method_9247("breakblocks")
                        .then(class_2170.method_9244("enabled", BoolArgumentType.bool())
                                .executes(ctx -> setNamedArcheology(ctx, name(ctx), false, BoolArgumentType.getBool(ctx, "enabled")))))
                .then(class_2170.method_9247("delivery")
                        .then(class_2170.method_9247("carry").executes(ctx -> setNamedDelivery(ctx, name(ctx), false)))
                        .then(class_2170.method_9247("drop").executes(ctx -> setNamedDelivery(ctx, name(ctx), true)))
                        .then(class_2170.method_9247("default").executes(ctx -> setNamedDeliveryDefault(ctx, name(ctx)))))
                .then(class_2170.method_9247("cropboost")
                        .then(class_2170.method_9244("enabled", BoolArgumentType.bool())
                                .executes(ctx -> setNamedCropBoost(ctx, name(ctx), BoolArgumentType.getBool(ctx, "enabled"))))
                        .then(class_2170.method_9247("default").executes(ctx -> setNamedCropBoostDefault(ctx, name(ctx)))))
                .then(class_2170.method_9247("fullforage")
                        .then(class_2170.method_9244("enabled", BoolArgumentType.bool())
                                .executes(ctx -> setNamedFullForage(ctx, name(ctx), BoolArgumentType.getBool(ctx, "enabled"))))
                        .then(class_2170.method_9247("default").executes(ctx -> setNamedFullForageDefault(ctx, name(ctx)))))
                .then(class_2170.method_9247("predatorprotect")
                        .then(class_2170.method_9244("enabled", BoolArgumentType.bool())
                                .executes(ctx -> setNamedPredatorProtect(ctx, name(ctx), BoolArgumentType.getBool(ctx, "enabled"))))
                        .then(class_2170.method_9247("default").executes(ctx -> setNamedPredatorProtectDefault(ctx, name(ctx)))))
                .then(class_2170.method_9247("growcd")
                        .then(class_2170.method_9244("seconds", DoubleArgumentType.doubleArg(0.5D, 30.0D))
                                .executes(ctx -> setNamed(ctx, name(ctx), "growcd", DoubleArgumentType.getDouble(ctx, "seconds")))))
                .then(class_2170.method_9247("growmax")
                        .then(class_2170.method_9244("health", DoubleArgumentType.doubleArg(0.0D, 200.0D))
                                .executes(ctx -> setNamed(ctx, name(ctx), "growmax", DoubleArgumentType.getDouble(ctx, "health")))))
                .then(class_2170.method_9247("starbond")
                        .then(class_2170.method_9244("value", DoubleArgumentType.doubleArg(0.0D, 10000.0D))
                                .executes(ctx -> changeNamedStarbond(ctx, name(ctx), DoubleArgumentType.getDouble(ctx, "value"), false)))
                        .then(class_2170.method_9247("set")
                                .then(class_2170.method_9244("value", DoubleArgumentType.doubleArg(0.0D, 10000.0D))
                                        .executes(ctx -> changeNamedStarbond(ctx, name(ctx), DoubleArgumentType.getDouble(ctx, "value"), false))))
                        .then(class_2170.method_9247("add")
                                .then(class_2170.method_9244("value", DoubleArgumentType.doubleArg(-10000.0D, 10000.0D))
                                        .executes(ctx -> changeNamedStarbond(ctx, name(ctx), DoubleArgumentType.getDouble(ctx, "value"), true))))
                        .then(class_2170.method_9247("level")
                                .then(class_2170.method_9247("set")
                                        .then(class_2170.method_9244("level", IntegerArgumentType.integer(1, 10))
                                                .executes(ctx -> setNamedStarbondLevel(ctx, name(ctx), IntegerArgumentType.getInteger(ctx, "level")))))
                                .then(class_2170.method_9247("add")
                                        .then(class_2170.method_9244("levels", IntegerArgumentType.integer(-9, 9))
                                                .executes(ctx -> addNamedStarbondLevel(ctx, name(ctx), IntegerArgumentType.getInteger(ctx, "levels")))))))
                .then(class_2170.method_9247("clear")
                        .executes(ctx -> clearNamed(ctx, name(ctx))))
                .then(class_2170.method_9247("reset")
                        .executes(ctx -> resetNamed(ctx, name(ctx))))
                .then(class_2170.method_9247("name")
                        .then(class_2170.method_9244("newName", StringArgumentType.greedyString())
                                .executes(ctx -> renameNamed(ctx, name(ctx), StringArgumentType.getString(ctx, "newName")))));

        // The requires predicate admits a source only when method_9259(2) holds for it, and this
        // applies to the whole tree beneath it. Personality-specific options are chained onto the
        // builder that personalityNode returns, so they sit beside the four shared stat literals.
        // The "name" branch above uses greedyString, so the new name takes the rest of the input
        // and may contain spaces without quotes.
        dispatcher.register(class_2170.method_9247("petrabbit")
                .requires(source -> source.method_9259(2))
                .then(personalityNode("gentle", PetRabbitEntity.RabbitPersonality.GENTLE))
                .then(personalityNode("cautious", PetRabbitEntity.RabbitPersonality.CAUTIOUS)
                        .then(class_2170.method_9247("detectrange")
                                .then(class_2170.method_9244("blocks", DoubleArgumentType.doubleArg(1.0D, 32.0D))
                                        .executes(ctx -> setCautiousDetectRange(ctx, DoubleArgumentType.getDouble(ctx, "blocks"))))))
                .then(personalityNode("curious", PetRabbitEntity.RabbitPersonality.CURIOUS)
                        .then(class_2170.method_9247("archeology")
                                .then(class_2170.method_9244("enabled", BoolArgumentType.bool())
                                        .executes(ctx -> setGlobalArcheology(ctx, true, BoolArgumentType.getBool(ctx, "enabled")))))
                        .then(class_2170.method_9247("breakblocks")
                                .then(class_2170.method_9244("enabled", BoolArgumentType.bool())
                                        .executes(ctx -> setGlobalArcheology(ctx, false, BoolArgumentType.getBool(ctx, "enabled")))))
                        .then(class_2170.method_9247("delivery")
                                .then(class_2170.method_9247("carry").executes(ctx -> setGlobalDelivery(ctx, false)))
                                .then(class_2170.method_9247("drop").executes(ctx -> setGlobalDelivery(ctx, true)))))
                .then(personalityNode("lucky", PetRabbitEntity.RabbitPersonality.LUCKY))
                .then(personalityNode("lazy", PetRabbitEntity.RabbitPersonality.LAZY)
                        .then(class_2170.method_9247("cropboost")
                                .then(class_2170.method_9244("enabled", BoolArgumentType.bool())
                                        .executes(ctx -> setGlobalCropBoost(ctx, BoolArgumentType.getBool(ctx, "enabled"))))))
                .then(personalityNode("aggressive", PetRabbitEntity.RabbitPersonality.AGGRESSIVE)
                        .then(class_2170.method_9247("growcd")
                                .then(class_2170.method_9244("seconds", DoubleArgumentType.doubleArg(0.5D, 30.0D))
                                        .executes(ctx -> setAggressiveGrowCooldown(ctx, DoubleArgumentType.getDouble(ctx, "seconds")))))
                        .then(class_2170.method_9247("growmax")
                                .then(class_2170.method_9244("health", DoubleArgumentType.doubleArg(0.0D, 200.0D))
                                        .executes(ctx -> setAggressiveGrowMax(ctx, DoubleArgumentType.getDouble(ctx, "health"))))))
                .then(personalityNode("brave", PetRabbitEntity.RabbitPersonality.BRAVE))
                .then(personalityNode("weird", PetRabbitEntity.RabbitPersonality.WEIRD))
                .then(class_2170.method_9247("follow")
                        .then(class_2170.method_9247("speednear")
                                .then(class_2170.method_9244("value", DoubleArgumentType.doubleArg(0.5D, 10.0D))
                                        .executes(ctx -> setFollowSpeed(ctx, true, DoubleArgumentType.getDouble(ctx, "value")))))
                        .then(class_2170.method_9247("speedfar")
                                .then(class_2170.method_9244("value", DoubleArgumentType.doubleArg(0.5D, 10.0D))
                                        .executes(ctx -> setFollowSpeed(ctx, false, DoubleArgumentType.getDouble(ctx, "value"))))))
                .then(class_2170.method_9247("forage")
                        .then(class_2170.method_9247("fullhealth")
                                .then(class_2170.method_9244("enabled", BoolArgumentType.bool())
                                        .executes(ctx -> setGlobalFullHealthForage(ctx, BoolArgumentType.getBool(ctx, "enabled"))))))
                .then(class_2170.method_9247("predatorprotect")
                        .then(class_2170.method_9244("enabled", BoolArgumentType.bool())
                                .executes(ctx -> setGlobalPredatorProtect(ctx, BoolArgumentType.getBool(ctx, "enabled")))))
                .then(class_2170.method_9247("friendlyprotect")
                        .then(class_2170.method_9244("enabled", BoolArgumentType.bool())
                                .executes(ctx -> setFriendlyProtect(ctx, BoolArgumentType.getBool(ctx, "enabled")))))
                .then(class_2170.method_9247("urine")
                        .then(class_2170.method_9244("enabled", BoolArgumentType.bool())
                                .executes(ctx -> setUrineEnabled(ctx, BoolArgumentType.getBool(ctx, "enabled")))))
                .then(class_2170.method_9247("spawn")
                        .then(class_2170.method_9247("independent")
                                .then(class_2170.method_9244("enabled", BoolArgumentType.bool())
                                        .executes(ctx -> setIndependentSpawns(ctx, BoolArgumentType.getBool(ctx, "enabled")))))
                        .then(class_2170.method_9247("commonchance")
                                .then(class_2170.method_9244("chance", DoubleArgumentType.doubleArg(0.0D, 1.0D))
                                        .executes(ctx -> setSpawnChance(ctx, true, DoubleArgumentType.getDouble(ctx, "chance")))))
                        .then(class_2170.method_9247("rarechance")
                                .then(class_2170.method_9244("chance", DoubleArgumentType.doubleArg(0.0D, 1.0D))
                                        .executes(ctx -> setSpawnChance(ctx, false, DoubleArgumentType.getDouble(ctx, "chance")))))
                        .then(class_2170.method_9247("locallimit")
                                .then(class_2170.method_9244("limit", IntegerArgumentType.integer(0, 64))
                                        .executes(ctx -> setSpawnLocalLimit(ctx, IntegerArgumentType.getInteger(ctx, "limit"))))))
                .then(class_2170.method_9247("all")
                        .then(allStatNode("damage", DoubleArgumentType.doubleArg(0.0D, 20.0D)))
                        .then(allStatNode("health", DoubleArgumentType.doubleArg(1.0D, 200.0D)))
                        .then(allStatNode("speed", DoubleArgumentType.doubleArg(0.05D, 2.0D)))
                        .then(class_2170.method_9247("attackcooldown")
                                .then(class_2170.method_9244("ticks", IntegerArgumentType.integer(1, 100))
                                        .executes(ctx -> setAll(ctx, "attackcooldown", IntegerArgumentType.getInteger(ctx, "ticks"))))))
                .then(class_2170.method_9247("bunny")
                        .then(bunnyName))
                .then(class_2170.method_9247("list")
                        .executes(PetRabbitCommand::listBunnies))
                .then(class_2170.method_9247("config")
                        .executes(PetRabbitCommand::showConfig))
                .then(class_2170.method_9247("reset")
                        .executes(PetRabbitCommand::resetConfig))
                .then(class_2170.method_9247("furdrops")
                        .then(class_2170.method_9247("on").executes(ctx -> setFurDrops(ctx, true)))
                        .then(class_2170.method_9247("off").executes(ctx -> setFurDrops(ctx, false)))
                        .then(class_2170.method_9247("status").executes(PetRabbitCommand::furDropStatus))));
    }

    /**
     * Builds the damage, health, speed and attackcooldown literals that every personality shares,
     * with the personality captured in each lambda. The integer ticks value and the double values
     * both reach setPersonalityStat as a Number.
     */
    private static LiteralArgumentBuilder<class_2168> personalityNode(String name, PetRabbitEntity.RabbitPersonality personality) {
        return class_2170.method_9247(name)
                .then(class_2170.method_9247("damage")
                        .then(class_2170.method_9244("value", DoubleArgumentType.doubleArg(0.0D, 20.0D))
                                .executes(ctx -> setPersonalityStat(ctx, personality, "damage", DoubleArgumentType.getDouble(ctx, "value")))))
                .then(class_2170.method_9247("health")
                        .then(class_2170.method_9244("value", DoubleArgumentType.doubleArg(1.0D, 200.0D))
                                .executes(ctx -> setPersonalityStat(ctx, personality, "health", DoubleArgumentType.getDouble(ctx, "value")))))
                .then(class_2170.method_9247("speed")
                        .then(class_2170.method_9244("value", DoubleArgumentType.doubleArg(0.1D, 2.0D))
                                .executes(ctx -> setPersonalityStat(ctx, personality, "speed", DoubleArgumentType.getDouble(ctx, "value")))))
                .then(class_2170.method_9247("attackcooldown")
                        .then(class_2170.method_9244("ticks", IntegerArgumentType.integer(1, 100))
                                .executes(ctx -> setPersonalityStat(ctx, personality, "attackcooldown", IntegerArgumentType.getInteger(ctx, "ticks")))));
    }

    /**
     * Per-bunny stat literal whose range comes from the caller; the value is stored as a custom
     * override on the named rabbit through setNamed.
     */
    private static LiteralArgumentBuilder<class_2168> statNode(String stat, DoubleArgumentType type) {
        return class_2170.method_9247(stat)
                .then(class_2170.method_9244("value", type)
                        .executes(ctx -> setNamed(ctx, name(ctx), stat, DoubleArgumentType.getDouble(ctx, "value"))));
    }

    /**
     * Same shape as statNode, but setAll applies the value to every loaded tamed rabbit instead of
     * one named rabbit.
     */
    private static LiteralArgumentBuilder<class_2168> allStatNode(String stat, DoubleArgumentType type) {
        return class_2170.method_9247(stat)
                .then(class_2170.method_9244("value", type)
                        .executes(ctx -> setAll(ctx, stat, DoubleArgumentType.getDouble(ctx, "value"))));
    }

    /**
     * Reads the quoted or single-word bunny name argument; it is only valid inside the bunny
     * subtree, where the "name" argument exists.
     */
    private static String name(CommandContext<class_2168> ctx) {
        return StringArgumentType.getString(ctx, "name");
    }

    /**
     * Number lets Integer and Double arguments share one path. Each stat converts the value to the
     * type its setter takes, and a stat string matching no case changes nothing but is still
     * reported. Only health and speed trigger refreshLoaded on rabbits of this personality. Damage
     * and attackcooldown pass -1, which makes sendSet choose the message without a count.
     */
    private static int setPersonalityStat(CommandContext<class_2168> ctx, PetRabbitEntity.RabbitPersonality personality, String stat, Number value) {
        PetRabbitSettings settings = settings(ctx);
        switch (stat) {
            case "damage" -> settings.setDamage(personality, value.floatValue());
            case "health" -> settings.setHealth(personality, value.floatValue());
            case "speed" -> settings.setSpeed(personality, value.doubleValue());
            case "attackcooldown" -> settings.setAttackCooldown(personality, value.intValue());
        }
        // Example: setting gentle health while three gentle rabbits are loaded refreshes those
        // three and reports 3. With none loaded the count is 0, which is still >= 0, so the
        // refreshed message is sent with 0.
        int refreshed = stat.equals("health") || stat.equals("speed") ? refreshLoaded(ctx, personality) : -1;
        sendSet(ctx, personality, stat, value, refreshed);
        return 1;
    }

    /**
     * Stores the detection range for cautious rabbits, which the parser has already limited to 1
     * to 32 blocks, and echoes it.
     */
    private static int setCautiousDetectRange(CommandContext<class_2168> ctx, double value) {
        settings(ctx).setCautiousDetectRange(value);
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.set.detectrange", value), true);
        return 1;
    }

    /**
     * One handler serves two flags: archeology=true writes the auto-archeology setting and false
     * writes auto-break-blocks. The same flag picks the message key so the feedback names the
     * setting that changed.
     */
    private static int setGlobalArcheology(CommandContext<class_2168> ctx, boolean archeology, boolean enabled) {
        if (archeology) {
            settings(ctx).setCuriousAutoArcheology(enabled);
        } else {
            settings(ctx).setCuriousAutoBreakBlocks(enabled);
        }
        ctx.getSource().method_9226(() -> class_2561.method_43469(
                archeology ? "petrabbit.command.set.archeology" : "petrabbit.command.set.breakblocks", enabled), true);
        return 1;
    }

    /**
     * drop=true stores the drop delivery mode and false stores carry; deliveryName turns the same
     * flag into the label shown in feedback.
     */
    private static int setGlobalDelivery(CommandContext<class_2168> ctx, boolean drop) {
        settings(ctx).setCuriousTreasureDrop(drop);
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.set.delivery", deliveryName(drop)), true);
        return 1;
    }

    /**
     * Global crop boost for lazy rabbits. Per-bunny setCropBoost values are stored on the entity,
     * not in these settings.
     */
    private static int setGlobalCropBoost(CommandContext<class_2168> ctx, boolean enabled) {
        settings(ctx).setLazyCropBoost(enabled);
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.set.cropboost", enabled), true);
        return 1;
    }

    /**
     * Global counterpart of the per-bunny fullforage override.
     */
    private static int setGlobalFullHealthForage(CommandContext<class_2168> ctx, boolean enabled) {
        settings(ctx).setFullHealthForage(enabled);
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.set.fullforage", enabled), true);
        return 1;
    }

    /**
     * Global counterpart of the per-bunny predatorprotect override.
     */
    private static int setGlobalPredatorProtect(CommandContext<class_2168> ctx, boolean enabled) {
        settings(ctx).setPredatorProtect(enabled);
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.set.predatorprotect", enabled), true);
        return 1;
    }

    private static int setFriendlyProtect(CommandContext<class_2168> ctx, boolean enabled) {
        settings(ctx).setFriendlyProtect(enabled);
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.set.friendlyprotect", enabled), true);
        return 1;
    }

    private static int setUrineEnabled(CommandContext<class_2168> ctx, boolean enabled) {
        settings(ctx).setUrineEnabled(enabled);
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.set.urine", enabled), true);
        return 1;
    }

    private static int setIndependentSpawns(CommandContext<class_2168> ctx, boolean enabled) {
        settings(ctx).setIndependentChunkSpawns(enabled);
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.set.spawn.independent", enabled), true);
        return 1;
    }

    /**
     * The common flag picks both the setting and the message key. The chance has already been
     * limited to 0.0 to 1.0 by the argument type.
     */
    private static int setSpawnChance(CommandContext<class_2168> ctx, boolean common, double chance) {
        if (common) {
            settings(ctx).setCommonSpawnChance(chance);
            ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.set.spawn.common", chance), true);
        } else {
            settings(ctx).setRareSpawnChance(chance);
            ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.set.spawn.rare", chance), true);
        }
        return 1;
    }

    /**
     * The limit is bounded 0 to 64 by the parser before it is stored.
     */
    private static int setSpawnLocalLimit(CommandContext<class_2168> ctx, int limit) {
        settings(ctx).setSpawnLocalLimit(limit);
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.set.spawn.limit", limit), true);
        return 1;
    }

    /**
     * Converts seconds to ticks at 20 per second, rounds to the nearest tick and keeps at least 1.
     * For example, 2.37 s gives 47.4, stored as 47 ticks. The feedback echoes the seconds as
     * typed, while showConfig divides the stored ticks by 20 and would show 2.35.
     */
    private static int setAggressiveGrowCooldown(CommandContext<class_2168> ctx, double seconds) {
        settings(ctx).setAggressiveGrowCooldown(Math.max(1, (int) Math.round(seconds * 20.0D)));
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.set.growcd", seconds), true);
        return 1;
    }

    /**
     * The double argument is narrowed to float before storage.
     */
    private static int setAggressiveGrowMax(CommandContext<class_2168> ctx, double health) {
        settings(ctx).setAggressiveGrowMax((float) health);
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.set.growmax", health), true);
        return 1;
    }

    /**
     * near picks both the setting (near or far follow speed) and the message key.
     */
    private static int setFollowSpeed(CommandContext<class_2168> ctx, boolean near, double value) {
        if (near) settings(ctx).setFollowSpeedNear(value); else settings(ctx).setFollowSpeedFar(value);
        ctx.getSource().method_9226(() -> class_2561.method_43469(
                near ? "petrabbit.command.set.follow_near" : "petrabbit.command.set.follow_far", value), true);
        return 1;
    }
    
    /**
     * Stores a per-rabbit override through setCustom and reports it under
     * "petrabbit.command.stat." plus the stat name, so each stat string used here needs a matching
     * key. An unknown name stops at notFound and returns 0.
     */
    private static int setNamed(CommandContext<class_2168> ctx, String name, String stat, Number value) {
        PetRabbitEntity rabbit = findByName(ctx, name);
        if (rabbit == null) return notFound(ctx, name);
        setCustom(rabbit, stat, value);
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.bunny.set",
                rabbit.getDisplayPetName(), class_2561.method_43471("petrabbit.command.stat." + stat), value), true);
        return 1;
    }

    /**
     * archeology picks between the two per-rabbit flags, just as in setGlobalArcheology.
     */
    private static int setNamedArcheology(CommandContext<class_2168> ctx, String name, boolean archeology, boolean enabled) {
        PetRabbitEntity rabbit = findByName(ctx, name);
        if (rabbit == null) return notFound(ctx, name);
        if (archeology) rabbit.setAutoArcheology(enabled); else rabbit.setAutoBreakSoftBlocks(enabled);
        ctx.getSource().method_9226(() -> class_2561.method_43469(
                archeology ? "petrabbit.command.bunny.archeology" : "petrabbit.command.bunny.breakblocks",
                rabbit.getDisplayPetName(), enabled), true);
        return 1;
    }

    private static int setNamedDelivery(CommandContext<class_2168> ctx, String name, boolean drop) {
        PetRabbitEntity rabbit = findByName(ctx, name);
        if (rabbit == null) return notFound(ctx, name);
        rabbit.setTreasureDrop(drop);
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.bunny.delivery",
                rabbit.getDisplayPetName(), deliveryName(drop)), true);
        return 1;
    }

    /**
     * Passes null rather than true or false, and the feedback names the delivery.default key
     * instead of a mode.
     */
    private static int setNamedDeliveryDefault(CommandContext<class_2168> ctx, String name) {
        PetRabbitEntity rabbit = findByName(ctx, name);
        if (rabbit == null) return notFound(ctx, name);
        rabbit.setTreasureDrop(null);
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.bunny.delivery",
                rabbit.getDisplayPetName(), class_2561.method_43471("petrabbit.command.delivery.default")), true);
        return 1;
    }

    private static int setNamedCropBoost(CommandContext<class_2168> ctx, String name, boolean enabled) {
        PetRabbitEntity rabbit = findByName(ctx, name);
        if (rabbit == null) return notFound(ctx, name);
        rabbit.setCropBoost(enabled);
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.bunny.cropboost",
                rabbit.getDisplayPetName(), enabled), true);
        return 1;
    }

    /**
     * Stores null for the crop boost override and reports it through sendDefault.
     */
    private static int setNamedCropBoostDefault(CommandContext<class_2168> ctx, String name) {
        PetRabbitEntity rabbit = findByName(ctx, name);
        if (rabbit == null) return notFound(ctx, name);
        rabbit.setCropBoost(null);
        return sendDefault(ctx, rabbit, "petrabbit.command.bunny.cropboost");
    }

    private static int setNamedFullForage(CommandContext<class_2168> ctx, String name, boolean enabled) {
        PetRabbitEntity rabbit = findByName(ctx, name);
        if (rabbit == null) return notFound(ctx, name);
        rabbit.setFullHealthForage(enabled);
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.bunny.fullforage",
                rabbit.getDisplayPetName(), enabled), true);
        return 1;
    }

    /**
     * Stores null for the full-health forage override, then reports the default label.
     */
    private static int setNamedFullForageDefault(CommandContext<class_2168> ctx, String name) {
        PetRabbitEntity rabbit = findByName(ctx, name);
        if (rabbit == null) return notFound(ctx, name);
        rabbit.setFullHealthForage(null);
        return sendDefault(ctx, rabbit, "petrabbit.command.bunny.fullforage");
    }

    private static int setNamedPredatorProtect(CommandContext<class_2168> ctx, String name, boolean enabled) {
        PetRabbitEntity rabbit = findByName(ctx, name);
        if (rabbit == null) return notFound(ctx, name);
        rabbit.setPredatorProtect(enabled);
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.bunny.predatorprotect",
                rabbit.getDisplayPetName(), enabled), true);
        return 1;
    }

    /**
     * Stores null for the predator protection override, then reports the default label.
     */
    private static int setNamedPredatorProtectDefault(CommandContext<class_2168> ctx, String name) {
        PetRabbitEntity rabbit = findByName(ctx, name);
        if (rabbit == null) return notFound(ctx, name);
        rabbit.setPredatorProtect(null);
        return sendDefault(ctx, rabbit, "petrabbit.command.bunny.predatorprotect");
    }

    /**
     * Shared reply for the crop boost, forage and predator "default" handlers. It always fills in
     * the delivery.default label, whichever setting changed.
     */
    private static int sendDefault(CommandContext<class_2168> ctx, PetRabbitEntity rabbit, String key) {
        ctx.getSource().method_9226(() -> class_2561.method_43469(key,
                rabbit.getDisplayPetName(), class_2561.method_43471("petrabbit.command.delivery.default")), true);
        return 1;
    }

    /**
     * add picks between adding the value to the rabbit's display points and replacing them. The
     * feedback reads points and level back from the rabbit after the change, so it shows the
     * stored result rather than the typed number.
     */
    private static int changeNamedStarbond(CommandContext<class_2168> ctx, String name, double value, boolean add) {
        PetRabbitEntity rabbit = findByName(ctx, name);
        if (rabbit == null) return notFound(ctx, name);
        if (add) rabbit.addStarbondDisplayPoints(value); else rabbit.setStarbondDisplayPoints(value);
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.bunny.starbond",
                rabbit.getDisplayPetName(), formatStarbond(rabbit.getStarbondPoints()), rabbit.getStarbondLevel()), true);
        return 1;
    }

    /** Sets a rabbit's starbond level directly. */
    private static int setNamedStarbondLevel(CommandContext<class_2168> ctx, String name, int level) {
        PetRabbitEntity rabbit = findByName(ctx, name);
        if (rabbit == null) return notFound(ctx, name);
        rabbit.setStarbondLevelDirect(level);
        // The reply reads the level and points from the rabbit after the change, showing what the
        // entity actually kept.
        return sendStarbondLevel(ctx, rabbit);
    }

    /**
     * levels may be negative, down to -9, to lower the level; how the entity bounds the result is
     * up to addStarbondLevelsDirect.
     */
    private static int addNamedStarbondLevel(CommandContext<class_2168> ctx, String name, int levels) {
        PetRabbitEntity rabbit = findByName(ctx, name);
        if (rabbit == null) return notFound(ctx, name);
        rabbit.addStarbondLevelsDirect(levels);
        return sendStarbondLevel(ctx, rabbit);
    }

    private static int sendStarbondLevel(CommandContext<class_2168> ctx, PetRabbitEntity rabbit) {
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.bunny.starbond.level",
                rabbit.getDisplayPetName(), rabbit.getStarbondLevel(), formatStarbond(rabbit.getStarbondPoints())), true);
        return 1;
    }

    /**
     * Applies the override to every loaded tamed rabbit through the same setCustom used per bunny.
     * The confirmation is sent even when the list is empty, and the command returns the count, so
     * zero rabbits yields a result of 0.
     */
    private static int setAll(CommandContext<class_2168> ctx, String stat, Number value) {
        List<PetRabbitEntity> rabbits = loadedTamed(ctx);
        for (PetRabbitEntity rabbit : rabbits) setCustom(rabbit, stat, value);
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.all.set",
                class_2561.method_43471("petrabbit.command.stat." + stat), value, rabbits.size()), true);
        return rabbits.size();
    }

    /**
     * Removes the rabbit's runtime config overrides, which is a separate entity call from
     * resetNamed's progress reset.
     */
    private static int clearNamed(CommandContext<class_2168> ctx, String name) {
        PetRabbitEntity rabbit = findByName(ctx, name);
        if (rabbit == null) return notFound(ctx, name);
        rabbit.clearRuntimeConfigOverrides();
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.bunny.clear", rabbit.getDisplayPetName()), true);
        return 1;
    }

    private static int resetNamed(CommandContext<class_2168> ctx, String name) {
        PetRabbitEntity rabbit = findByName(ctx, name);
        if (rabbit == null) return notFound(ctx, name);
        rabbit.resetRuntimeProgress();
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.bunny.reset", rabbit.getDisplayPetName()), true);
        return 1;
    }

    /**
     * The empty check runs before any lookup, so a blank new name is rejected even if the old name
     * matches no rabbit. Names are compared without regard to case. A clash with the same rabbit
     * is allowed, so renaming "Fluffy" to "fluffy" succeeds, while a clash with another loaded
     * rabbit is refused and returns 0.
     */
    private static int renameNamed(CommandContext<class_2168> ctx, String oldName, String newName) {
        String clean = newName == null ? "" : newName.trim();
        if (clean.isEmpty()) {
            ctx.getSource().method_9213(class_2561.method_43471("petrabbit.command.name.empty"));
            return 0;
        }
        PetRabbitEntity rabbit = findByName(ctx, oldName);
        if (rabbit == null) return notFound(ctx, oldName);
        PetRabbitEntity existing = findByName(ctx, clean);
        if (existing != null && existing != rabbit) {
            ctx.getSource().method_9213(class_2561.method_43469("petrabbit.command.bunny.name_used", clean));
            return 0;
        }
        rabbit.setPetName(clean);
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.bunny.rename", oldName, clean), true);
        return 1;
    }

    /**
     * Sends a header, then one line per personality in the order gentle, cautious, curious, lucky,
     * lazy, aggressive, brave, weird, then the follow, forage, protection, urine and spawn lines.
     * Cautious, curious, lazy and aggressive use their own keys for their extra fields, and the
     * others go through showPersonality.
     */
    private static int showConfig(CommandContext<class_2168> ctx) {
        PetRabbitSettings settings = settings(ctx);
        ctx.getSource().method_9226(() -> class_2561.method_43471("petrabbit.command.config.header"), false);
        showPersonality(ctx, settings, "gentle", PetRabbitEntity.RabbitPersonality.GENTLE);
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.config.cautious",
                settings.getDamage(PetRabbitEntity.RabbitPersonality.CAUTIOUS), settings.getHealth(PetRabbitEntity.RabbitPersonality.CAUTIOUS),
                settings.getSpeed(PetRabbitEntity.RabbitPersonality.CAUTIOUS), settings.getAttackCooldown(PetRabbitEntity.RabbitPersonality.CAUTIOUS),
                settings.getCautiousDetectRange()), false);
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.config.curious",
                settings.getDamage(PetRabbitEntity.RabbitPersonality.CURIOUS), settings.getHealth(PetRabbitEntity.RabbitPersonality.CURIOUS),
                settings.getSpeed(PetRabbitEntity.RabbitPersonality.CURIOUS), settings.getAttackCooldown(PetRabbitEntity.RabbitPersonality.CURIOUS),
                settings.isCuriousAutoArcheology(), settings.isCuriousAutoBreakBlocks(), deliveryName(settings.isCuriousTreasureDrop())), false);
        showPersonality(ctx, settings, "lucky", PetRabbitEntity.RabbitPersonality.LUCKY);
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.config.lazy",
                settings.getDamage(PetRabbitEntity.RabbitPersonality.LAZY), settings.getHealth(PetRabbitEntity.RabbitPersonality.LAZY),
                settings.getSpeed(PetRabbitEntity.RabbitPersonality.LAZY), settings.getAttackCooldown(PetRabbitEntity.RabbitPersonality.LAZY),
                settings.isLazyCropBoost()), false);
        // The grow cooldown is stored in ticks and divided by 20 here so it appears in seconds,
        // the unit the growcd command takes.
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.config.aggressive",
                settings.getDamage(PetRabbitEntity.RabbitPersonality.AGGRESSIVE), settings.getHealth(PetRabbitEntity.RabbitPersonality.AGGRESSIVE),
                settings.getSpeed(PetRabbitEntity.RabbitPersonality.AGGRESSIVE), settings.getAttackCooldown(PetRabbitEntity.RabbitPersonality.AGGRESSIVE),
                settings.getAggressiveGrowCooldown() / 20.0D, settings.getAggressiveGrowMax()), false);
        showPersonality(ctx, settings, "brave", PetRabbitEntity.RabbitPersonality.BRAVE);
        showPersonality(ctx, settings, "weird", PetRabbitEntity.RabbitPersonality.WEIRD);
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.config.follow",
                settings.getFollowSpeedNear(), settings.getFollowSpeedFar()), false);
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.config.forage", settings.isFullHealthForage()), false);
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.config.predatorprotect", settings.isPredatorProtect()), false);
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.config.friendlyprotect", settings.isFriendlyProtect()), false);
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.config.urine", settings.isUrineEnabled()), false);
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.config.spawn",
                settings.isIndependentChunkSpawns(), settings.getCommonSpawnChance(), settings.getRareSpawnChance(), settings.getSpawnLocalLimit()), false);
        return 1;
    }

    /**
     * Builds the key as "petrabbit.command.config." plus key, with exactly the four shared stats
     * as arguments.
     */
    private static void showPersonality(CommandContext<class_2168> ctx, PetRabbitSettings settings, String key, PetRabbitEntity.RabbitPersonality personality) {
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.config." + key,
                settings.getDamage(personality), settings.getHealth(personality), settings.getSpeed(personality), settings.getAttackCooldown(personality)), false);
    }

    /**
     * Returns 0 when no tamed rabbits are loaded and otherwise the number listed. Personality
     * names are lower-cased with Locale.ROOT so the output does not depend on the server's default
     * locale.
     */
    private static int listBunnies(CommandContext<class_2168> ctx) {
        List<PetRabbitEntity> rabbits = loadedTamed(ctx);
        if (rabbits.isEmpty()) {
            ctx.getSource().method_9226(() -> class_2561.method_43471("petrabbit.command.list.empty"), false);
            return 0;
        }
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.list.header", rabbits.size()), false);
        for (PetRabbitEntity rabbit : rabbits) {
            ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.list.entry",
                    rabbit.getDisplayPetName(), rabbit.getPersonality().name().toLowerCase(Locale.ROOT),
                    rabbit.getConfiguredHealth(), rabbit.getConfiguredSpeed(), rabbit.getConfiguredDamage(),
                    rabbit.getConfiguredAttackCooldown()), false);
        }
        return rabbits.size();
    }

    /**
     * Resets the global settings, then refreshes every loaded tamed rabbit; passing null skips the
     * personality filter in refreshLoaded. The reply reports how many rabbits were refreshed, but
     * the command itself returns 1.
     */
    private static int resetConfig(CommandContext<class_2168> ctx) {
        settings(ctx).reset();
        int count = refreshLoaded(ctx, null);
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.reset", count), true);
        return 1;
    }

    /**
     * Stores the flag and replies with the same key and argument that furDropStatus uses.
     */
    private static int setFurDrops(CommandContext<class_2168> ctx, boolean enabled) {
        settings(ctx).setFurDropsEnabled(enabled);
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.fur_drops", enabled), false);
        return 1;
    }

    private static int furDropStatus(CommandContext<class_2168> ctx) {
        boolean enabled = settings(ctx).isFurDropsEnabled();
        ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.fur_drops", enabled), false);
        return 1;
    }

    /**
     * The settings object is looked up from the source's server on each call and not cached in
     * this class.
     */
    private static PetRabbitSettings settings(CommandContext<class_2168> ctx) {
        return PetRabbitSettings.get(ctx.getSource().method_9211());
    }

    /**
     * A null personality matches every rabbit; otherwise only rabbits whose personality equals it
     * are refreshed. The return value counts the refreshed rabbits only.
     */
    private static int refreshLoaded(CommandContext<class_2168> ctx, PetRabbitEntity.RabbitPersonality personality) {
        int count = 0;
        for (PetRabbitEntity rabbit : loadedTamed(ctx)) {
            if (personality != null && rabbit.getPersonality() != personality) continue;
            rabbit.refreshConfigStats();
            count++;
        }
        return count;
    }

    /**
     * Prunes the BunnyIndex before scanning, then collects tamed PetRabbitEntity instances from
     * each world that method_3738 yields. Each call builds a fresh list, so findByName and the
     * suggestion provider rescan every loaded world each time they run.
     */
    private static List<PetRabbitEntity> loadedTamed(CommandContext<class_2168> ctx) {
        BunnyIndex.get(ctx.getSource().method_9211()).pruneInvalid();
        List<PetRabbitEntity> result = new ArrayList<>();
        for (class_3218 world : ctx.getSource().method_9211().method_3738()) {
            for (class_1297 entity : world.method_18198(
                    class_5575.method_31795(PetRabbitEntity.class),
                    PetRabbitEntity::isPetRabbitTamed)) {
                PetRabbitEntity rabbit = (PetRabbitEntity) entity;
                // The returned name is not used; the call is made on each rabbit before it is
                // added to the list.
                rabbit.getDisplayPetName();
                result.add(rabbit);
            }
        }
        return result;
    }

    /**
     * Matches names without regard to case and returns the first match in world and entity order,
     * so with duplicate names only the first rabbit found can be targeted. Returns null when no
     * loaded tamed rabbit matches.
     */
    private static PetRabbitEntity findByName(CommandContext<class_2168> ctx, String name) {
        for (PetRabbitEntity rabbit : loadedTamed(ctx)) {
            if (rabbit.getDisplayPetName().equalsIgnoreCase(name)) return rabbit;
        }
        return null;
    }

    /**
     * escapeIfRequired leaves plain names as they are and quotes those that
     * StringArgumentType.string() could not read unquoted.
     */
    private static List<String> quotedLoadedTamedNames(CommandContext<class_2168> ctx) {
        List<String> names = new ArrayList<>();
        for (PetRabbitEntity rabbit : loadedTamed(ctx)) {
            names.add(StringArgumentType.escapeIfRequired(rabbit.getDisplayPetName()));
        }
        return names;
    }

    /**
     * Reports the name as typed through method_9213 and returns 0 as the command result.
     */
    private static int notFound(CommandContext<class_2168> ctx, String name) {
        ctx.getSource().method_9213(class_2561.method_43469("petrabbit.command.bunny.not_found", name));
        return 0;
    }

    /**
     * Maps a stat name to the matching per-rabbit setter; unknown names are ignored without error.
     * growcd turns seconds into ticks as setAggressiveGrowCooldown does, so 1.25 s is stored as 25
     * ticks, and never fewer than 1.
     */
    private static void setCustom(PetRabbitEntity rabbit, String stat, Number value) {
        switch (stat) {
            case "damage" -> rabbit.setCustomDamage(value.floatValue());
            case "health" -> rabbit.setCustomHealth(value.floatValue());
            case "speed" -> rabbit.setCustomSpeed(value.doubleValue());
            case "attackcooldown" -> rabbit.setCustomAttackCooldown(value.intValue());
            case "growcd" -> rabbit.setCustomGrowCooldown(Math.max(1, (int) Math.round(value.doubleValue() * 20.0D)));
            case "growmax" -> rabbit.setCustomGrowMax(value.floatValue());
        }
    }

    private static class_2561 deliveryName(boolean drop) {
        return class_2561.method_43471(drop ? "petrabbit.command.delivery.drop" : "petrabbit.command.delivery.carry");
    }

    /**
     * Whole values print without a decimal part, and others print with one decimal. Locale.ROOT
     * keeps the separator as a dot, so 37 prints as "3.7" and 40 as "4".
     */
    private static String formatStarbond(int scaled) {
        if (scaled % STARBOND_SCALE == 0) {
            return Integer.toString(scaled / STARBOND_SCALE);
        }
        return String.format(Locale.ROOT, "%.1f", scaled / (double) STARBOND_SCALE);
    }

    /**
     * A count of zero or more selects the message that includes the number of refreshed rabbits,
     * and -1 selects the plain message. The personality label key is built from the enum name in
     * lower case, such as "petrabbit.personality.gentle".
     */
    private static void sendSet(CommandContext<class_2168> ctx, PetRabbitEntity.RabbitPersonality personality, String stat, Number value, int count) {
        class_2561 name = class_2561.method_43471("petrabbit.personality." + personality.name().toLowerCase(Locale.ROOT));
        if (count >= 0) {
            ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.set.refreshed",
                    name, class_2561.method_43471("petrabbit.command.stat." + stat), value, count), true);
        } else {
            ctx.getSource().method_9226(() -> class_2561.method_43469("petrabbit.command.set",
                    name, class_2561.method_43471("petrabbit.command.stat." + stat), value), true);
        }
    }
}
