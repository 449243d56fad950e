/*
 * Registers the /petrabbit command tree with Brigadier and sends each leaf to a static handler
 * that does one of three things: it rewrites global RabbitConfig fields, it edits one named tamed
 * rabbit's RabbitTameData, or it spawns a visual preview in front of the player. Global handlers
 * assign a RabbitConfig static and call RabbitConfig.save. For health and speed they also call
 * RabbitConfig.refreshLoaded so that loaded rabbits of that personality are reapplied. Per-rabbit
 * handlers resolve a name through findByName, which rescans every level through loadedTamed,
 * change the rabbit's data, and then call RabbitConfig.applyStats, plus StarbondHandler.sync for
 * starbond changes. Handlers return 1 on success and 0 when a bunny or preview cannot be found or
 * made; listBunnies and setAll return a rabbit count instead.
 */
package com.valbetor.petrabbit.command;

import com.valbetor.petrabbit.config.RabbitConfig;
import com.valbetor.petrabbit.entity.BunnyIndex;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitIdentityService;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.handler.AggressiveRagePreviewHandler;
import com.valbetor.petrabbit.handler.BraveBurstPreviewHandler;
import com.valbetor.petrabbit.handler.StarbondHandler;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Rabbit;

/**
 * 伙伴兔配置指令 /petrabbit ...
 * 全部需要 OP(权限等级 2)。
 */
public class RabbitConfigCommand {

