/*
 * Spawns a pet rabbit from the supplied entity type when the item is used on a block. On the
 * server the rabbit is placed next to the clicked face, facing a random direction, and set up as a
 * spawn-egg spawn. If it has tame data, it then gets a personality and its config stats, and its
 * health is set. Only after that is it added to the level.
 */
package com.valbetor.petrabbit.item;

import com.valbetor.petrabbit.config.RabbitConfig;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.handler.BabyRabbitHandler;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class PetRabbitEggItem extends Item {

    /**
     * The supplier is resolved through get() on every use, not when the item is constructed.
     */
    private final Supplier<? extends EntityType<? extends PetRabbitEntity>> type;

    public PetRabbitEggItem(Supplier<? extends EntityType<? extends PetRabbitEntity>> type, Properties props) {
        super(props);
        this.type = type;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        // The client only reports SUCCESS; spawning and stack changes happen on the server alone.
        if (!(level instanceof ServerLevel sl)) return InteractionResult.SUCCESS;

        // The spawn block is the clicked block offset toward the clicked face, so the rabbit
        // appears beside that face.
        BlockPos pos = ctx.m_8083_().m_121945_(ctx.m_43719_());
        PetRabbitEntity rabbit = type.get().m_20615_(sl);
        // A null rabbit fails the use before the stack is touched.
        if (rabbit == null) return InteractionResult.FAIL;

        // Adding 0.5 to x and z centres the rabbit on the block: block (10, 64, -3) gives (10.5,
        // 64, -2.5).
        rabbit.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, sl.f_46441_.m_188501_() * 360F, 0F);
        rabbit.m_6518_(sl, sl.m_6436_(pos), MobSpawnType.SPAWN_EGG, null, null);

        RabbitTameData d = RabbitTameData.get(rabbit);
        if (d != null) {
            BabyRabbitHandler.ensurePersonality(rabbit, d);
            RabbitConfig.applyStats(rabbit, d);
            rabbit.m_21153_(rabbit.m_21233_());
        }

        sl.m_47205_(rabbit);
        Player player = ctx.m_43723_();
        // The stack call with 1 is skipped only when a player exists and that player's f_35937_
        // flag is true.
        if (player == null || !player.m_150110_().f_35937_) {
            ctx.m_43722_().m_41774_(1);
        }
        return InteractionResult.CONSUME;
    }
}
