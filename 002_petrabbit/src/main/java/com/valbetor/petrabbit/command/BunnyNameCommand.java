/*
 * Registers /bunnyname, which renames the tamed pet rabbit the player is looking at. rename checks
 * the name, the source, the target, tameness and ownership in that order, and each failure sends a
 * translated error and returns 0. It then hands the change to RabbitIdentityService and confirms
 * with the stored name. aimedRabbit picks the target by casting the player's view ray up to RANGE
 * blocks, cut short by the first block it hits.
 */
package com.valbetor.petrabbit.command;

import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitIdentityService;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class BunnyNameCommand {

    /**
     * Reach of the aim ray in blocks, squared to 36 as the distance limit when no block is hit.
     */
    private static final double RANGE = 6.0;

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("bunnyname")
                .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                        .executes(ctx -> rename(ctx, StringArgumentType.getString(ctx, "name")))));
    }

    private static int rename(CommandContext<CommandSourceStack> ctx, String name) {
        name = name.trim();
        if (name.isEmpty()) {
            ctx.getSource().m_81352_(Component.m_237115_("petrabbit.command.name.empty"));
            return 0;
        }
        ServerPlayer plr;
        try {
            plr = ctx.getSource().m_81375_();
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237115_("petrabbit.command.name.player_only"));
            return 0;
        }

        Rabbit target = aimedRabbit(plr);
        if (target == null) {
            ctx.getSource().m_81352_(Component.m_237115_("petrabbit.command.name.no_target"));
            return 0;
        }

        RabbitTameData data = RabbitTameData.get(target);
        if (data == null || !data.isTamed()) {
            ctx.getSource().m_81352_(Component.m_237115_("petrabbit.command.name.not_tamed"));
            return 0;
        }
        if (!data.isOwner(plr)) {
            ctx.getSource().m_81352_(Component.m_237115_("petrabbit.command.name.not_owner"));
            return 0;
        }

        // The cast holds because aimedRabbit only returns PetRabbitEntity instances.
        RabbitIdentityService.rename((PetRabbitEntity) target, data, name);
        // The confirmation reads the name back from the tame data, so it shows what rename stored
        // rather than the raw argument.
        ctx.getSource().m_288197_(() ->
                        Component.m_237110_("petrabbit.command.name.done", data.getPetName()),
                false);
        return 1;
    }

    private static Rabbit aimedRabbit(ServerPlayer plr) {
        Vec3 eye = plr.m_146892_();
        Vec3 look = plr.m_20252_(1.0F);
        Vec3 end = eye.m_82549_(look.m_82490_(RANGE));
        HitResult blockHit = plr.m_9236_().m_45547_(new ClipContext(
                eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, plr));
        // Distances here are squared. A block hit 4 blocks away gives a limit of 16, so a rabbit 5
        // blocks away (25) is not chosen because it sits behind the block.
        double maxDist = blockHit.m_6662_() == HitResult.Type.MISS
                ? RANGE * RANGE : blockHit.m_82450_().m_82557_(eye);

        Rabbit best = null;
        double bestDist = maxDist;
        // Candidates are gathered from a box swept along the view ray. Each one's own box, padded
        // by 0.35, is then clipped against the eye-to-end segment.
        AABB box = plr.m_20191_().m_82369_(look.m_82490_(RANGE)).m_82400_(1.0);
        for (Entity entity : plr.m_9236_().m_6249_(plr, box, entity -> entity instanceof PetRabbitEntity)) {
            AABB target = entity.m_20191_().m_82400_(0.35);
            EntityHitResult hit = target.m_82371_(eye, end)
                    .map(pos -> new EntityHitResult(entity, pos))
                    .orElse(null);
            if (hit == null) continue;
            double dist = eye.m_82557_(hit.m_82450_());
            // Only a strictly closer hit replaces the current pick, so of two rabbits at equal
            // distance the first one listed is kept.
            if (dist < bestDist) {
                bestDist = dist;
                best = (PetRabbitEntity) entity;
            }
        }
        return best;
    }
}