    /**
     * Builds a single tree under the word petrabbit and registers it once. The requires predicate
     * at the root checks level 2, so it gates every branch below it, and the same check repeated
     * on starbond only restates it. Brigadier enforces the numeric argument bounds while parsing,
     * so handlers can assume values inside them. For example, a follow speed is always between 0.5
     * and 10.0, a spawn chance between 0.0 and 1.0, and a local limit between 0 and 64.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Personality branches come from personalityNode and are then given extra words for that
        // personality only, such as detectrange under cautious or growcd and growmax under
        // aggressive. Under bunny, the name argument is a single word or a quoted phrase, so names
        // with spaces must be quoted; that is why suggestions go through quotedLoadedTamedNames.
        // newName under name is greedy and takes the rest of the input unquoted. Preview words
        // given without a number fall back to level or intensity 10, and a bare starbond value
        // behaves exactly like starbond set.
        dispatcher.register(
                Commands.m_82127_("petrabbit")
                        .requires(src -> src.m_6761_(2))

                        .then(personalityNode("gentle", RabbitTameData.RabbitPersonality.GENTLE))
                        .then(personalityNode("cautious", RabbitTameData.RabbitPersonality.CAUTIOUS)
                                .then(Commands.m_82127_("detectrange")
                                        .then(Commands.m_82129_("blocks", DoubleArgumentType.doubleArg(1.0D, 32.0D))
                                                .executes(ctx -> setCautiousDetectRange(ctx, DoubleArgumentType.getDouble(ctx, "blocks"))))))
                        .then(personalityNode("curious", RabbitTameData.RabbitPersonality.CURIOUS)
                                .then(Commands.m_82127_("archeology")
                                        .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                                .executes(ctx -> setGlobalArcheology(ctx, true, BoolArgumentType.getBool(ctx, "enabled")))))
                                .then(Commands.m_82127_("breakblocks")
                                        .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                                .executes(ctx -> setGlobalArcheology(ctx, false, BoolArgumentType.getBool(ctx, "enabled")))))
                                .then(Commands.m_82127_("delivery")
                                        .then(Commands.m_82127_("carry")
                                                .executes(ctx -> setGlobalDelivery(ctx, false)))
                                        .then(Commands.m_82127_("drop")
                                                .executes(ctx -> setGlobalDelivery(ctx, true)))))
                        .then(personalityNode("lucky", RabbitTameData.RabbitPersonality.LUCKY))
                        .then(personalityNode("lazy", RabbitTameData.RabbitPersonality.LAZY)
                                .then(Commands.m_82127_("cropboost")
                                        .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                                .executes(ctx -> setGlobalCropBoost(ctx, BoolArgumentType.getBool(ctx, "enabled"))))))
                        .then(personalityNode("aggressive", RabbitTameData.RabbitPersonality.AGGRESSIVE)
                                .then(Commands.m_82127_("growcd")
                                        .then(Commands.m_82129_("seconds", DoubleArgumentType.doubleArg(0.5D, 30.0D))
                                                .executes(ctx -> setAggressiveGrowCd(ctx, DoubleArgumentType.getDouble(ctx, "seconds")))))
                                .then(Commands.m_82127_("growmax")
                                        .then(Commands.m_82129_("health", DoubleArgumentType.doubleArg(0.0D, 200.0D))
                                                .executes(ctx -> setAggressiveGrowMax(ctx, DoubleArgumentType.getDouble(ctx, "health"))))))
                        .then(personalityNode("brave", RabbitTameData.RabbitPersonality.BRAVE))
                        .then(personalityNode("weird", RabbitTameData.RabbitPersonality.WEIRD))
                        .then(Commands.m_82127_("preview")
                                .then(Commands.m_82127_("brave_burst")
                                        .executes(ctx -> previewBraveBurst(ctx, 10))
                                        .then(Commands.m_82129_("level", IntegerArgumentType.integer(3, 10))
                                                .executes(ctx -> previewBraveBurst(ctx, IntegerArgumentType.getInteger(ctx, "level")))))
                                .then(Commands.m_82127_("aggressive_rage")
                                        .executes(ctx -> previewAggressiveRage(ctx, 10))
                                        .then(Commands.m_82129_("intensity", IntegerArgumentType.integer(1, 10))
                                                .executes(ctx -> previewAggressiveRage(ctx, IntegerArgumentType.getInteger(ctx, "intensity")))))
                                .then(Commands.m_82127_("weird_lightning")
                                        .executes(ctx -> previewWeirdLightning(ctx, 10, 0))
                                        .then(Commands.m_82129_("level", IntegerArgumentType.integer(3, 10))
                                                .executes(ctx -> previewWeirdLightning(ctx, IntegerArgumentType.getInteger(ctx, "level"), 0))))
                                .then(Commands.m_82127_("full")
                                        .executes(RabbitConfigCommand::previewFull)))
                        .then(Commands.m_82127_("follow")
                                .then(Commands.m_82127_("speednear")
                                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.5D, 10.0D))
                                                .executes(ctx -> setFollowSpeed(ctx, true, DoubleArgumentType.getDouble(ctx, "value")))))
                                .then(Commands.m_82127_("speedfar")
                                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.5D, 10.0D))
                                                .executes(ctx -> setFollowSpeed(ctx, false, DoubleArgumentType.getDouble(ctx, "value"))))))
                        .then(Commands.m_82127_("forage")
                                .then(Commands.m_82127_("fullhealth")
                                        .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                                .executes(ctx -> setGlobalFullHealthForage(ctx, BoolArgumentType.getBool(ctx, "enabled"))))))
                        .then(Commands.m_82127_("predatorprotect")
                                .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                        .executes(ctx -> setGlobalPredatorProtect(ctx, BoolArgumentType.getBool(ctx, "enabled")))))
                        .then(Commands.m_82127_("friendlyprotect")
                                .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                        .executes(ctx -> setFriendlyProtect(ctx, BoolArgumentType.getBool(ctx, "enabled")))))
                        .then(Commands.m_82127_("urine")
                                .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                        .executes(ctx -> setUrineEnabled(ctx, BoolArgumentType.getBool(ctx, "enabled")))))
                        .then(Commands.m_82127_("spawn")
                                .then(Commands.m_82127_("independent")
                                        .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                                .executes(ctx -> setIndependentSpawns(ctx, BoolArgumentType.getBool(ctx, "enabled")))))
                                .then(Commands.m_82127_("commonchance")
                                        .then(Commands.m_82129_("chance", DoubleArgumentType.doubleArg(0.0D, 1.0D))
                                                .executes(ctx -> setSpawnChance(ctx, true, DoubleArgumentType.getDouble(ctx, "chance")))))
                                .then(Commands.m_82127_("rarechance")
                                        .then(Commands.m_82129_("chance", DoubleArgumentType.doubleArg(0.0D, 1.0D))
                                                .executes(ctx -> setSpawnChance(ctx, false, DoubleArgumentType.getDouble(ctx, "chance")))))
                                .then(Commands.m_82127_("locallimit")
                                        .then(Commands.m_82129_("limit", IntegerArgumentType.integer(0, 64))
                                                .executes(ctx -> setSpawnLocalLimit(ctx, IntegerArgumentType.getInteger(ctx, "limit"))))))
                        .then(Commands.m_82127_("all")
                                .then(Commands.m_82127_("damage")
                                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.0D, 20.0D))
                                                .executes(ctx -> setAll(ctx, "damage", DoubleArgumentType.getDouble(ctx, "value")))))
                                .then(Commands.m_82127_("health")
                                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(1.0D, 200.0D))
                                                .executes(ctx -> setAll(ctx, "health", DoubleArgumentType.getDouble(ctx, "value")))))
                                .then(Commands.m_82127_("speed")
                                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.05D, 2.0D))
                                                .executes(ctx -> setAll(ctx, "speed", DoubleArgumentType.getDouble(ctx, "value")))))
                                .then(Commands.m_82127_("attackcooldown")
                                        .then(Commands.m_82129_("ticks", IntegerArgumentType.integer(1, 100))
                                                .executes(ctx -> setAll(ctx, "attackcooldown", Integer.valueOf(IntegerArgumentType.getInteger(ctx, "ticks")))))))
                        .then(Commands.m_82127_("bunny")
                                .then(Commands.m_82129_("name", StringArgumentType.string())
                                        .suggests((ctx, builder) -> SharedSuggestionProvider.m_82970_(quotedLoadedTamedNames(ctx), builder))
                                        .then(Commands.m_82127_("damage")
                                                .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.0D, 20.0D))
                                                        .executes(ctx -> setNamed(ctx, StringArgumentType.getString(ctx, "name"), "damage", DoubleArgumentType.getDouble(ctx, "value")))))
                                        .then(Commands.m_82127_("health")
                                                .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(1.0D, 200.0D))
                                                        .executes(ctx -> setNamed(ctx, StringArgumentType.getString(ctx, "name"), "health", DoubleArgumentType.getDouble(ctx, "value")))))
                                        .then(Commands.m_82127_("speed")
                                                .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.05D, 2.0D))
                                                        .executes(ctx -> setNamed(ctx, StringArgumentType.getString(ctx, "name"), "speed", DoubleArgumentType.getDouble(ctx, "value")))))
                                        .then(Commands.m_82127_("attackcooldown")
                                                .then(Commands.m_82129_("ticks", IntegerArgumentType.integer(1, 100))
                                                        .executes(ctx -> setNamed(ctx, StringArgumentType.getString(ctx, "name"), "attackcooldown", Integer.valueOf(IntegerArgumentType.getInteger(ctx, "ticks"))))))
                                        .then(Commands.m_82127_("archeology")
                                                .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                                        .executes(ctx -> setNamedArcheology(ctx, StringArgumentType.getString(ctx, "name"), true, BoolArgumentType.getBool(ctx, "enabled")))))
                                        .then(Commands.m_82127_("breakblocks")
                                                .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                                        .executes(ctx -> setNamedArcheology(ctx, StringArgumentType.getString(ctx, "name"), false, BoolArgumentType.getBool(ctx, "enabled")))))
                                        .then(Commands.m_82127_("delivery")
                                                .then(Commands.m_82127_("carry")
                                                        .executes(ctx -> setNamedDelivery(ctx, StringArgumentType.getString(ctx, "name"), false)))
                                                .then(Commands.m_82127_("drop")
                                                        .executes(ctx -> setNamedDelivery(ctx, StringArgumentType.getString(ctx, "name"), true)))
                                                .then(Commands.m_82127_("default")
                                                        .executes(ctx -> setNamedDeliveryDefault(ctx, StringArgumentType.getString(ctx, "name")))))
                                        .then(Commands.m_82127_("cropboost")
                                                .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                                        .executes(ctx -> setNamedCropBoost(ctx, StringArgumentType.getString(ctx, "name"), BoolArgumentType.getBool(ctx, "enabled"))))
                                                .then(Commands.m_82127_("default")
                                                        .executes(ctx -> setNamedCropBoostDefault(ctx, StringArgumentType.getString(ctx, "name")))))
                                        .then(Commands.m_82127_("fullforage")
                                                .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                                        .executes(ctx -> setNamedFullHealthForage(ctx, StringArgumentType.getString(ctx, "name"), BoolArgumentType.getBool(ctx, "enabled"))))
                                                .then(Commands.m_82127_("default")
                                                        .executes(ctx -> setNamedFullHealthForageDefault(ctx, StringArgumentType.getString(ctx, "name")))))
                                        .then(Commands.m_82127_("predatorprotect")
                                                .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                                        .executes(ctx -> setNamedPredatorProtect(ctx, StringArgumentType.getString(ctx, "name"), BoolArgumentType.getBool(ctx, "enabled"))))
                                                .then(Commands.m_82127_("default")
                                                        .executes(ctx -> setNamedPredatorProtectDefault(ctx, StringArgumentType.getString(ctx, "name")))))
                                        .then(Commands.m_82127_("growcd")
                                                .then(Commands.m_82129_("seconds", DoubleArgumentType.doubleArg(0.5D, 30.0D))
                                                        .executes(ctx -> setNamed(ctx, StringArgumentType.getString(ctx, "name"), "growcd", DoubleArgumentType.getDouble(ctx, "seconds")))))
                                        .then(Commands.m_82127_("growmax")
                                                .then(Commands.m_82129_("health", DoubleArgumentType.doubleArg(0.0D, 200.0D))
                                                        .executes(ctx -> setNamed(ctx, StringArgumentType.getString(ctx, "name"), "growmax", DoubleArgumentType.getDouble(ctx, "health")))))
                                        .then(Commands.m_82127_("starbond")
                                                .requires(src -> src.m_6761_(2))
                                                .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.0D, 10000.0D))
                                                        .executes(ctx -> setNamedStarbond(ctx, StringArgumentType.getString(ctx, "name"), DoubleArgumentType.getDouble(ctx, "value"))))
                                                .then(Commands.m_82127_("set")
                                                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.0D, 10000.0D))
                                                                .executes(ctx -> changeNamedStarbond(ctx, StringArgumentType.getString(ctx, "name"), DoubleArgumentType.getDouble(ctx, "value"), false))))
                                                .then(Commands.m_82127_("add")
                                                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(-10000.0D, 10000.0D))
                                                                .executes(ctx -> changeNamedStarbond(ctx, StringArgumentType.getString(ctx, "name"), DoubleArgumentType.getDouble(ctx, "value"), true))))
                                                .then(Commands.m_82127_("level")
                                                        .then(Commands.m_82127_("set")
                                                                .then(Commands.m_82129_("level", IntegerArgumentType.integer(1, 10))
                                                                        .executes(ctx -> setNamedStarbondLevel(ctx, StringArgumentType.getString(ctx, "name"), IntegerArgumentType.getInteger(ctx, "level")))))
                                                        .then(Commands.m_82127_("add")
                                                                .then(Commands.m_82129_("levels", IntegerArgumentType.integer(-9, 9))
                                                                        .executes(ctx -> addNamedStarbondLevel(ctx, StringArgumentType.getString(ctx, "name"), IntegerArgumentType.getInteger(ctx, "levels")))))))
                                        .then(Commands.m_82127_("clear")
                                                .executes(ctx -> clearNamed(ctx, StringArgumentType.getString(ctx, "name"))))
                                        .then(Commands.m_82127_("reset")
                                                .executes(ctx -> resetNamed(ctx, StringArgumentType.getString(ctx, "name"))))
                                        .then(Commands.m_82127_("name")
                                                .then(Commands.m_82129_("newName", StringArgumentType.greedyString())
                                                        .executes(ctx -> renameNamed(ctx, StringArgumentType.getString(ctx, "name"), StringArgumentType.getString(ctx, "newName")))))))
                        .then(Commands.m_82127_("list")
                                .executes(RabbitConfigCommand::listBunnies))
                        .then(Commands.m_82127_("config")
                                .executes(RabbitConfigCommand::showConfig))
                        .then(Commands.m_82127_("reset")
                                .executes(RabbitConfigCommand::resetConfig)));
    }

    /** 构建某性格的子树 */
    private static LiteralArgumentBuilder<CommandSourceStack> personalityNode(String name, RabbitTameData.RabbitPersonality p) {
        // Returns a fresh builder on each call, so the root can attach extra children to one
        // personality without touching the others. The four stat words route to setDamage,
        // setHealth, setSpeed and setAttackCooldown, with the enum value captured in each lambda.
        // Speed here accepts 0.1 to 2.0, while the all and bunny branches accept values down to
        // 0.05.
        return Commands.m_82127_(name)
                .then(Commands.m_82127_("damage")
                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.0D, 20.0D))
                                .executes(ctx -> setDamage(ctx, p, DoubleArgumentType.getDouble(ctx, "value")))))
                .then(Commands.m_82127_("health")
                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(1.0D, 200.0D))
                                .executes(ctx -> setHealth(ctx, p, DoubleArgumentType.getDouble(ctx, "value")))))
                .then(Commands.m_82127_("speed")
                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0.1D, 2.0D))
                                .executes(ctx -> setSpeed(ctx, p, DoubleArgumentType.getDouble(ctx, "value")))))
                .then(Commands.m_82127_("attackcooldown")
                        .then(Commands.m_82129_("ticks", IntegerArgumentType.integer(1, 100))
                                .executes(ctx -> setAttackCooldown(ctx, p, IntegerArgumentType.getInteger(ctx, "ticks")))));
    }

    // ---------- 应用到某性格 ----------

    private static int setDamage(CommandContext<CommandSourceStack> ctx, RabbitTameData.RabbitPersonality p, double v) {
        // Narrows the parsed double to float for the float damage fields. Only RabbitConfig
        // changes and is saved; there is no refreshLoaded call, so sendSet goes through its
        // four-argument form and the shorter set message without a count is used.
        switch (p) {
            case GENTLE -> RabbitConfig.GENTLE_DAMAGE = (float) v;
            case CAUTIOUS -> RabbitConfig.CAUTIOUS_DAMAGE = (float) v;
            case CURIOUS -> RabbitConfig.CURIOUS_DAMAGE = (float) v;
            case BRAVE -> RabbitConfig.BRAVE_DAMAGE = (float) v;
            case LUCKY -> RabbitConfig.LUCKY_DAMAGE = (float) v;
            case LAZY -> RabbitConfig.LAZY_DAMAGE = (float) v;
            case AGGRESSIVE -> RabbitConfig.AGGRESSIVE_DAMAGE = (float) v;
            case WEIRD -> RabbitConfig.WEIRD_DAMAGE = (float) v;
        }
        RabbitConfig.save();
        sendSet(ctx, p, "damage", Double.valueOf(v));
        return 1;
    }

    /**
     * Same switch as setDamage, but the change is then pushed to rabbits already loaded. The
     * number refreshLoaded returns selects the refreshed variant of the message in sendSet.
     */
    private static int setHealth(CommandContext<CommandSourceStack> ctx, RabbitTameData.RabbitPersonality p, double v) {
        switch (p) {
            case GENTLE -> RabbitConfig.GENTLE_HEALTH = (float) v;
            case CAUTIOUS -> RabbitConfig.CAUTIOUS_HEALTH = (float) v;
            case CURIOUS -> RabbitConfig.CURIOUS_HEALTH = (float) v;
            case BRAVE -> RabbitConfig.BRAVE_HEALTH = (float) v;
            case LUCKY -> RabbitConfig.LUCKY_HEALTH = (float) v;
            case LAZY -> RabbitConfig.LAZY_HEALTH = (float) v;
            case AGGRESSIVE -> RabbitConfig.AGGRESSIVE_HEALTH = (float) v;
            case WEIRD -> RabbitConfig.WEIRD_HEALTH = (float) v;
        }
        RabbitConfig.save();
        // 全局改血量：刷新已加载的该性格兔
        int count = RabbitConfig.refreshLoaded(ctx.getSource().m_81377_(), p);
        sendSet(ctx, p, "health", Double.valueOf(v), count);
        return 1;
    }

    /**
     * Speed fields are doubles, so v is stored without the float narrowing that damage and health
     * go through.
     */
    private static int setSpeed(CommandContext<CommandSourceStack> ctx, RabbitTameData.RabbitPersonality p, double v) {
        switch (p) {
            case GENTLE -> RabbitConfig.GENTLE_SPEED = v;
            case CAUTIOUS -> RabbitConfig.CAUTIOUS_SPEED = v;
            case CURIOUS -> RabbitConfig.CURIOUS_SPEED = v;
            case BRAVE -> RabbitConfig.BRAVE_SPEED = v;
            case LUCKY -> RabbitConfig.LUCKY_SPEED = v;
            case LAZY -> RabbitConfig.LAZY_SPEED = v;
            case AGGRESSIVE -> RabbitConfig.AGGRESSIVE_SPEED = v;
            case WEIRD -> RabbitConfig.WEIRD_SPEED = v;
        }
        RabbitConfig.save();
        // 全局改速度：刷新已加载的该性格兔
        int count = RabbitConfig.refreshLoaded(ctx.getSource().m_81377_(), p);
        sendSet(ctx, p, "speed", Double.valueOf(v), count);
        return 1;
    }

    /**
     * Cooldowns are whole ticks from 1 to 100, as the integer argument bounds them. The value is
     * boxed with Integer.valueOf only for the message.
     */
    private static int setAttackCooldown(CommandContext<CommandSourceStack> ctx, RabbitTameData.RabbitPersonality p, int v) {
        switch (p) {
            case GENTLE -> RabbitConfig.GENTLE_ATTACK_COOLDOWN = v;
            case CAUTIOUS -> RabbitConfig.CAUTIOUS_ATTACK_COOLDOWN = v;
            case CURIOUS -> RabbitConfig.CURIOUS_ATTACK_COOLDOWN = v;
            case BRAVE -> RabbitConfig.BRAVE_ATTACK_COOLDOWN = v;
            case LUCKY -> RabbitConfig.LUCKY_ATTACK_COOLDOWN = v;
            case LAZY -> RabbitConfig.LAZY_ATTACK_COOLDOWN = v;
            case AGGRESSIVE -> RabbitConfig.AGGRESSIVE_ATTACK_COOLDOWN = v;
            case WEIRD -> RabbitConfig.WEIRD_ATTACK_COOLDOWN = v;
        }
        RabbitConfig.save();
        // 只保存配置，不刷新已加载的兔子
        sendSet(ctx, p, "attackcooldown", Integer.valueOf(v));
        return 1;
    }

    /**
     * Sets the cautious detection distance, bounded 1 to 32 by its argument. It exists only as a
     * global value; the bunny branch offers no per-rabbit form of it.
     */
    private static int setCautiousDetectRange(CommandContext<CommandSourceStack> ctx, double blocks) {
        RabbitConfig.CAUTIOUS_DETECT_RANGE = blocks;
        RabbitConfig.save();
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.set.detectrange", blocks), true);
        return 1;
    }

    /**
     * One handler serves both speednear and speedfar. The flag picks the field and the matching
     * translation key, and save runs after either branch.
     */
    private static int setFollowSpeed(CommandContext<CommandSourceStack> ctx, boolean near, double value) {
        if (near) {
            RabbitConfig.FOLLOW_SPEED_NEAR = value;
            ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.set.follow_near", value), true);
        } else {
            RabbitConfig.FOLLOW_SPEED_FAR = value;
            ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.set.follow_far", value), true);
        }
        RabbitConfig.save();
        return 1;
    }

    // ---------- 展示当前配置 ----------

    private static int showConfig(CommandContext<CommandSourceStack> ctx) {
        // Prints a header, one line per personality in a fixed order, then the follow, forage,
        // protection, urine and spawn settings. Each message lambda reads the live static values
        // as translation arguments.
        ctx.getSource().m_288197_(() -> Component.m_237115_("petrabbit.command.config.header"), false);
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.config.gentle",
                RabbitConfig.GENTLE_DAMAGE, RabbitConfig.GENTLE_HEALTH, RabbitConfig.GENTLE_SPEED, RabbitConfig.GENTLE_ATTACK_COOLDOWN), false);
        // Cautious passes a fifth argument, the detect range, so its translation entry must expect
        // one more placeholder than the gentle line.
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.config.cautious",
                RabbitConfig.CAUTIOUS_DAMAGE, RabbitConfig.CAUTIOUS_HEALTH, RabbitConfig.CAUTIOUS_SPEED, RabbitConfig.CAUTIOUS_ATTACK_COOLDOWN,
                RabbitConfig.CAUTIOUS_DETECT_RANGE), false);
        // Curious adds its two booleans and the delivery mode. The mode is turned into a
        // translatable drop or carry word by deliveryName rather than shown as true or false.
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.config.curious",
                RabbitConfig.CURIOUS_DAMAGE, RabbitConfig.CURIOUS_HEALTH, RabbitConfig.CURIOUS_SPEED, RabbitConfig.CURIOUS_ATTACK_COOLDOWN,
                RabbitConfig.CURIOUS_AUTO_ARCHEOLOGY, RabbitConfig.CURIOUS_AUTO_BREAK_BLOCKS, deliveryName(RabbitConfig.CURIOUS_TREASURE_DROP)), false);
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.config.lucky",
                RabbitConfig.LUCKY_DAMAGE, RabbitConfig.LUCKY_HEALTH, RabbitConfig.LUCKY_SPEED, RabbitConfig.LUCKY_ATTACK_COOLDOWN), false);
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.config.lazy",
                RabbitConfig.LAZY_DAMAGE, RabbitConfig.LAZY_HEALTH, RabbitConfig.LAZY_SPEED, RabbitConfig.LAZY_ATTACK_COOLDOWN, RabbitConfig.LAZY_CROP_BOOST), false);
        // The grow cooldown is stored in ticks and divided by 20.0 here to show seconds. A stored
        // 46 prints as 2.3, the same unit growcd accepts.
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.config.aggressive",
                RabbitConfig.AGGRESSIVE_DAMAGE, RabbitConfig.AGGRESSIVE_HEALTH, RabbitConfig.AGGRESSIVE_SPEED,
                RabbitConfig.AGGRESSIVE_ATTACK_COOLDOWN, RabbitConfig.AGGRESSIVE_GROW_COOLDOWN / 20.0, RabbitConfig.AGGRESSIVE_GROW_MAX), false);
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.config.brave",
                RabbitConfig.BRAVE_DAMAGE, RabbitConfig.BRAVE_HEALTH, RabbitConfig.BRAVE_SPEED, RabbitConfig.BRAVE_ATTACK_COOLDOWN), false);
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.config.weird",
                RabbitConfig.WEIRD_DAMAGE, RabbitConfig.WEIRD_HEALTH, RabbitConfig.WEIRD_SPEED, RabbitConfig.WEIRD_ATTACK_COOLDOWN), false);
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.config.follow",
                RabbitConfig.FOLLOW_SPEED_NEAR, RabbitConfig.FOLLOW_SPEED_FAR), false);
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.config.forage",
                RabbitConfig.FULL_HEALTH_FORAGE), false);
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.config.predatorprotect",
                RabbitConfig.PREDATOR_PROTECT), false);
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.config.friendlyprotect",
                RabbitConfig.FRIENDLY_PROTECT), false);
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.config.urine",
                RabbitConfig.URINE_ENABLED), false);
        // The spawn line carries four values in this order: the independent flag, the common
        // chance, the rare chance and the local limit.
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.config.spawn",
                RabbitConfig.INDEPENDENT_CHUNK_SPAWNS,
                RabbitConfig.CHUNK_SPAWN_COMMON_CHANCE,
                RabbitConfig.CHUNK_SPAWN_RARE_CHANCE,
                RabbitConfig.CHUNK_SPAWN_LOCAL_LIMIT), false);
        return 1;
    }

    /**
     * Lists only what loadedTamed returns. It returns 0 when the list is empty, so the command
     * reports no result, and otherwise returns the number of rabbits listed.
     */
    private static int listBunnies(CommandContext<CommandSourceStack> ctx) {
        List<Rabbit> rabbits = loadedTamed(ctx);
        if (rabbits.isEmpty()) {
            ctx.getSource().m_288197_(() -> Component.m_237115_("petrabbit.command.list.empty"), false);
            return 0;
        }
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.list.header", rabbits.size()), false);
        for (Rabbit rabbit : rabbits) {
            RabbitTameData data = RabbitTameData.get(rabbit);
            // The name comes from ensurePetName, the same call findByName matches against, so any
            // listed name can be typed back into the bunny branch. name and data are fresh locals
            // on each pass, which lets the lambda capture them.
            String name = data.ensurePetName(rabbit);
            ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.list.entry",
                    name, data.getPersonality().name().toLowerCase(Locale.ROOT), data.getMaxHealth(),
                    data.getSpeed(), data.getAttackDamage(), data.getAttackCooldown()), false);
        }
        return rabbits.size();
    }

    /**
     * Shared by every numeric per-rabbit stat. stat is both the setCustom switch key and the
     * suffix of the petrabbit.command.stat translation key, so a new stat needs a case in
     * setCustom and a matching translation entry. applyStats is called after the override is
     * stored, so it receives the updated data. For growcd the message echoes the seconds as typed,
     * while setCustom stores ticks.
     */
    private static int setNamed(CommandContext<CommandSourceStack> ctx, String name, String stat, Number value) {
        Rabbit rabbit = findByName(ctx, name);
        if (rabbit == null) {
            ctx.getSource().m_81352_(Component.m_237110_("petrabbit.command.bunny.not_found", name));
            return 0;
        }

        RabbitTameData data = RabbitTameData.get(rabbit);
        setCustom(data, stat, value);
        RabbitConfig.applyStats(rabbit, data);
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.bunny.set",
                data.ensurePetName(rabbit), Component.m_237115_("petrabbit.command.stat." + stat), value), true);
        return 1;
    }

    /**
     * One handler covers both curious world-interaction switches. archeology true writes the
     * archeology flag and false writes the block-breaking flag, and the message key follows the
     * same choice.
     */
    private static int setGlobalArcheology(CommandContext<CommandSourceStack> ctx, boolean archeology, boolean enabled) {
        if (archeology) {
            RabbitConfig.CURIOUS_AUTO_ARCHEOLOGY = enabled;
        } else {
            RabbitConfig.CURIOUS_AUTO_BREAK_BLOCKS = enabled;
        }
        RabbitConfig.save();
        ctx.getSource().m_288197_(() -> Component.m_237110_(
                archeology ? "petrabbit.command.set.archeology" : "petrabbit.command.set.breakblocks", enabled), true);
        return 1;
    }

    /**
     * The flag is stored as CURIOUS_TREASURE_DROP. true is reported with the drop key and false
     * with the carry key, both through deliveryName.
     */
    private static int setGlobalDelivery(CommandContext<CommandSourceStack> ctx, boolean drop) {
        RabbitConfig.CURIOUS_TREASURE_DROP = drop;
        RabbitConfig.save();
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.set.delivery", deliveryName(drop)), true);
        return 1;
    }

    /**
     * Like the other single-flag setters below it, this assigns the static, saves, and echoes the
     * new value. No loaded rabbit is refreshed, so the flag only matters where other code reads it
     * later.
     */
    private static int setGlobalCropBoost(CommandContext<CommandSourceStack> ctx, boolean enabled) {
        RabbitConfig.LAZY_CROP_BOOST = enabled;
        RabbitConfig.save();
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.set.cropboost", enabled), true);
        return 1;
    }

    private static int setGlobalFullHealthForage(CommandContext<CommandSourceStack> ctx, boolean enabled) {
        RabbitConfig.FULL_HEALTH_FORAGE = enabled;
        RabbitConfig.save();
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.set.fullforage", enabled), true);
        return 1;
    }

    private static int setGlobalPredatorProtect(CommandContext<CommandSourceStack> ctx, boolean enabled) {
        RabbitConfig.PREDATOR_PROTECT = enabled;
        RabbitConfig.save();
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.set.predatorprotect", enabled), true);
        return 1;
    }

    private static int setFriendlyProtect(CommandContext<CommandSourceStack> ctx, boolean enabled) {
        RabbitConfig.FRIENDLY_PROTECT = enabled;
        RabbitConfig.save();
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.set.friendlyprotect", enabled), true);
        return 1;
    }

    private static int setUrineEnabled(CommandContext<CommandSourceStack> ctx, boolean enabled) {
        RabbitConfig.URINE_ENABLED = enabled;
        RabbitConfig.save();
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.set.urine", enabled), true);
        return 1;
    }

    /**
     * Independent spawning, both chances and the local limit are only stored and echoed here.
     * Their ranges were already fixed by the argument types.
     */
    private static int setIndependentSpawns(CommandContext<CommandSourceStack> ctx, boolean enabled) {
        RabbitConfig.INDEPENDENT_CHUNK_SPAWNS = enabled;
        RabbitConfig.save();
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.set.spawn.independent", enabled), true);
        return 1;
    }

    /**
     * The flag chooses between the common and rare chance field and its message key, and save runs
     * after either one.
     */
    private static int setSpawnChance(CommandContext<CommandSourceStack> ctx, boolean common, double chance) {
        if (common) {
            RabbitConfig.CHUNK_SPAWN_COMMON_CHANCE = chance;
            ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.set.spawn.common", chance), true);
        } else {
            RabbitConfig.CHUNK_SPAWN_RARE_CHANCE = chance;
            ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.set.spawn.rare", chance), true);
        }
        RabbitConfig.save();
        return 1;
    }

    private static int setSpawnLocalLimit(CommandContext<CommandSourceStack> ctx, int limit) {
        RabbitConfig.CHUNK_SPAWN_LOCAL_LIMIT = limit;
        RabbitConfig.save();
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.set.spawn.limit", limit), true);
        return 1;
    }

    /**
     * Converts typed seconds to ticks at 20 per tick-second, stores them, and echoes the seconds
     * as typed rather than the rounded ticks.
     */
    private static int setAggressiveGrowCd(CommandContext<CommandSourceStack> ctx, double seconds) {
        // Rounding gives 0.5 to 10 ticks and 2.34 to round(46.8) = 47 ticks. The floor of 1 keeps
        // the stored cooldown positive; the argument minimum of 0.5 already yields 10.
        RabbitConfig.AGGRESSIVE_GROW_COOLDOWN = Math.max(1, (int) Math.round(seconds * 20.0D));
        RabbitConfig.save();
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.set.growcd", seconds), true);
        return 1;
    }

    /**
     * Stored as a float. 0.0 is allowed by the argument range, while the per-personality health
     * setters start at 1.0.
     */
    private static int setAggressiveGrowMax(CommandContext<CommandSourceStack> ctx, double health) {
        RabbitConfig.AGGRESSIVE_GROW_MAX = (float) health;
        RabbitConfig.save();
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.set.growmax", health), true);
        return 1;
    }

    /**
     * Unlike the global switch, this writes a boxed Boolean override into the rabbit's own data
     * and never calls RabbitConfig.save. archeology and breakblocks have no default word in the
     * tree, so only clear or reset, through clearCustom, sets these overrides back to null.
     */
    private static int setNamedArcheology(CommandContext<CommandSourceStack> ctx, String name, boolean archeology, boolean enabled) {
        Rabbit rabbit = findByName(ctx, name);
        if (rabbit == null) {
            ctx.getSource().m_81352_(Component.m_237110_("petrabbit.command.bunny.not_found", name));
            return 0;
        }
        RabbitTameData data = RabbitTameData.get(rabbit);
        if (archeology) {
            data.setAutoArcheology(Boolean.valueOf(enabled));
        } else {
            data.setAutoBreakSoftBlocks(Boolean.valueOf(enabled));
        }
        ctx.getSource().m_288197_(() -> Component.m_237110_(
                archeology ? "petrabbit.command.bunny.archeology" : "petrabbit.command.bunny.breakblocks",
                data.ensurePetName(rabbit), enabled), true);
        return 1;
    }

    /**
     * Writes a per-rabbit treasure delivery override. setNamedDeliveryDefault stores null instead,
     * and clearCustom does the same.
     */
    private static int setNamedDelivery(CommandContext<CommandSourceStack> ctx, String name, boolean drop) {
        Rabbit rabbit = findByName(ctx, name);
        if (rabbit == null) {
            ctx.getSource().m_81352_(Component.m_237110_("petrabbit.command.bunny.not_found", name));
            return 0;
        }
        RabbitTameData data = RabbitTameData.get(rabbit);
        data.setTreasureDrop(Boolean.valueOf(drop));
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.bunny.delivery",
                data.ensurePetName(rabbit), deliveryName(drop)), true);
        return 1;
    }

    /**
     * Storing null removes the override. The message shows the delivery.default translation where
     * drop or carry would otherwise appear.
     */
    private static int setNamedDeliveryDefault(CommandContext<CommandSourceStack> ctx, String name) {
        Rabbit rabbit = findByName(ctx, name);
        if (rabbit == null) {
            ctx.getSource().m_81352_(Component.m_237110_("petrabbit.command.bunny.not_found", name));
            return 0;
        }
        RabbitTameData data = RabbitTameData.get(rabbit);
        data.setTreasureDrop(null);
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.bunny.delivery",
                data.ensurePetName(rabbit), Component.m_237115_("petrabbit.command.delivery.default")), true);
        return 1;
    }

    /**
     * Accepts any tamed rabbit name whatever its personality; nothing here checks that the rabbit
     * is lazy. The Boolean form leaves null free to mean not set.
     */
    private static int setNamedCropBoost(CommandContext<CommandSourceStack> ctx, String name, boolean enabled) {
        Rabbit rabbit = findByName(ctx, name);
        if (rabbit == null) {
            ctx.getSource().m_81352_(Component.m_237110_("petrabbit.command.bunny.not_found", name));
            return 0;
        }
        RabbitTameData data = RabbitTameData.get(rabbit);
        data.setCropBoost(Boolean.valueOf(enabled));
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.bunny.cropboost",
                data.ensurePetName(rabbit), enabled), true);
        return 1;
    }

    /**
     * Clears the crop boost override with null and reuses the delivery.default key for the word in
     * the message.
     */
    private static int setNamedCropBoostDefault(CommandContext<CommandSourceStack> ctx, String name) {
        Rabbit rabbit = findByName(ctx, name);
        if (rabbit == null) {
            ctx.getSource().m_81352_(Component.m_237110_("petrabbit.command.bunny.not_found", name));
            return 0;
        }
        RabbitTameData data = RabbitTameData.get(rabbit);
        data.setCropBoost(null);
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.bunny.cropboost",
                data.ensurePetName(rabbit), Component.m_237115_("petrabbit.command.delivery.default")), true);
        return 1;
    }

    /**
     * Per-rabbit full-health forage override. The bunny branch calls it fullforage, while the
     * global setting lives under forage fullhealth.
     */
    private static int setNamedFullHealthForage(CommandContext<CommandSourceStack> ctx, String name, boolean enabled) {
        Rabbit rabbit = findByName(ctx, name);
        if (rabbit == null) {
            ctx.getSource().m_81352_(Component.m_237110_("petrabbit.command.bunny.not_found", name));
            return 0;
        }
        RabbitTameData data = RabbitTameData.get(rabbit);
        data.setFullHealthForage(Boolean.valueOf(enabled));
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.bunny.fullforage",
                data.ensurePetName(rabbit), enabled), true);
        return 1;
    }

    /**
     * Null removes the override, which is the same state clear and reset produce for this field.
     */
    private static int setNamedFullHealthForageDefault(CommandContext<CommandSourceStack> ctx, String name) {
        Rabbit rabbit = findByName(ctx, name);
        if (rabbit == null) {
            ctx.getSource().m_81352_(Component.m_237110_("petrabbit.command.bunny.not_found", name));
            return 0;
        }
        RabbitTameData data = RabbitTameData.get(rabbit);
        data.setFullHealthForage(null);
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.bunny.fullforage",
                data.ensurePetName(rabbit), Component.m_237115_("petrabbit.command.delivery.default")), true);
        return 1;
    }

    /**
     * Per-rabbit predator protection override. Like the other per-rabbit flags, it is not followed
     * by applyStats.
     */
    private static int setNamedPredatorProtect(CommandContext<CommandSourceStack> ctx, String name, boolean enabled) {
        Rabbit rabbit = findByName(ctx, name);
        if (rabbit == null) {
            ctx.getSource().m_81352_(Component.m_237110_("petrabbit.command.bunny.not_found", name));
            return 0;
        }
        RabbitTameData data = RabbitTameData.get(rabbit);
        data.setPredatorProtect(Boolean.valueOf(enabled));
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.bunny.predatorprotect",
                data.ensurePetName(rabbit), enabled), true);
        return 1;
    }

    /**
     * Clears the predator protection override, reported with the shared delivery.default word.
     */
    private static int setNamedPredatorProtectDefault(CommandContext<CommandSourceStack> ctx, String name) {
        Rabbit rabbit = findByName(ctx, name);
        if (rabbit == null) {
            ctx.getSource().m_81352_(Component.m_237110_("petrabbit.command.bunny.not_found", name));
            return 0;
        }
        RabbitTameData data = RabbitTameData.get(rabbit);
        data.setPredatorProtect(null);
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.bunny.predatorprotect",
                data.ensurePetName(rabbit), Component.m_237115_("petrabbit.command.delivery.default")), true);
        return 1;
    }

    /**
     * A bare starbond value forwards here with add false, so it behaves exactly like starbond set.
     */
    private static int setNamedStarbond(CommandContext<CommandSourceStack> ctx, String name, double value) {
        return changeNamedStarbond(ctx, name, value, false);
    }

    /**
     * Shared by starbond, starbond set and starbond add. add false overwrites the points and true
     * adjusts them. After the points are stored, applyStats and StarbondHandler.sync receive the
     * updated data, and the message pairs the formatted points with the level
     * StarbondHandler.levelFor derives from them.
     */
    private static int changeNamedStarbond(CommandContext<CommandSourceStack> ctx, String name, double value, boolean add) {
        Rabbit rabbit = findByName(ctx, name);
        if (rabbit == null) {
            ctx.getSource().m_81352_(Component.m_237110_("petrabbit.command.bunny.not_found", name));
            return 0;
        }

        RabbitTameData data = RabbitTameData.get(rabbit);
        // Points are stored in tenths of the typed unit. For example, 12.34 becomes round(123.4) =
        // 123, which formatStarbond later shows as 12.3.
        int delta = (int) Math.round(value * 10.0D);
        // add joins the delta to the current points and floors the sum at 0, so add -5 on 30
        // points gives -20, clamped to 0. set floors only the delta, whose argument already starts
        // at 0.
        int scaled = add ? Math.max(0, data.getStarbondPoints() + delta) : Math.max(0, delta);
        data.setStarbondPoints(scaled);
        RabbitConfig.applyStats(rabbit, data);
        StarbondHandler.sync(rabbit, data);
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.bunny.starbond",
                data.ensurePetName(rabbit), formatStarbond(scaled), StarbondHandler.levelFor(scaled)), true);
        return 1;
    }

    /**
     * Sets the points to pointsForLevel(level) with nothing added, so any progress inside the old
     * level is dropped. addNamedStarbondLevel keeps that progress instead. The message shows the
     * level levelFor reads back from the stored points.
     */
    private static int setNamedStarbondLevel(CommandContext<CommandSourceStack> ctx, String name, int level) {
        Rabbit rabbit = findByName(ctx, name);
        if (rabbit == null) {
            ctx.getSource().m_81352_(Component.m_237110_("petrabbit.command.bunny.not_found", name));
            return 0;
        }

        RabbitTameData data = RabbitTameData.get(rabbit);
        int scaled = StarbondHandler.pointsForLevel(level);
        data.setStarbondPoints(scaled);
        RabbitConfig.applyStats(rabbit, data);
        StarbondHandler.sync(rabbit, data);
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.bunny.starbond.level",
                data.ensurePetName(rabbit), StarbondHandler.levelFor(scaled), formatStarbond(scaled)), true);
        return 1;
    }

    /**
     * Moves the rabbit by whole levels while carrying over progress within the current level, then
     * applies, syncs and reports as the other starbond handlers do.
     */
    private static int addNamedStarbondLevel(CommandContext<CommandSourceStack> ctx, String name, int levels) {
        Rabbit rabbit = findByName(ctx, name);
        if (rabbit == null) {
            ctx.getSource().m_81352_(Component.m_237110_("petrabbit.command.bunny.not_found", name));
            return 0;
        }

        RabbitTameData data = RabbitTameData.get(rabbit);
        int current = StarbondHandler.levelFor(data.getStarbondPoints());
        // The target is clamped to 1 through 10, so +9 from level 4 lands on 10 and -9 from level
        // 4 lands on 1.
        int target = Math.max(1, Math.min(10, current + levels));
        int progress = StarbondHandler.pointsIntoLevel(data.getStarbondPoints());
        int needed = StarbondHandler.pointsNeededForLevel(target);
        // Carried progress is capped at needed - 1 so the total stays inside the target level. For
        // example, if pointsNeededForLevel(target) were 5 and progress were 7, only 4 points would
        // be added. When needed is 0 or less, no progress is added at all.
        int scaled = StarbondHandler.pointsForLevel(target) + (needed <= 0 ? 0 : Math.min(progress, needed - 1));
        data.setStarbondPoints(scaled);
        RabbitConfig.applyStats(rabbit, data);
        StarbondHandler.sync(rabbit, data);
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.bunny.starbond.level",
                data.ensurePetName(rabbit), StarbondHandler.levelFor(scaled), formatStarbond(scaled)), true);
        return 1;
    }

    /**
     * Points are tenths, so 120 formats as 12 and 123 as 12.3. Locale.ROOT keeps the decimal
     * separator a dot whatever the server locale.
     */
    private static String formatStarbond(int scaled) {
        if (scaled % 10 == 0) {
            return Integer.toString(scaled / 10);
        }
        return String.format(Locale.ROOT, "%.1f", Double.valueOf(scaled / 10.0D));
    }

    /**
     * Writes the same per-rabbit override into every loaded tamed rabbit rather than into the
     * global config, so rabbits not found by loadedTamed at this moment get no override. The
     * message builds the stat name with the same key scheme as setNamed. The return value is the
     * number of rabbits changed, which is 0 when none are loaded.
     */
    private static int setAll(CommandContext<CommandSourceStack> ctx, String stat, Number value) {
        int count = 0;
        for (Rabbit rabbit : loadedTamed(ctx)) {
            RabbitTameData data = RabbitTameData.get(rabbit);
            setCustom(data, stat, value);
            RabbitConfig.applyStats(rabbit, data);
            count++;
        }
        // affected copies count because a lambda may capture only an effectively final local, and
        // count changes inside the loop.
        int affected = count;
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.all.set",
                Component.m_237115_("petrabbit.command.stat." + stat), value, Integer.valueOf(affected)), true);
        return count;
    }

    /**
     * Drops every per-rabbit override through clearCustom and reapplies stats. Starbond points and
     * the other progress counters are left as they were, unlike in resetNamed.
     */
    private static int clearNamed(CommandContext<CommandSourceStack> ctx, String name) {
        Rabbit rabbit = findByName(ctx, name);
        if (rabbit == null) {
            ctx.getSource().m_81352_(Component.m_237110_("petrabbit.command.bunny.not_found", name));
            return 0;
        }

        RabbitTameData data = RabbitTameData.get(rabbit);
        clearCustom(data);
        RabbitConfig.applyStats(rabbit, data);
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.bunny.clear",
                data.ensurePetName(rabbit)), true);
        return 1;
    }

    /**
     * A deeper reset than clear: it drops the overrides, zeroes starbond and combat progress,
     * reapplies stats, and then updates BunnyIndex and the starbond sync with the new state.
     */
    private static int resetNamed(CommandContext<CommandSourceStack> ctx, String name) {
        Rabbit rabbit = findByName(ctx, name);
        if (rabbit == null) {
            ctx.getSource().m_81352_(Component.m_237110_("petrabbit.command.bunny.not_found", name));
            return 0;
        }

        RabbitTameData data = RabbitTameData.get(rabbit);
        clearCustom(data);
        resetProgress(data);
        RabbitConfig.applyStats(rabbit, data);
        // Runs after applyStats and passes the rabbit's own m_21233_ value, so it works from the
        // rabbit state after the stats were reapplied.
        rabbit.m_21153_(rabbit.m_21233_());
        // BunnyIndex is updated here and in the direct rename path, which keeps its entry in step
        // with the changed data.
        BunnyIndex.get(ctx.getSource().m_81377_()).update(rabbit, data);
        StarbondHandler.sync(rabbit, data);
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.bunny.reset",
                data.ensurePetName(rabbit)), true);
        return 1;
    }

    /**
     * Checks run in this order: an empty name after trimming, a missing rabbit, then a name
     * already in use. " Bun " is trimmed to Bun first. findByName ignores case, so the in-use
     * check also matches the rabbit being renamed, and a rename from Fluffy to fluffy is refused
     * with name_used.
     */
    private static int renameNamed(CommandContext<CommandSourceStack> ctx, String oldName, String newName) {
        String cleanName = newName.trim();
        if (cleanName.isEmpty()) {
            ctx.getSource().m_81352_(Component.m_237115_("petrabbit.command.name.empty"));
            return 0;
        }

        Rabbit rabbit = findByName(ctx, oldName);
        if (rabbit == null) {
            ctx.getSource().m_81352_(Component.m_237110_("petrabbit.command.bunny.not_found", oldName));
            return 0;
        }

        if (findByName(ctx, cleanName) != null) {
            ctx.getSource().m_81352_(Component.m_237110_("petrabbit.command.bunny.name_used", cleanName));
            return 0;
        }

        RabbitTameData data = RabbitTameData.get(rabbit);
        // PetRabbitEntity rabbits are renamed through RabbitIdentityService.rename. Any other
        // Rabbit takes the direct path, which stores the name, calls ensurePetName and updates
        // BunnyIndex here.
        if (rabbit instanceof PetRabbitEntity petRabbit) {
            RabbitIdentityService.rename(petRabbit, data, cleanName);
        } else {
            data.setPetName(cleanName);
            data.ensurePetName(rabbit);
            BunnyIndex.get(ctx.getSource().m_81377_()).update(rabbit, data);
        }

        // The message reports the old name as typed and the trimmed new name.
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.bunny.rename", oldName, cleanName), true);
        return 1;
    }

    /**
     * RabbitConfig.reset replaces the global values before the refresh, so the refresh runs after
     * the reset values are in place. This handler does not touch per-rabbit overrides, and it
     * returns 1 whatever count the refresh reports.
     */
    private static int resetConfig(CommandContext<CommandSourceStack> ctx) {
        RabbitConfig.reset();
        // 不指定性格：刷新全部已加载的伙伴兔
        int count = RabbitConfig.refreshLoaded(ctx.getSource().m_81377_(), null);
        ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.reset", count), true);
        return 1;
    }

    // ---------- 工具 ----------

    private static void sendSet(CommandContext<CommandSourceStack> ctx, RabbitTameData.RabbitPersonality p, String key, Number value) {
        // -1 is the sentinel that selects the plain message without a refreshed count.
        sendSet(ctx, p, key, value, -1);
    }

    /** count>=0 时附带已刷新的兔子数量 */
    private static void sendSet(CommandContext<CommandSourceStack> ctx, RabbitTameData.RabbitPersonality p, String key, Number value, int count) {
        // Maps each personality to its translation key. Because this is a switch expression, it
        // must cover every constant or compilation fails. The four setter switches are statements
        // and would silently skip a new constant, so adding a personality needs cases there too.
        String pKey = switch (p) {
            case GENTLE -> "petrabbit.personality.gentle";
            case CAUTIOUS -> "petrabbit.personality.cautious";
            case CURIOUS -> "petrabbit.personality.curious";
            case BRAVE -> "petrabbit.personality.brave";
            case LUCKY -> "petrabbit.personality.lucky";
            case LAZY -> "petrabbit.personality.lazy";
            case AGGRESSIVE -> "petrabbit.personality.aggressive";
            case WEIRD -> "petrabbit.personality.weird";
        };
        Component name = Component.m_237115_(pKey);
        // A count of zero still uses the refreshed message; only negative counts fall back to the
        // plain one.
        if (count >= 0) {
            ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.set.refreshed",
                    name, Component.m_237115_("petrabbit.command.stat." + key), value, Integer.valueOf(count)), true);
        } else {
            ctx.getSource().m_288197_(() -> Component.m_237110_("petrabbit.command.set",
                    name, Component.m_237115_("petrabbit.command.stat." + key), value), true);
        }
    }

    /**
     * Every call first prunes BunnyIndex, then walks every level of the server and every entity
     * each level yields. Only PetRabbitEntity instances whose data exists and reports tamed are
     * kept. ensurePetName runs on each kept rabbit before it is added, so all callers see the same
     * names. Each caller triggers a full scan: findByName, listBunnies, setAll and the suggestion
     * provider each cause one, and renameNamed causes two.
     */
    private static List<Rabbit> loadedTamed(CommandContext<CommandSourceStack> ctx) {
        BunnyIndex.get(ctx.getSource().m_81377_()).pruneInvalid();
        List<Rabbit> result = new ArrayList<>();
        for (ServerLevel level : ctx.getSource().m_81377_().m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                // The list is typed as Rabbit, but only PetRabbitEntity instances reach result.
                if (entity instanceof PetRabbitEntity rabbit) {
                    RabbitTameData data = RabbitTameData.get(rabbit);
                    // A rabbit whose data is null is skipped rather than causing a failure, so it
                    // is neither listed nor findable.
                    if (data == null || !data.isTamed()) {
                        continue;
                    }

                    data.ensurePetName(rabbit);
                    result.add(rabbit);
                }
            }
        }
        return result;
    }

    /**
     * Returns the first loaded tamed rabbit whose pet name equals name, ignoring case, in level
     * and entity order. If two rabbits share a name, only the first one can be reached by name.
     * Returns null when nothing matches; renameNamed's in-use check treats null as a free name,
     * and every other caller reports not_found.
     */
    private static Rabbit findByName(CommandContext<CommandSourceStack> ctx, String name) {
        for (Rabbit rabbit : loadedTamed(ctx)) {
            RabbitTameData data = RabbitTameData.get(rabbit);
            if (data != null && name.equalsIgnoreCase(data.ensurePetName(rabbit))) {
                return rabbit;
            }
        }
        return null;
    }

    private static List<String> loadedTamedNames(CommandContext<CommandSourceStack> ctx) {
        List<String> result = new ArrayList<>();
        for (Rabbit rabbit : loadedTamed(ctx)) {
            RabbitTameData data = RabbitTameData.get(rabbit);
            if (data == null) {
                continue;
            }
            String name = data.ensurePetName(rabbit);
            // Blank names are left out so that no empty entry appears among the suggestions.
            if (!name.isBlank()) {
                result.add(name);
            }
        }
        return result;
    }

    /**
     * escapeIfRequired quotes any name containing characters outside the unquoted set. A suggested
     * Little Bun is therefore inserted in quotes and parses as one string argument.
     */
    private static List<String> quotedLoadedTamedNames(CommandContext<CommandSourceStack> ctx) {
        List<String> result = new ArrayList<>();
        for (String name : loadedTamedNames(ctx)) {
            result.add(StringArgumentType.escapeIfRequired(name));
        }
        return result;
    }

    /**
     * Converts the Number to the type each override setter takes: float for damage, health and
     * growmax, double for speed, and int for attack cooldown. An unknown stat falls into the empty
     * default case and leaves the data unchanged.
     */
    private static void setCustom(RabbitTameData data, String stat, Number value) {
        switch (stat) {
            case "damage" -> data.setCustomDamage(Float.valueOf(value.floatValue()));
            case "health" -> data.setCustomHealth(Float.valueOf(value.floatValue()));
            case "speed" -> data.setCustomSpeed(Double.valueOf(value.doubleValue()));
            case "attackcooldown" -> data.setCustomAttackCooldown(Integer.valueOf(value.intValue()));
            // growcd takes seconds in and stores ticks, as in setAggressiveGrowCd. For example,
            // 1.5 becomes round(30.0) = 30 ticks, with a floor of 1.
            case "growcd" -> data.setCustomGrowCooldown(Integer.valueOf(Math.max(1, (int) Math.round(value.doubleValue() * 20.0D))));
            case "growmax" -> data.setCustomGrowMax(Float.valueOf(value.floatValue()));
            default -> {
            }
        }
    }

    /**
     * Sets every override this class writes back to null: the six numeric ones and the six Boolean
     * flags. Starbond and combat progress are not changed here.
     */
    private static void clearCustom(RabbitTameData data) {
        data.setCustomDamage(null);
        data.setCustomHealth(null);
        data.setCustomSpeed(null);
        data.setCustomAttackCooldown(null);
        data.setCustomGrowCooldown(null);
        data.setCustomGrowMax(null);
        data.setAutoArcheology(null);
        data.setAutoBreakSoftBlocks(null);
        data.setTreasureDrop(null);
        data.setCropBoost(null);
        data.setFullHealthForage(null);
        data.setPredatorProtect(null);
    }

    /**
     * Zeroes the starbond points and the counters, cooldowns and visited-place records behind
     * them. It also zeroes aggressive, combat, weird and brave state, and finally clears the weird
     * guards.
     */
    private static void resetProgress(RabbitTameData data) {
        data.setStarbondPoints(0);
        data.setStarbondHealProgress(0);
        data.setStarbondHurtProgress(0);
        data.setStarbondDamageProgress(0);
        data.setStarbondCompanionTicks(0);
        data.setStarbondAbilityCd(0);
        data.setStarbondBiomeCd(0);
        data.setStarbondLastAwardTick(0);
        data.setStarbondAwardBuffer(0);
        data.setStarbondVisitedDimensions("");
        data.setStarbondVisitedBiomes("");
        data.setAggressiveGrowTicks(0);
        data.setAggressiveSpeedTicks(0);
        data.setAggressiveAttackSpeedStacks(0);
        data.setAggressiveMoveSpeedStacks(0);
        data.setAggressiveBonusHealth(0.0F);
        data.setCombatTicks(0);
        data.setWeirdSummonCd(0);
        data.setWeirdLightningCd(0);
        data.setWeirdLightningCharges(0);
        data.setWeirdTotemCd(0);
        data.setWeirdTotemReady(false);
        data.setBraveArmorBreakCd(0);
        data.clearWeirdGuards();
    }

    // ---------- 预览（在玩家前方五格处生成效果） ----------

    private static int previewBraveBurst(CommandContext<CommandSourceStack> ctx, int level) throws CommandSyntaxException {
        // Finds a point five blocks ahead of the player on the horizontal plane. The look vector
        // is rebuilt with its middle component set to 0.0.
        ServerPlayer player = ctx.getSource().m_81375_();
        net.minecraft.world.phys.Vec3 look = player.m_20154_();
        net.minecraft.world.phys.Vec3 horizontal = new net.minecraft.world.phys.Vec3(look.f_82479_, 0.0D, look.f_82481_);
        // When what remains fails the 0.0001 check, as when the player looks nearly straight up or
        // down, a fixed (0, 0, 1) direction is used instead. This keeps the later scaling from
        // starting on a near-zero vector. The other three previews repeat this check.
        if (horizontal.m_82556_() < 0.0001D) {
            horizontal = new net.minecraft.world.phys.Vec3(0.0D, 0.0D, 1.0D);
        }
        horizontal = horizontal.m_82541_();
        net.minecraft.world.phys.Vec3 center = player.m_20182_().m_82549_(horizontal.m_82490_(5.0D));
        // BraveBurstPreviewHandler.start receives the player, the center and a level from 3 to 10,
        // which is 10 when omitted. A false return is reported and the command returns 0.
        if (!BraveBurstPreviewHandler.start(player, center, level)) {
            ctx.getSource().m_81352_(Component.m_237113_("Unable to create brave burst preview bunny."));
            return 0;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("Previewing level " + level
                + " brave burst with a temporary blue bunny five blocks ahead."), false);
        return 1;
    }

    /**
     * Spawns the lightning entity directly at the center instead of going through a preview
     * handler, so this preview has no failure branch. Like the other previews, it declares
     * CommandSyntaxException, which Brigadier allows command bodies to throw.
     */
    private static int previewWeirdLightning(CommandContext<CommandSourceStack> ctx, int starbondLevel, int cloudStyle) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        net.minecraft.world.phys.Vec3 look = player.m_20154_();
        net.minecraft.world.phys.Vec3 horizontal = new net.minecraft.world.phys.Vec3(look.f_82479_, 0.0D, look.f_82481_);
        if (horizontal.m_82556_() < 0.0001D) {
            horizontal = new net.minecraft.world.phys.Vec3(0.0D, 0.0D, 1.0D);
        }
        horizontal = horizontal.m_82541_();
        net.minecraft.world.phys.Vec3 center = player.m_20182_().m_82549_(horizontal.m_82490_(5.0D));
        net.minecraft.server.level.ServerLevel level = player.m_284548_();
        // The cloud flag passed to the entity is 1 only at level 10 and 0 for levels 3 to 9.
        // cloudStyle is 0 from both callers in the tree.
        boolean cloudBlue = starbondLevel >= 10;
        level.m_7967_(new com.valbetor.petrabbit.entity.WeirdLightningEntity(
                level,
                center.f_82479_,
                center.f_82480_,
                center.f_82481_,
                cloudBlue ? 1 : 0,
                cloudStyle
        ));
        ctx.getSource().m_288197_(() -> Component.m_237113_("Previewing level " + starbondLevel
                + " weird rabbit lightning five blocks ahead."), false);
        return 1;
    }

    /**
     * Uses the same center calculation as the other previews, with the m_82541_ call folded into
     * the final line. An intensity from 1 to 10, defaulting to 10, goes to
     * AggressiveRagePreviewHandler.start.
     */
    private static int previewAggressiveRage(CommandContext<CommandSourceStack> ctx, int intensity) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        net.minecraft.world.phys.Vec3 look = player.m_20154_();
        net.minecraft.world.phys.Vec3 horizontal = new net.minecraft.world.phys.Vec3(look.f_82479_, 0.0D, look.f_82481_);
        if (horizontal.m_82556_() < 0.0001D) {
            horizontal = new net.minecraft.world.phys.Vec3(0.0D, 0.0D, 1.0D);
        }
        net.minecraft.world.phys.Vec3 center = player.m_20182_().m_82549_(horizontal.m_82541_().m_82490_(5.0D));
        if (!AggressiveRagePreviewHandler.start(player, center, intensity)) {
            ctx.getSource().m_81352_(Component.m_237113_("Unable to create aggressive rage preview bunny."));
            return 0;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_(
                "Previewing golden bunny rage intensity " + intensity + " five blocks ahead."), false);
        return 1;
    }

    /**
     * Always previews level 10 and passes an extra true to BraveBurstPreviewHandler.start. A false
     * return is reported, and the feedback text names the laser, damage, knockback and lightning.
     */
    private static int previewFull(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        net.minecraft.world.phys.Vec3 look = player.m_20154_();
        net.minecraft.world.phys.Vec3 horizontal = new net.minecraft.world.phys.Vec3(look.f_82479_, 0.0D, look.f_82481_);
        if (horizontal.m_82556_() < 0.0001D) {
            horizontal = new net.minecraft.world.phys.Vec3(0.0D, 0.0D, 1.0D);
        }
        horizontal = horizontal.m_82541_();
        net.minecraft.world.phys.Vec3 center = player.m_20182_().m_82549_(horizontal.m_82490_(5.0D));
        if (!BraveBurstPreviewHandler.start(player, center, 10, true)) {
            ctx.getSource().m_81352_(Component.m_237113_("Unable to create complete brave preview."));
            return 0;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_(
                "Previewing level 10 blue bunny laser, damage, knockback and black-red-white lightning."), false);
        return 1;
    }

    /**
     * Shared by showConfig and the delivery setters: true maps to the drop key and false to the
     * carry key.
     */
    private static Component deliveryName(boolean drop) {
        return Component.m_237115_(drop ? "petrabbit.command.delivery.drop" : "petrabbit.command.delivery.carry");
    }
}
