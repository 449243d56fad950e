/*
 * Builds staged pet-rabbit setups for filming through a "bunnyshot" command tree, and later tears
 * them down. Each scene command drops an invisible marker five blocks ahead of the player, then
 * places blocks and spawns tamed rabbits or a cleaner around it. Every spawned entity gets a scene
 * tag. Every block placed while the marker is held in the static sceneMarker field is recorded as
 * a tag on that marker. Cleanup walks all entities, clears the recorded blocks near each marker,
 * and discards every tagged entity, while prep only adjusts weather, time, rules and the player's
 * own state.
 */
package com.valbetor.petrabbit.command;

import com.valbetor.petrabbit.block.BunnyHutchBlock;
import com.valbetor.petrabbit.block.BunnyToiletBlock;
import com.valbetor.petrabbit.block.entity.BunnyHutchBlockEntity;
import com.valbetor.petrabbit.config.RabbitConfig;
import com.valbetor.petrabbit.entity.BunnyIndex;
import com.valbetor.petrabbit.entity.BunnyPoopCleanerEntity;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.handler.BabyRabbitHandler;
import com.valbetor.petrabbit.handler.FollowHandler;
import com.valbetor.petrabbit.handler.StarbondHandler;
import com.valbetor.petrabbit.registry.ModBlocks;
import com.valbetor.petrabbit.registry.ModEntities;
import com.valbetor.petrabbit.registry.ModItems;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public class BunnyShotCommand {

    private static final String ROOT = "bunnyshot";
    /**
     * Tag added to every spawned scene entity, markers included; cleanup discards anything
     * carrying it.
     */
    private static final String SCENE_TAG = "petrabbit_bunnyshot";
    /**
     * Extra tag only the marker carries; it tells cleanup which entities also own a set of placed
     * blocks to clear.
     */
    private static final String MARKER_TAG = "petrabbit_bunnyshot_marker";
    /**
     * Prefix for per-block tags on a marker; the suffix is the block position packed into a long,
     * so each placed position gets its own tag.
     */
    private static final String BLOCK_TAG = "petrabbit_bunnyshot_block_";
    /**
     * Horizontal reach, in blocks each way, of the cleanup search around a marker; the vertical
     * reach is fixed separately in cleanupBlocksAround.
     */
    private static final int CLEANUP_RADIUS = 16;
    /** The marker of the scene being built; setBlock records on it each block it places. */
    private static ArmorStand sceneMarker;

    /**
     * Block types cleanup may remove; a position recorded on a marker is cleared only if it still
     * holds one of these.
     */
    private static final List<Block> SCENE_BLOCKS = List.of(
            ModBlocks.BUNNY_HUTCH.get(),
            ModBlocks.CHERRY_BUNNY_TOILET.get(),
            ModBlocks.BUNNY_POOP.get(),
            ModBlocks.BUNNY_URINE.get(),
            ModBlocks.WILD_ALFALFA.get()
    );

    /**
     * Registers the root with help, prep, cleanup and one scene literal per Scene value; the
     * requires predicate sits on the root, so it gates every branch.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_(ROOT)
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("help")
                        .executes(BunnyShotCommand::help))
                .then(Commands.m_82127_("prep")
                        .executes(BunnyShotCommand::prep))
                .then(Commands.m_82127_("cleanup")
                        .executes(BunnyShotCommand::cleanup))
                .then(Commands.m_82127_("scene")
                        .then(Commands.m_82127_("all")
                                .executes(ctx -> scene(ctx, Scene.ALL)))
                        .then(Commands.m_82127_("hutch")
                                .executes(ctx -> scene(ctx, Scene.HUTCH)))
                        .then(Commands.m_82127_("toilet")
                                .executes(ctx -> scene(ctx, Scene.TOILET)))
                        .then(Commands.m_82127_("cleaner")
                                .executes(ctx -> scene(ctx, Scene.CLEANER)))
                        .then(Commands.m_82127_("starbond")
                                .executes(ctx -> scene(ctx, Scene.STARBOND)))
                        .then(Commands.m_82127_("blue_transform")
                                .executes(ctx -> scene(ctx, Scene.BLUE_TRANSFORM)))));
    }

    /**
     * Sends four lines of usage text to the source without broadcasting them to other operators,
     * always returning 1.
     */
    private static int help(CommandContext<CommandSourceStack> ctx) {
        ctx.getSource().m_288197_(
                () -> Component.m_237113_("/bunnyshot prep - filming weather/time setup"), false);
        ctx.getSource().m_288197_(
                () -> Component.m_237113_("/bunnyshot scene all|hutch|toilet|cleaner|starbond|blue_transform"), false);
        ctx.getSource().m_288197_(
                () -> Component.m_237113_("/bunnyshot cleanup - remove bunnyshot scene entities and scene blocks"), false);
        ctx.getSource().m_288197_(
                () -> Component.m_237113_("Frametica: /ft reset, /ft fps 60, /ft smooth on, /ft cinematic global on, /ft advanced gui hide"), false);
        return 1;
    }

    /**
     * Returns 0 when no player runs it; otherwise sets weather and day time, turns off two game
     * rules on the player's server, refills the player's food, removes their effects, then prints
     * suggested camera commands.
     */
    private static int prep(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = player(ctx);
        if (player == null) return 0;
        ServerLevel level = player.m_284548_();
        level.m_8606_(12000, 0, false, false);
        level.m_8615_(6000L);
        level.m_46469_().m_46170_(GameRules.f_46140_).m_46246_(false, player.f_8924_);
        level.m_46469_().m_46170_(GameRules.f_46150_).m_46246_(false, player.f_8924_);
        player.m_36324_().m_38707_(20, 20.0F);
        player.m_21219_();
        player.m_213846_(Component.m_237113_("Bunny shot prep ready."));
        player.m_213846_(Component.m_237113_("Recommended Frametica: /ft reset"));
        player.m_213846_(Component.m_237113_("/ft fps 60"));
        player.m_213846_(Component.m_237113_("/ft smooth on"));
        player.m_213846_(Component.m_237113_("/ft cinematic global on"));
        player.m_213846_(Component.m_237113_("/ft advanced gui hide"));
        return 1;
    }

    /**
     * Origin is five blocks ahead along the player's horizontal facing, at the player's own
     * height; right is one clockwise turn from forward, so a player facing north gets east as
     * right.
     */
    private static int scene(CommandContext<CommandSourceStack> ctx, Scene scene) {
        ServerPlayer player = player(ctx);
        if (player == null) return 0;
        ServerLevel level = player.m_284548_();
        Direction forward = player.m_6350_();
        Direction right = forward.m_122427_();
        BlockPos origin = player.m_20183_().m_5484_(forward, 5);
        // The marker must be held in sceneMarker while building so setBlock can record positions
        // on it. It is cleared afterwards so later setBlock calls record nothing. If the marker
        // cannot be created, this is null and the scene's blocks go unrecorded, so cleanup will
        // not remove them.
        sceneMarker = spawnMarker(level, origin);

        switch (scene) {
            case HUTCH -> buildHutchScene(level, player, origin, forward);
            case TOILET -> buildToiletScene(level, player, origin, forward, right);
            case CLEANER -> buildCleanerScene(level, player, origin, forward, right);
            case STARBOND -> buildStarbondScene(level, player, origin, forward);
            case BLUE_TRANSFORM -> buildBlueTransformScene(level, player, origin, forward);
            case ALL -> buildAllScene(level, player, origin, forward, right);
        }
        sceneMarker = null;

        // Plays a sound at the player and reports the scene name in lower case, for example
        // "blue_transform".
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11871_, SoundSource.PLAYERS, 0.7F, 1.0F);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Bunny shot scene ready: " + scene.name().toLowerCase()), false);
        return 1;
    }

    /**
     * entitiesRemoved counts markers as well as rabbits and cleaners; blocksRemoved counts only
     * blocks cleared around markers.
     */
    private static int cleanup(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = player(ctx);
        if (player == null) return 0;
        ServerLevel level = player.m_284548_();
        int entitiesRemoved = 0;
        int blocksRemoved = 0;

        // The entities are copied into a list first, so discarding them does not change the
        // sequence being iterated.
        List<Entity> entities = new ArrayList<>();
        level.m_8583_().forEach(entities::add);
        for (Entity entity : entities) {
            if (!entity.m_19880_().contains(SCENE_TAG) && !entity.m_19880_().contains(MARKER_TAG)) continue;
            // Blocks are cleared before the marker is discarded, since the marker's tags are the
            // list of positions to clear.
            if (entity.m_19880_().contains(MARKER_TAG)) {
                blocksRemoved += cleanupBlocksAround(level, entity);
            }
            entity.m_146870_();
            entitiesRemoved++;
        }

        // Effectively final copies are needed because the message is built inside a lambda.
        int removedEntities = entitiesRemoved;
        int removedBlocks = blocksRemoved;
        ctx.getSource().m_288197_(
                () -> Component.m_237113_("Bunny shot cleanup done. Removed " + removedEntities
                        + " entities and " + removedBlocks + " blocks."), false);
        return 1;
    }

    /**
     * Lays out five scenes in a grid from origin. The hutch sits six blocks left and the toilet
     * six right. The cleaner and starbond scenes sit five further forward, on the right and left.
     * The blue rabbit sits ten forward, fifteen blocks from the player. The cleaner scene builds
     * its own toilet, so this yields two toilet setups.
     */
    private static void buildAllScene(ServerLevel level, ServerPlayer player, BlockPos origin, Direction forward, Direction right) {
        buildHutchScene(level, player, origin.m_5484_(right, -6), forward);
        buildToiletScene(level, player, origin.m_5484_(right, 6), forward, right);
        buildCleanerScene(level, player, origin.m_5484_(forward, 5).m_5484_(right, 6), forward, right);
        buildStarbondScene(level, player, origin.m_5484_(forward, 5).m_5484_(right, -6), forward);
        buildBlueTransformScene(level, player, origin.m_5484_(forward, 10), forward);
    }

    /**
     * Places a hutch facing back toward the player and spawns a backpack rabbit at the hutch's
     * exit position. It then binds hutch and rabbit to each other and to the player.
     */
    private static void buildHutchScene(ServerLevel level, ServerPlayer player, BlockPos origin, Direction forward) {
        BlockPos hutchPos = ground(level, origin);
        setBlock(level, hutchPos, ModBlocks.BUNNY_HUTCH.get().m_49966_().m_61124_(BunnyHutchBlock.FACING, forward.m_122424_()));
        PetRabbitEntity rabbit = spawnRabbit(level, player, ModEntities.PET_RABBIT.get(),
                BunnyHutchBlock.exitPos(level.m_8055_(hutchPos), hutchPos).m_82520_(0.0, 0.0, 0.0),
                "Shot-Hutch",
                StarbondHandler.pointsForLevel(6),
                true);
        if (rabbit == null) return;

        RabbitTameData data = RabbitTameData.get(rabbit);
        // The binding is skipped if the rabbit has no tame data or the position holds no hutch
        // block entity, for example when setBlock refused to replace what was there.
        if (data != null && level.m_7702_(hutchPos) instanceof BunnyHutchBlockEntity hutch) {
            hutch.bind(player.m_20148_(), rabbit.m_20148_(), data.ensurePetName(rabbit));
            // The binding stores the dimension id as text alongside the position. The index is
            // updated again because spawnRabbit recorded the rabbit before this binding existed.
            data.setHutchBinding(level.m_46472_().m_135782_().toString(), hutchPos);
            BunnyIndex.get(player.f_8924_).update(rabbit, data);
        }
    }

    /**
     * Places a toilet facing the player, with poop one block to its left and urine one to its
     * right. Alfalfa goes two blocks to each side, one block nearer the player. Two rabbits are
     * spawned two blocks beyond the toilet, one on each side. Each piece is grounded separately,
     * so on uneven terrain they sit at different heights.
     */
    private static void buildToiletScene(ServerLevel level, ServerPlayer player, BlockPos origin, Direction forward, Direction right) {
        BlockPos toiletPos = ground(level, origin);
        setBlock(level, toiletPos, ModBlocks.CHERRY_BUNNY_TOILET.get().m_49966_().m_61124_(BunnyToiletBlock.FACING, forward.m_122424_()));
        setBlock(level, ground(level, toiletPos.m_5484_(right, -1)), ModBlocks.BUNNY_POOP.get().m_49966_());
        setBlock(level, ground(level, toiletPos.m_5484_(right, 1)), ModBlocks.BUNNY_URINE.get().m_49966_());
        setBlock(level, ground(level, toiletPos.m_5484_(forward, -1).m_5484_(right, -2)), ModBlocks.WILD_ALFALFA.get().m_49966_());
        setBlock(level, ground(level, toiletPos.m_5484_(forward, -1).m_5484_(right, 2)), ModBlocks.WILD_ALFALFA.get().m_49966_());

        spawnRabbit(level, player, ModEntities.BLACK_PET_RABBIT.get(),
                center(ground(level, toiletPos.m_5484_(forward, 2).m_5484_(right, -1))),
                "Shot-Toilet-A",
                StarbondHandler.pointsForLevel(4),
                false);
        spawnRabbit(level, player, ModEntities.YELLOW_PET_RABBIT.get(),
                center(ground(level, toiletPos.m_5484_(forward, 2).m_5484_(right, 1))),
                "Shot-Toilet-B",
                StarbondHandler.pointsForLevel(5),
                false);
    }

    /**
     * Builds a full toilet scene first, then adds a cleaner two blocks beyond origin, turned to
     * face the player.
     */
    private static void buildCleanerScene(ServerLevel level, ServerPlayer player, BlockPos origin, Direction forward, Direction right) {
        buildToiletScene(level, player, origin, forward, right);
        BunnyPoopCleanerEntity cleaner = ModEntities.BUNNY_POOP_CLEANER.get().m_20615_(level);
        if (cleaner == null) return;
        Vec3 pos = center(ground(level, origin.m_5484_(forward, 2)));
        cleaner.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, player.m_146908_() + 180.0F, 0.0F);
        cleaner.setCleanerName("Shot-Cleaner");
        // Slot 0 gets a single item and slot 1 a stack of 16, both fixed vanilla items.
        cleaner.getCleanerInventory().setStackInSlot(0, new ItemStack(Items.f_42384_));
        cleaner.getCleanerInventory().setStackInSlot(1, new ItemStack(Items.f_42590_, 16));
        // Passes min x, min z, max x, max z six blocks either side of origin; origin x=100, z=-20
        // gives 94, -26, 106, -14.
        cleaner.setWorkArea(origin.m_123341_() - 6, origin.m_123343_() - 6, origin.m_123341_() + 6, origin.m_123343_() + 6);
        // The scene tag lets cleanup discard the cleaner; the blocks it stands among are cleared
        // through the marker instead.
        tag(cleaner);
        level.m_7967_(cleaner);
    }

    /**
     * Spawns a backpack rabbit with starbond points for level 10, then refreshes its state.
     */
    private static void buildStarbondScene(ServerLevel level, ServerPlayer player, BlockPos origin, Direction forward) {
        PetRabbitEntity rabbit = spawnRabbit(level, player, ModEntities.PET_RABBIT.get(), center(ground(level, origin)),
                "Shot-Starbond", StarbondHandler.pointsForLevel(10), true);
        if (rabbit == null) return;
        RabbitTameData data = RabbitTameData.get(rabbit);
        if (data == null) return;
        // Health and mode are set again although spawnRabbit already set both; the index update
        // afterwards stores this latest state.
        rabbit.m_21153_(rabbit.m_21233_());
        data.setMode(RabbitTameData.PetMode.STAY);
        data.noteCommand();
        BunnyIndex.get(player.f_8924_).update(rabbit, data);
    }

    /**
     * Spawns a rabbit without a backpack, with starbond points for level 10, and puts it straight
     * into an active brave berserk state.
     */
    private static void buildBlueTransformScene(ServerLevel level, ServerPlayer player, BlockPos origin, Direction forward) {
        PetRabbitEntity rabbit = spawnRabbit(level, player, ModEntities.BLUE_PET_RABBIT.get(), center(ground(level, origin)),
                "Shot-Blue", StarbondHandler.pointsForLevel(10), false);
        if (rabbit == null) return;
        RabbitTameData data = RabbitTameData.get(rabbit);
        if (data == null) return;
        // Active and protection timers are 20 * 30 ticks, thirty seconds at the standard 20 ticks
        // per second, with no charge and no cooldown remaining.
        data.setBraveBerserkTier(2);
        data.setBraveBerserkChargeTicks(0);
        data.setBraveBerserkActiveTicks(20 * 30);
        data.setBraveBerserkProtectionTicks(20 * 30);
        data.setBraveBerserkCooldown(0);
        data.setMode(RabbitTameData.PetMode.STAY);
        // Stats are applied after the berserk fields are set. Health is refilled after that, so it
        // matches the maximum in effect once those stats apply. The berserk state is then synced
        // to the entity.
        RabbitConfig.applyStats(rabbit, data);
        rabbit.m_21153_(rabbit.m_21233_());
        rabbit.syncBraveBerserkState();
        data.noteCommand();
        BunnyIndex.get(player.f_8924_).update(rabbit, data);
    }

    /**
     * Creates the rabbit, places it at pos facing back toward the player, adds it to the level and
     * tags it, then tames it to the player with the given name and points. It returns null only if
     * creation fails. Without tame data, the rabbit is returned spawned and tagged but untamed.
     */
    private static PetRabbitEntity spawnRabbit(ServerLevel level, ServerPlayer player, EntityType<PetRabbitEntity> type,
                                               Vec3 pos, String name, int starbondPoints, boolean backpack) {
        PetRabbitEntity rabbit = type.m_20615_(level);
        if (rabbit == null) return null;
        rabbit.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, player.m_146908_() + 180.0F, 0.0F);
        level.m_7967_(rabbit);
        tag(rabbit);

        RabbitTameData data = RabbitTameData.get(rabbit);
        if (data == null) return rabbit;
        data.setTamed(true, player);
        data.setOwnerUUID(player.m_20148_());
        BabyRabbitHandler.ensurePersonality(rabbit, data);
        data.setPetName(name);
        data.setMode(RabbitTameData.PetMode.STAY);
        data.setStarbondPoints(starbondPoints);
        // With backpack false the slot is set to the empty stack, so the rabbit never keeps a
        // backpack from its defaults.
        if (backpack) {
            data.setBackpack(new ItemStack(ModItems.BUNNY_BACKPACK.get()));
        } else {
            data.setBackpack(ItemStack.f_41583_);
        }
        // Stats are applied before health is set to the maximum. Backpack and berserk states are
        // synced only after every data change, so the entity reflects the final values.
        RabbitConfig.applyStats(rabbit, data);
        rabbit.m_21153_(rabbit.m_21233_());
        rabbit.syncBackpackState();
        rabbit.syncBraveBerserkState();
        FollowHandler.setupAI(rabbit);
        data.noteCommand();
        BunnyIndex.get(player.f_8924_).update(rabbit, data);
        return rabbit;
    }

    /**
     * Scans a box 33 blocks wide and deep and 11 tall, from 4 below to 6 above the marker's block.
     * Each position holding a scene block type that this marker recorded is replaced with air.
     * Returns the count cleared; a recorded block outside this box stays.
     */
    private static int cleanupBlocksAround(ServerLevel level, Entity marker) {
        BlockPos center = marker.m_20183_();
        int removed = 0;
        BlockPos min = center.m_7918_(-CLEANUP_RADIUS, -4, -CLEANUP_RADIUS);
        BlockPos max = center.m_7918_(CLEANUP_RADIUS, 6, CLEANUP_RADIUS);
        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            BlockState state = level.m_8055_(pos);
            // Only blocks of a SCENE_BLOCKS type that this marker's scene placed are cleared, so a
            // player's own hutches, toilets and alfalfa nearby stay.
            if (!SCENE_BLOCKS.contains(state.m_60734_())
                    || !marker.m_19880_().contains(BLOCK_TAG + pos.m_121878_())) continue;
            level.m_46597_(pos, Blocks.f_50016_.m_49966_());
            removed++;
        }
        return removed;
    }

    // Invisible armor stand that marks where a scene was built, so cleanup can find its blocks
    private static ArmorStand spawnMarker(ServerLevel level, BlockPos origin) {
        ArmorStand marker = EntityType.f_20529_.m_20615_(level);
        if (marker == null) return null;
        // Centers the marker horizontally on origin's block and gives it no rotation. It is made
        // gravity-free, invisible, invulnerable and silent before being tagged. Returns null when
        // creation fails.
        marker.m_7678_(origin.m_123341_() + 0.5, origin.m_123342_(), origin.m_123343_() + 0.5, 0.0F, 0.0F);
        marker.m_20242_(true);
        marker.m_6842_(true);
        marker.m_20331_(true);
        marker.m_20225_(true);
        marker.m_20049_(MARKER_TAG);
        marker.m_20049_(SCENE_TAG);
        level.m_7967_(marker);
        return marker;
    }

    /**
     * Places only where the current block reports it can be replaced, so solid ground and existing
     * blocks are left alone and not recorded. Each placed position is added to the marker as
     * BLOCK_TAG plus its packed long.
     */
    private static void setBlock(ServerLevel level, BlockPos pos, BlockState state) {
        if (!level.m_8055_(pos).m_247087_()) return;
        level.m_46597_(pos, state);
        if (sceneMarker != null) sceneMarker.m_20049_(BLOCK_TAG + pos.m_121878_());
    }

    /**
     * Keeps x and z but takes y from the heightmap, ignoring pos's own height, so the result is
     * the first position above the top motion-blocking, non-leaf block.
     */
    private static BlockPos ground(ServerLevel level, BlockPos pos) {
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.m_123341_(), pos.m_123343_());
        return new BlockPos(pos.m_123341_(), y, pos.m_123343_());
    }

    private static Vec3 center(BlockPos pos) {
        return Vec3.m_82539_(pos);
    }

    private static void tag(Entity entity) {
        entity.m_20049_(SCENE_TAG);
    }

    /**
     * Getting the player throws when the source is not a player. That is turned into a failure
     * message and null, which every caller turns into a 0 result.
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
     * Scene choices the scene branch passes to scene(); ALL builds the other five side by side.
     */
    private enum Scene {
        ALL,
        HUTCH,
        TOILET,
        CLEANER,
        STARBOND,
        BLUE_TRANSFORM
    }
}
