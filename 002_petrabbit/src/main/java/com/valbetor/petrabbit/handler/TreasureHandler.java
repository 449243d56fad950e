/*
 * Drives the treasure behaviour of rabbits whose personality is CURIOUS, and acts only when the
 * level is a ServerLevel and the owner is found there. Each tick first serves any pending
 * delivery, then counts down the magnifier icon, the cached suspicious-block position and the
 * per-dimension and archeology cooldowns, and at a fixed interval scans for suspicious blocks.
 * When the rabbit is free (not paused, not STAY, not head-carried, action type 0), it either
 * brushes a nearby suspicious block or digs a rolled treasure once the current dimension's
 * cooldown reaches zero. Found items are dropped at the rabbit or kept in RabbitTameData as a
 * pending delivery, which later ticks carry to the owner.
 */
package com.valbetor.petrabbit.handler;

import com.valbetor.petrabbit.config.StarbondBalance;
import com.valbetor.petrabbit.curious.CuriousPoolManager;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.network.SyncMagnifierIconPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BrushableBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class TreasureHandler {

    /**
     * Base cooldowns per dimension, lowered by one on each unpaused tick spent in that dimension;
     * StarbondBalance.curiousTreasureCooldownTicks turns each base into the value actually stored.
     */
    private static final int OVERWORLD_CD=2400;
    private static final int NETHER_CD=3600;
    private static final int END_CD=4800;
    private static final int ARCHEOLOGY_CD=1200;
    /**
     * The scan runs whenever f_19797_ is a multiple of this value, even while the rabbit is
     * paused.
     */
    private static final int SCAN_INTERVAL=600;
    /**
     * Set on a successful scan and counted down in tickMagnifier; the icon is hidden when it
     * reaches zero.
     */
    private static final int MAGNIFIER_TICKS=200;
    /**
     * Lifetime of a position cached by nearestSuspicious, counted down by tickSuspiciousCache.
     */
    private static final int SUSPICIOUS_CACHE_TICKS=120;
    private static final int DIG_TICKS=75;
    private static final int OWNER_RANGE=16;
    /**
     * Half-width of the periodic scan box: 8 gives 17 by 17 columns over 7 layers, 2023 positions;
     * AUTO_RANGE of 4 gives 9 by 9 by 7, 567 positions.
     */
    private static final int DETECT_RANGE=8;
    private static final int AUTO_RANGE=4;
    /**
     * Upper limit on blocks broken along the line in one breakSoftPath call; the extra block in
     * front of the rabbit is not counted.
     */
    private static final int MAX_OBSTACLE_BREAKS=6;
    private static final int DELIVERY_RANGE=12;
    /**
     * Compared as a squared distance, so 12 means 144.
     */
    private static final int DELIVERY_HANDOFF_RANGE=2;
    /**
     * tickDelivery holds the rabbit still while a dig still has more than this many action ticks
     * left.
     */
    private static final int DELIVERY_DIG_HOLD_TICKS=6;

    /**
     * The order matters: a pending delivery takes over the whole tick, timers and the scan run
     * before the pause check, and new work starts only when action type is 0. This keeps a dig or
     * a look from being overwritten while it is still running.
     */
    public static void tick(Rabbit rabbit,RabbitTameData data){
        if(data.getPersonality()!= RabbitTameData.RabbitPersonality.CURIOUS)return;
        if(!(rabbit.m_9236_() instanceof ServerLevel sl))return;
        Player owner=owner(sl,data);
        if(owner==null)return;
        if(tickDelivery(rabbit,data,owner))return;
        tickMagnifier(rabbit,data,owner);
        tickSuspiciousCache(rabbit,data);

        boolean paused=shouldPause(rabbit,data,owner);
        // Only the dimension cooldown freezes while paused; the archeology cooldown keeps counting
        // down.
        if(!paused)tickDimensionCd(rabbit,data);
        tickArcheologyCd(data);
        if(rabbit.f_19797_%SCAN_INTERVAL==0)scanSuspicious(rabbit,data,owner);

        if(paused||data.getMode()== RabbitTameData.PetMode.STAY||data.isHeadCarried())return;
        if(data.getActionType()!=0)return;
        // A true result means the rabbit is moving to a block or brushing one, so the dimension
        // dig waits for a later tick.
        if(data.isAutoArcheology()&&data.getArcheologyCd()<=0&&tryAutoArcheology(sl,rabbit,data,owner))return;
        if(treasureCd(data,rabbit.m_9236_().m_46472_())<=0)digDimensionTreasure(rabbit,data,owner);
    }

    /**
     * Pauses when either of the two targets read here is set, when f_20916_ is positive, when the
     * owner's m_20142_ is true in FOLLOW mode, or while sleeping or when m_27593_ holds.
     */
    private static boolean shouldPause(Rabbit rabbit,RabbitTameData data,Player owner){
        if(rabbit.m_21188_()!=null||rabbit.m_5448_()!=null)return true;
        if(rabbit.f_20916_>0)return true;
        if(data.getMode()== RabbitTameData.PetMode.FOLLOW&&owner.m_20142_())return true;
        return data.isSleeping()||rabbit.m_27593_();
    }

    private static Player owner(ServerLevel sl,RabbitTameData data){
        return data.getOwnerUUID()==null?null:sl.m_46003_(data.getOwnerUUID());
    }

    /**
     * Dimensions other than the two checked keys all share the overworld counter. Nothing stops
     * the value at zero, so it can go negative, which still counts as ready.
     */
    private static void tickDimensionCd(Rabbit r,RabbitTameData d){
        if(r.m_9236_().m_46472_()==Level.f_46429_)d.setNetherTreasureCd(d.getNetherTreasureCd()-1);
        else if(r.m_9236_().m_46472_()==Level.f_46430_)d.setEndTreasureCd(d.getEndTreasureCd()-1);
        else d.setOverworldTreasureCd(d.getOverworldTreasureCd()-1);
    }
    private static void tickArcheologyCd(RabbitTameData d){if(d.getArcheologyCd()>0)d.setArcheologyCd(d.getArcheologyCd()-1);}
    private static int treasureCd(RabbitTameData d,ResourceKey<Level> dim){
        if(dim==Level.f_46429_)return d.getNetherTreasureCd();
        if(dim==Level.f_46430_)return d.getEndTreasureCd();
        return d.getOverworldTreasureCd();
    }
    private static void setTreasureCd(RabbitTameData d,ResourceKey<Level> dim){
        if(dim==Level.f_46429_)d.setNetherTreasureCd(StarbondBalance.curiousTreasureCooldownTicks(d,NETHER_CD));
        else if(dim==Level.f_46430_)d.setEndTreasureCd(StarbondBalance.curiousTreasureCooldownTicks(d,END_CD));
        else d.setOverworldTreasureCd(StarbondBalance.curiousTreasureCooldownTicks(d,OVERWORLD_CD));
    }
    /**
     * Restarts all three dimension cooldowns at once, whichever dimension the rabbit is in, unlike
     * setTreasureCd, which resets only the current one.
     */
    public static void startTreasureCooldown(Rabbit rabbit,RabbitTameData data){
        if(data==null)return;
        data.setOverworldTreasureCd(StarbondBalance.curiousTreasureCooldownTicks(data,OVERWORLD_CD));
        data.setNetherTreasureCd(StarbondBalance.curiousTreasureCooldownTicks(data,NETHER_CD));
        data.setEndTreasureCd(StarbondBalance.curiousTreasureCooldownTicks(data,END_CD));
    }

    /**
     * Sends the icon state to the owner on every scan, true or false, so a stale icon is cleared
     * even before the magnifier count runs out. A hit also turns the rabbit to the block for 60
     * action ticks, since min(200, 60) is 60.
     */
    private static void scanSuspicious(Rabbit r,RabbitTameData d,Player owner){
        BlockPos s=nearestSuspicious(r,d,DETECT_RANGE,true);
        boolean show=s!=null;
        if(show){
            r.m_21563_().m_24946_(s.m_123341_()+.5,s.m_123342_()+.5,s.m_123343_()+.5);
            // action 3: look at the found block
            d.setActionType(3);
            d.setActionTicks(Math.min(MAGNIFIER_TICKS,60));
        }
        if(owner instanceof ServerPlayer sp)SyncMagnifierIconPacket.sendToClient(r,show,sp);
        d.setMagnifierTicks(show?MAGNIFIER_TICKS:0);
    }
    /**
     * Sends a hide packet only on the tick the counter drops from 1 to 0, not on every tick after.
     */
    private static void tickMagnifier(Rabbit r,RabbitTameData d,Player owner){
        if(d.getMagnifierTicks()<=0)return;
        d.setMagnifierTicks(d.getMagnifierTicks()-1);
        if(d.getMagnifierTicks()==0&&owner instanceof ServerPlayer sp)SyncMagnifierIconPacket.sendToClient(r,false,sp);
    }

    private static boolean tryAutoArcheology(ServerLevel sl,Rabbit r,RabbitTameData d,Player owner){
        if(r.m_20280_(owner)>256)return false;
        BlockPos s=nearestSuspicious(r,d,AUTO_RANGE,true);
        if(s==null)return false;
        // 2.25 is 1.5 squared; while farther than that from the block centre, the rabbit paths
        // there and clears soft blocks on the way instead of brushing.
        if(r.m_20238_(Vec3.m_82512_(s))>2.25){
            r.m_21573_().m_26519_(s.m_123341_()+.5,s.m_123342_(),s.m_123343_()+.5,d.getSpeed());
            breakSoftPath(sl,r,d,s);
            return true;
        }
        r.m_21573_().m_26573_();
        r.m_21563_().m_24946_(s.m_123341_()+.5,s.m_123342_()+.5,s.m_123343_()+.5);
        startDig(d);
        if(brushSuspicious(sl,s,owner,r,d)){
            dust(sl,s);
            r.m_5496_(SoundEvents.f_271452_,.8f,1.2f);
        }
        return true;
    }

    /**
     * Items are found by taking the item entities within 2 blocks before brushing and treating
     * those not in that list afterwards as loot. In drop mode the archeology cooldown starts at
     * once; in delivery mode it starts only at handoff in tickDelivery. Returns true whenever a
     * brushable block entity is there, even with no loot.
     */
    private static boolean brushSuspicious(ServerLevel sl,BlockPos pos,Player owner,Rabbit rabbit,RabbitTameData d){
        if(sl.m_7702_(pos) instanceof BrushableBlockEntity be){
            List<ItemEntity> before=nearbyItems(sl,pos);
            // brush repeatedly with spaced-out game times so the block completes in one go
            for(int i=0;i<10;i++)be.m_276923_(sl.m_46467_()+i*10L,owner,Direction.UP);
            boolean found=false;
            for(ItemEntity item:nearbyItems(sl,pos)){
                if(!before.contains(item)&&!item.m_213877_()){
                    ItemStack stack=item.m_32055_().m_41777_();
                    // The loot entity is removed and its copied stack re-dropped or queued, so the
                    // owner gets it from the rabbit rather than off the block.
                    item.m_146870_();
                    found=true;
                    if(d.shouldDropTreasure()){
                        dropAtRabbit(rabbit,stack);
                        d.setArcheologyCd(StarbondBalance.curiousArcheologyCooldownTicks(d));
                    }else queueOrDrop(rabbit,d,stack,true);
                }
            }
            // One award per brushing that yields any loot, whatever the number of items.
            if(found)StarbondHandler.award(rabbit,d,10,"curious_treasure");
            return true;
        }
        return false;
    }

    private static List<ItemEntity> nearbyItems(ServerLevel sl,BlockPos pos){
        return sl.m_45976_(ItemEntity.class,new AABB(pos).m_82400_(2));
    }

    /**
     * Walks from just above the rabbit toward the target centre in 0.35-block steps. Example: a
     * distance of 2.0 gives (int)(2.0/0.35)+2 = 7 steps, and a distance of 10 gives 30, capped at
     * 24, about 8.4 blocks. Stops at the target block itself, so the suspicious block is never
     * broken.
     */
    private static void breakSoftPath(ServerLevel sl,Rabbit r,RabbitTameData d,BlockPos target){
        if(!d.canAutoBreakSoftBlocks())return;
        Vec3 from=r.m_20182_().m_82520_(0,.25,0);
        Vec3 to=Vec3.m_82512_(target);
        Vec3 diff=to.m_82546_(from);
        double len=diff.m_82553_();
        if(len<.01)return;
        Vec3 step=diff.m_82541_().m_82490_(.35);
        Vec3 p=from;
        int broken=0;
        int steps=Math.min(24,Math.max(2,(int)(len/.35)+2));
        for(int i=0;i<steps&&broken<MAX_OBSTACLE_BREAKS;i++){
            p=p.m_82549_(step);
            BlockPos pos=BlockPos.m_274446_(p);
            if(pos.equals(target))break;
            BlockState state=sl.m_8055_(pos);
            // Skips air and any block not listed in isSoft, so hard blocks along the line are left
            // standing.
            if(state.m_60795_()||!isSoft(state))continue;
            Block.m_49950_(state,sl,pos);
            sl.m_46953_(pos,false,r);
            broken++;
        }
        // The block straight ahead is handled as well, since the sampled line can pass above a low
        // obstacle that blocks the path.
        BlockPos front=r.m_20183_().m_121945_(r.m_6350_());
        if(!front.equals(target)&&isSoft(sl.m_8055_(front))){
            BlockState state=sl.m_8055_(front);
            Block.m_49950_(state,sl,front);
            sl.m_46953_(front,false,r);
        }
    }

    private static boolean hasLine(ServerLevel sl,BlockPos from,BlockPos to){
        Vec3 a=Vec3.m_82512_(from),b=Vec3.m_82512_(to),step=b.m_82546_(a).m_82541_().m_82490_(.75);
        Vec3 p=a;
        for(int i=0;i<10;i++){
            p=p.m_82549_(step);
            BlockPos pos=BlockPos.m_274446_(p);
            if(pos.equals(to))return true;
            BlockState state=sl.m_8055_(pos);
            if(!state.m_60795_()&&!isSoft(state))return false;
        }
        return true;
    }

    /**
     * Rolls, hands out and awards a treasure, then resets only the current dimension's cooldown.
     * The dust uses the block under the rabbit, so the particles match what it seems to dig.
     */
    private static void digDimensionTreasure(Rabbit r,RabbitTameData d,Player owner){
        startDig(d);
        ItemStack stack=rollTreasure(r,owner);
        if(d.shouldDropTreasure())dropAtRabbit(r,stack);
        else queueOrDrop(r,d,stack,false);
        StarbondHandler.award(r,d,10,"curious_treasure");
        setTreasureCd(d,r.m_9236_().m_46472_());
        if(r.m_9236_() instanceof ServerLevel sl)dust(sl,r.m_20183_().m_7495_());
        r.m_5496_(SoundEvents.f_11993_,.8f,1.3f);
    }
    /**
     * Wakes the rabbit and sets action 11, which makes tick return early on later calls until the
     * action ends.
     */
    private static void startDig(RabbitTameData d){
        d.setSleeping(false);
        // action 11: dig
        d.setActionType(11);
        d.setActionTicks(DIG_TICKS);
    }
    /**
     * Outside a ServerLevel the result is the empty stack, which dropAtRabbit and queueDelivery
     * both ignore.
     */
    private static ItemStack rollTreasure(Rabbit r,Player owner){
        if(r.m_9236_() instanceof ServerLevel sl){
            int lucky=LuckyAuraHandler.getActiveTier(r);
            return CuriousPoolManager.roll(sl,r.m_20183_(),r.m_217043_(),lucky);
        }
        return ItemStack.f_41583_;
    }

    /**
     * A true result skips the rest of tick. First it waits for the dig to get within
     * DELIVERY_DIG_HOLD_TICKS of its end, then it ends the dig. Beyond DELIVERY_RANGE it stops and
     * returns false, so normal behaviour goes on and the item stays queued. Inside that range it
     * runs toward the owner and hands the item off once within the StarbondBalance range.
     */
    private static boolean tickDelivery(Rabbit r,RabbitTameData d,Player owner){
        if(!d.hasPendingDelivery())return false;
        // let the dig animation mostly finish before running to the owner
        if(d.getActionType()==11&&d.getActionTicks()>DELIVERY_DIG_HOLD_TICKS){
            r.m_21573_().m_26573_();
            return true;
        }
        clearDig(d);
        if(r.m_20280_(owner)>DELIVERY_RANGE*DELIVERY_RANGE){
            r.m_21573_().m_26573_();
            return false;
        }
        r.m_21563_().m_24960_(owner,25,25);
        double handoffRange=StarbondBalance.curiousDeliveryHandoffRange(d);
        if(r.m_20280_(owner)>handoffRange*handoffRange){
            r.m_21573_().m_5624_(owner,2.8);
            // Extra hop toward the owner every 7th tick, only when m_20096_ holds, vertical speed
            // is near zero and no blocking action is set: 0.38 times the horizontal direction plus
            // 0.46 upward.
            if(r.m_20096_()&&Math.abs(r.m_20184_().f_82480_)<.01&&r.f_19797_%7==0&&!blocksDeliveryJump(d)){
                Vec3 toOwner=owner.m_20182_().m_82546_(r.m_20182_()).m_82541_();
                r.m_6862_(true);
                r.m_20334_(toOwner.f_82479_*.38,.46,toOwner.f_82481_*.38);
            }
            return true;
        }
        r.m_21573_().m_26573_();
        r.m_5496_(SoundEvents.f_12019_,.8f,1.2f);
        tossToOwner(r,owner,d.getPendingDelivery());
        // An archeology cooldown deferred by brushSuspicious starts here, at handoff.
        if(d.isPendingDeliveryArcheology())d.setArcheologyCd(StarbondBalance.curiousArcheologyCooldownTicks(d));
        d.clearPendingDelivery();
        clearDig(d);
        return true;
    }
    /**
     * Merges into the pending stack when both match and it has room, taking min(room, count) of
     * the new items and keeping the archeology flag if either had it. Otherwise the new stack
     * becomes the pending delivery.
     */
    private static void queueDelivery(RabbitTameData d,ItemStack stack,boolean archeology){
        if(stack.m_41619_())return;
        if(d.hasPendingDelivery()&&ItemStack.m_150942_(d.getPendingDelivery(),stack)){
            ItemStack merged=d.getPendingDelivery().m_41777_();
            int room=merged.m_41741_()-merged.m_41613_();
            if(room>0){
                int moved=Math.min(room,stack.m_41613_());
                merged.m_41769_(moved);
                d.setPendingDelivery(merged,archeology||d.isPendingDeliveryArcheology());
                return;
            }
        }
        d.setPendingDelivery(stack,archeology);
    }
    /**
     * With no pending delivery the whole stack is queued. Otherwise room is counted on the pending
     * stack, which is zero if the items differ; at most that many items from a copy go to
     * queueDelivery and the copy is then dropped at the rabbit. Example: pending 60 of a 64-stack,
     * new 10, so room is 4.
     */
    private static void queueOrDrop(Rabbit r,RabbitTameData d,ItemStack stack,boolean archeology){
        if(stack.m_41619_()||!d.hasPendingDelivery()){queueDelivery(d,stack,archeology);return;}
        ItemStack rest=stack.m_41777_();
        ItemStack pending=d.getPendingDelivery();
        int room=ItemStack.m_150942_(pending,rest)?pending.m_41741_()-pending.m_41613_():0;
        if(room>0)queueDelivery(d,rest.m_41620_(Math.min(room,rest.m_41613_())),archeology);
        dropAtRabbit(r,rest);
    }
    /**
     * A null data counts as blocking, so no jump is tried.
     */
    private static boolean blocksDeliveryJump(RabbitTameData d){
        if(d==null)return true;
        return d.isSleeping()
                ||d.getActionType()==1
                ||d.getActionType()==2
                ||d.getActionType()==3
                ||d.getActionType()==11
                ||d.getActionType()==10;
    }
    private static void tossToOwner(Rabbit r,Player owner,ItemStack s){
        if(s.m_41619_())return;
        // Spawns the item at 0.7 of m_20206_ above the rabbit and sends it toward a point 0.8
        // above the owner at speed 0.25, plus 0.12 upward.
        ItemEntity item=new ItemEntity(r.m_9236_(),r.m_20185_(),r.m_20186_()+r.m_20206_()*.7,r.m_20189_(),s.m_41777_());
        Vec3 dir=owner.m_20182_().m_82520_(0,.8,0).m_82546_(item.m_20182_());
        item.m_20256_(dir.m_82541_().m_82490_(.25).m_82520_(0,.12,0));
        item.m_32010_(8);
        r.m_9236_().m_7967_(item);
    }
    private static void dropAtRabbit(Rabbit r,ItemStack s){
        if(s.m_41619_())return;
        ItemEntity item=new ItemEntity(r.m_9236_(),r.m_20185_(),r.m_20186_()+.25,r.m_20189_(),s.m_41777_());
        // Small random sideways push of up to ±0.04 on each axis, with 0.12 upward.
        item.m_20334_((r.m_217043_().m_188500_()-.5)*.08,.12,(r.m_217043_().m_188500_()-.5)*.08);
        item.m_32010_(10);
        r.m_9236_().m_7967_(item);
    }
    /**
     * Resets the action only when it is the dig, so a look or any other action is left running.
     */
    private static void clearDig(RabbitTameData d){if(d.getActionType()==11){d.setActionType(0);d.setActionTicks(0);}}

    /**
     * Drops the cache when the position is null, more than 8 blocks away (squared 64), or no
     * longer a suspicious block; otherwise counts down. At zero the position stays stored but
     * nearestSuspicious ignores it.
     */
    private static void tickSuspiciousCache(Rabbit r,RabbitTameData d){if(d.getCachedSuspiciousTicks()<=0)return;BlockPos p=d.getCachedSuspiciousPos();if(p==null||r.m_20238_(Vec3.m_82512_(p))>64||!isSuspicious(r.m_9236_().m_8055_(p))){d.setCachedSuspiciousPos(null,0);return;}d.setCachedSuspiciousTicks(d.getCachedSuspiciousTicks()-1);}
    /**
     * A valid cached position within range wins without a search. Otherwise it scans the full box
     * or 80 random samples and keeps the closest match by squared distance to block centres; a hit
     * restarts the cache for SUSPICIOUS_CACHE_TICKS.
     */
    private static BlockPos nearestSuspicious(Rabbit r,RabbitTameData d,int range,boolean fullScan){
        BlockPos cached=d.getCachedSuspiciousPos();
        if(cached!=null&&d.getCachedSuspiciousTicks()>0&&r.m_20238_(Vec3.m_82512_(cached))<=range*range&&isSuspicious(r.m_9236_().m_8055_(cached)))return cached;
        BlockPos center=r.m_20183_(),best=null;double bestDist=Double.MAX_VALUE;
        Iterable<BlockPos>positions=fullScan?BlockPos.m_121940_(center.m_7918_(-range,-3,-range),center.m_7918_(range,3,range)):randomNearby(r,range,80);
        for(BlockPos p:positions){if(!isSuspicious(r.m_9236_().m_8055_(p)))continue;double dist=r.m_20238_(Vec3.m_82512_(p));if(dist<bestDist){bestDist=dist;best=p.m_7949_();}}
        if(best!=null)d.setCachedSuspiciousPos(best,SUSPICIOUS_CACHE_TICKS);
        return best;
    }
    /**
     * Offsets are drawn from r.m_217043_() with the same horizontal range and seven vertical
     * layers as the full scan, so samples may repeat.
     */
    private static List<BlockPos>randomNearby(Rabbit r,int range,int tries){List<BlockPos>list=new ArrayList<>(tries);BlockPos center=r.m_20183_();for(int i=0;i<tries;i++)list.add(center.m_7918_(r.m_217043_().m_188503_(range*2+1)-range,r.m_217043_().m_188503_(7)-3,r.m_217043_().m_188503_(range*2+1)-range));return list;}
    private static boolean isSuspicious(BlockState s){return s.m_60713_(Blocks.f_271439_)||s.m_60713_(Blocks.f_276445_);}
    private static boolean isSoft(BlockState s){return s.m_60713_(Blocks.f_49992_)||s.m_60713_(Blocks.f_49993_)||s.m_60713_(Blocks.f_49994_)||s.m_60713_(Blocks.f_50493_)||s.m_60713_(Blocks.f_50546_)||s.m_60713_(Blocks.f_152549_)||s.m_60713_(Blocks.f_220864_)||s.m_60713_(Blocks.f_50129_)||s.m_60713_(Blocks.f_50135_);}
    /**
     * Twelve particles of the block's own state, spread 0.25 by 0.15 by 0.25 around the top centre
     * of that block.
     */
    private static void dust(ServerLevel sl,BlockPos pos){BlockState s=sl.m_8055_(pos);sl.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,s),pos.m_123341_()+.5,pos.m_123342_()+1,pos.m_123343_()+.5,12,.25,.15,.25,.02);}
}
