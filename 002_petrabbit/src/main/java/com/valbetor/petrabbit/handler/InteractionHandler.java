/*
 * Routes player right-clicks on pet rabbits and poop cleaners to the right action. The Forge
 * listener runs at lowest priority and also sees canceled events, so collar taming can claim the
 * click before anything else; name tag use by non-owners is then blocked, and owner name tags are
 * synced. interact is a separate entry point that tries item actions in a fixed order and falls
 * back to opening the gear screen. Most helpers follow one pattern: match the item, check
 * ownership, return early when the level's f_46443_ flag is set, otherwise change RabbitTameData,
 * play feedback and return CONSUME. cycleModeFromKey is the key-driven path for switching pet
 * modes.
 */
package com.valbetor.petrabbit.handler;

import com.valbetor.petrabbit.advancement.RabbitTameTrigger;
import com.valbetor.petrabbit.config.RabbitConfig;
import com.valbetor.petrabbit.entity.BunnyIndex;
import com.valbetor.petrabbit.entity.BunnyPoopCleanerEntity;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.integration.PatchouliHandbookCompat;
import com.valbetor.petrabbit.item.StarfluffTuftItem;
import com.valbetor.petrabbit.menu.BunnyArmorContainer;
import com.valbetor.petrabbit.menu.BunnyArmorMenu;
import com.valbetor.petrabbit.network.SyncStarbondPacket;
import com.valbetor.petrabbit.registry.ModItems;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.ForgeRegistries;

import java.util.Locale;

@Mod.EventBusSubscriber(modid = "petrabbit", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class InteractionHandler {

    /**
     * The collar is matched by registry id rather than by an Item reference, so no class from that
     * mod is needed here.
     */
    private static final ResourceLocation XFOX_COLLAR = new ResourceLocation("xfoxmod", "xfox_collar");

    private InteractionHandler() {}

    /**
     * Handles right-click interactions on pet rabbits and poop cleaners via the Forge event:
     * collar taming, name tag ownership checks and starfluff binding on cleaners.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        Player player = event.getEntity();

        // Handle starfluff on BunnyPoopCleaner
        if (event.getTarget() instanceof BunnyPoopCleanerEntity cleaner) {
            // Unlike the collar branch below, cleaner handling respects a cancellation made by
            // another listener.
            if (event.isCanceled()) return;
            handleCleanerStarfluff(event, cleaner, player);
            return;
        }

        if (!(event.getTarget() instanceof PetRabbitEntity rabbit)) return;

        InteractionHand hand = event.getHand();
        ItemStack stack = player.m_21120_(hand);
        // data may be null, so every branch below checks it before use.
        RabbitTameData data = RabbitTameData.get(rabbit);

        // ===== Collar taming (intercept before canceled check) =====
        if (isXfoxCollar(stack) && data != null && !data.isTamed()) {
            // This branch is tested before the canceled check, so a collar still tames even if
            // another listener already canceled the click; receiveCanceled = true is what lets
            // this listener see such events at all. It passes 1.0f as the chance.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.m_19078_(player.m_9236_().f_46443_));
            tame(rabbit, player, data, stack, 1.0f);
            return;
        }

        // If the event is already canceled, don't process anything else
        if (event.isCanceled()) return;

        // ===== Name tags on bunnies owned by someone else =====
        if (stack.m_150930_(Items.f_42656_)
                && data != null && data.isTamed()
                && !data.isOwner(player)) {
            // The event is canceled on both sides so the name tag cannot be used, but denyNotOwner
            // only sends the message when f_46443_ is false.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.m_19078_(player.m_9236_().f_46443_));
            if (!player.m_9236_().f_46443_) {
                denyNotOwner(player);
            }
            return;
        }

        // ===== Name tag sync for named bunnies =====
        if (stack.m_150930_(Items.f_42656_) && stack.m_41788_()
                && data != null && data.isTamed()
                && data.isOwner(player)) {
            // The event is deliberately not canceled here, so the normal name tag handling still
            // runs after prepareNameTagSync.
            if (!player.m_9236_().f_46443_ && player instanceof ServerPlayer serverPlayer) {
                rabbit.prepareNameTagSync(serverPlayer);
            }
            return;
        }
    }

    /**
     * Handles a player's interaction with a pet rabbit: starfluff binding, shearing,
     * food taming, breeding, healing, backpack equipping and opening the gear screen.
     */
    public static InteractionResult interact(PetRabbitEntity rabbit, Player player, InteractionHand hand, RabbitTameData data) {
        ItemStack stack = player.m_21120_(hand);

        InteractionResult r;

        // Each step returns PASS when its item or condition does not match, and the first result
        // for which m_19077_ holds ends the chain. Starfluff comes first, so a click that
        // qualifies for starfluff binds instead of shearing.
        r = tryStarfluff(rabbit, player, hand, data);
        if (r.m_19077_()) return r;

        r = BunnySheddingHandler.tryShear(rabbit, player, hand);
        if (r.m_19077_()) return r;

        // Food taming
        if (!data.isTamed()) {
            // Untamed rabbits only react to taming food. For f_41939_ the chance is 0.30f; any
            // other item returns PASS.
            float chance = getTameChance(stack);
            if (chance > 0f) return tame(rabbit, player, data, stack, chance);
            return InteractionResult.PASS;
        }

        // ===== Below: only for tamed rabbits (owner/side checks) =====

        r = tryBreed(rabbit, player, data, stack);
        if (r.m_19077_()) return r;

        r = tryHeal(rabbit, player, data, stack);
        if (r.m_19077_()) return r;

        r = tryEquipBackpack(rabbit, player, data, stack);
        if (r.m_19077_()) return r;

        // A main-hand click gives way when the off hand holds something, so that stack gets its
        // own off-hand pass. The gear screen can then open from that pass.
        if (hand == InteractionHand.MAIN_HAND && !player.m_21206_().m_41619_()) {
            return InteractionResult.PASS;
        }

        if (player.m_36341_()) return InteractionResult.PASS;
        // Players for whom m_36341_ holds, and non-owners, fall through with PASS, so the gear
        // screen opens only for the owner.
        if (!data.isOwner(player)) return InteractionResult.PASS;

        if (!player.m_9236_().f_46443_) {
            openGear(player, rabbit, data);
        }
        return InteractionResult.m_19078_(player.m_9236_().f_46443_);
    }

    // ===== Starfluff =====

    private static InteractionResult tryStarfluff(PetRabbitEntity rabbit, Player player, InteractionHand hand,
            RabbitTameData data) {
        // Starfluff binding only happens while m_36341_ holds for the player.
        if (!player.m_36341_()) return InteractionResult.PASS;

        ItemStack main = player.m_21205_();
        ItemStack off = player.m_21206_();
        InteractionHand activeHand = null;
        // If both hands hold starfluff, the main-hand stack wins.
        if (StarfluffTuftItem.isStarfluff(main)) activeHand = InteractionHand.MAIN_HAND;
        else if (StarfluffTuftItem.isStarfluff(off)) activeHand = InteractionHand.OFF_HAND;
        if (activeHand == null) return InteractionResult.PASS;
        // With starfluff in the main hand, an off-hand event passes so the main-hand stack is the
        // one used. With starfluff only in the off hand, even a main-hand event acts on the
        // off-hand stack.
        if (hand == InteractionHand.OFF_HAND && activeHand == InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }

        if (!player.m_9236_().f_46443_ && player instanceof ServerPlayer sp) {
            // The stack comes from activeHand, which is not necessarily the hand that fired the
            // event.
            StarfluffTuftItem.bindOrUnbind(player.m_21120_(activeHand), sp, rabbit, data);
        }
        return InteractionResult.m_19078_(player.m_9236_().f_46443_);
    }

    // ===== Taming =====

    private static InteractionResult tame(PetRabbitEntity rabbit, Player player, RabbitTameData data, ItemStack stack, float chance) {
        // When f_46443_ is set, the method reports SUCCESS without rolling, consuming or changing
        // data; everything below runs only when it is false.
        if (player.m_9236_().f_46443_) return InteractionResult.SUCCESS;

        // One item is consumed whether or not the roll succeeds, except for m_7500_ players.
        if (!player.m_7500_()) stack.m_41774_(1);
        // m_7500_ players always succeed. Otherwise the roll is compared against chance: with
        // 0.30f, a roll of 0.25 tames and a roll of 0.40 escapes.
        if (player.m_7500_() || player.m_217043_().m_188501_() < chance) {
            data.setTamed(true, player);
            BabyRabbitHandler.ensurePersonality(rabbit, data);
            data.setAttackMode(true);
            // Only CURIOUS rabbits start the treasure cooldown at taming time.
            if (data.getPersonality() == RabbitTameData.RabbitPersonality.CURIOUS) TreasureHandler.startTreasureCooldown(rabbit, data);
            data.setMode(RabbitTameData.PetMode.STAY);
            data.ensurePetName(rabbit);
            // The index update and the tracking sync come after ensurePetName, so both carry the
            // assigned name.
            BunnyIndex.get(player.m_20194_()).update(rabbit, data);
            SyncStarbondPacket.sendToTracking(rabbit, data);
            FollowHandler.setupAI(rabbit);
            // Stats are applied before health is set to data.getMaxHealth().
            RabbitConfig.applyStats(rabbit, data);
            rabbit.m_21153_(data.getMaxHealth());

            rabbit.m_5496_(SoundEvents.f_12297_, 1.0F, 1.0F);
            if (player.m_9236_() instanceof ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_123750_,
                        rabbit.m_20185_(), rabbit.m_20186_() + rabbit.m_20206_(), rabbit.m_20189_(),
                        7, 0.3, 0.3, 0.3, 0);
            }

            // The personality key is built from the enum name lower-cased with Locale.ROOT, so
            // CURIOUS gives "petrabbit.message.personality.curious" whatever the default locale
            // is.
            player.m_5661_(
                    Component.m_237115_("petrabbit.message.tamed")
                            .m_130946_(" - ")
                            .m_7220_(Component.m_237115_("petrabbit.message.personality." + data.getPersonality().name().toLowerCase(Locale.ROOT))),
                    true);
            player.m_5661_(Component.m_237115_("petrabbit.message.hint"), false);
            // The handbook gift and the advancement trigger both need a ServerPlayer.
            if (player instanceof ServerPlayer sp) {
                PatchouliHandbookCompat.giveIfNeeded(sp);
                RabbitTameTrigger.trigger(sp, rabbit);
            }
        } else {
            rabbit.m_5496_(SoundEvents.f_12353_, 0.5F, 1.0F);
            if (player.m_9236_() instanceof ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_123762_,
                        rabbit.m_20185_(), rabbit.m_20186_() + rabbit.m_20206_() * 0.5, rabbit.m_20189_(),
                        5, 0.2, 0.2, 0.2, 0.01);
            }
            player.m_5661_(Component.m_237115_("petrabbit.message.escaped"), true);
        }
        // CONSUME is returned for both a success and a failed roll, since the item was used either
        // way.
        return InteractionResult.CONSUME;
    }

    // ===== Healing =====

    private static InteractionResult tryHeal(PetRabbitEntity rabbit, Player player, RabbitTameData data, ItemStack stack) {
        if (!isHealingItem(stack)) return InteractionResult.PASS;
        // The owner check comes after the item match, so non-owners are only warned when they hold
        // a healing item.
        if (!data.isOwner(player)) return denyNotOwner(player);
        // At full health, the f_46443_-false side sends a message and no item is consumed.
        if (rabbit.m_21223_() >= rabbit.m_21233_()) {
            if (!player.m_9236_().f_46443_) {
                player.m_5661_(Component.m_237115_("petrabbit.message.heal.full"), true);
            }
            return InteractionResult.m_19078_(player.m_9236_().f_46443_);
        }
        if (player.m_9236_().f_46443_) return InteractionResult.SUCCESS;

        // The Item is captured before the stack is shrunk, because the last item may empty the
        // stack before the stat is recorded.
        Item item = stack.m_41720_();
        float amount = getHealAmount(stack);
        if (!player.m_7500_()) stack.m_41774_(1);
        // The heal recorded is the change in m_21223_ measured around m_5634_, which can differ
        // from amount.
        float before = rabbit.m_21223_();
        rabbit.m_5634_(amount);
        StarbondHandler.recordHeal(rabbit, data, rabbit.m_21223_() - before);
        data.noteCommand();
        rabbit.m_5496_(SoundEvents.f_12297_, 0.8F, 1.4F);
        player.m_36246_(Stats.f_12982_.m_12902_(item));

        if (player.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123750_,
                    rabbit.m_20185_(), rabbit.m_20186_() + rabbit.m_20206_(), rabbit.m_20189_(),
                    4, 0.2, 0.2, 0.2, 0);
        }
        return InteractionResult.CONSUME;
    }

    // ===== Backpack =====

    private static InteractionResult tryEquipBackpack(PetRabbitEntity rabbit, Player player, RabbitTameData data, ItemStack stack) {
        if (!stack.m_150930_(ModItems.BUNNY_BACKPACK.get())) return InteractionResult.PASS;
        if (!data.isOwner(player)) return denyNotOwner(player);
        if (player.m_9236_().f_46443_) return InteractionResult.SUCCESS;

        // If a backpack is already equipped, the held one is kept and the gear screen opens
        // instead.
        if (data.hasBackpack()) {
            player.m_5661_(Component.m_237115_("petrabbit.message.backpack.already_equipped"), true);
            openGear(player, rabbit, data);
            return InteractionResult.CONSUME;
        }

        // data gets its own one-item stack built from the held stack, and the held stack is
        // reduced separately after that.
        ItemStack equipped = stack.m_41777_();
        equipped.m_41764_(1);
        data.setBackpack(equipped);
        rabbit.syncBackpackState();
        data.noteCommand();
        if (!player.m_7500_()) stack.m_41774_(1);
        rabbit.m_5496_(SoundEvents.f_11678_, 0.8F, 1.2F);
        player.m_36246_(Stats.f_12982_.m_12902_(equipped.m_41720_()));
        return InteractionResult.CONSUME;
    }

    // ===== Breeding =====

    private static InteractionResult tryBreed(PetRabbitEntity rabbit, Player player, RabbitTameData data, ItemStack stack) {
        if (!stack.m_150930_(Items.f_42677_)) return InteractionResult.PASS;
        if (!data.isOwner(player)) return denyNotOwner(player);

        String rejectionKey = null;
        // Only the first matching rejection is shown, checked in order: STAY mode, then m_6162_,
        // then the cooldown. No item is used in any of these cases.
        if (data.getMode() == RabbitTameData.PetMode.STAY) {
            rejectionKey = "petrabbit.message.breed.stay";
        } else if (rabbit.m_6162_()) {
            rejectionKey = "petrabbit.message.breed.baby";
        } else if (rabbit.m_146764_() > 0 || !rabbit.m_5957_()) {
            rejectionKey = "petrabbit.message.breed.cooldown";
        }
        if (rejectionKey != null) {
            if (!player.m_9236_().f_46443_) {
                player.m_5661_(Component.m_237115_(rejectionKey), true);
            }
            return InteractionResult.m_19078_(player.m_9236_().f_46443_);
        }

        if (player.m_9236_().f_46443_) return InteractionResult.SUCCESS;

        // As in tryHeal, the Item is read before shrinking so the stat uses the right item.
        Item item = stack.m_41720_();
        if (!player.m_7500_()) stack.m_41774_(1);
        rabbit.m_27595_(player);
        data.noteCommand();
        rabbit.m_5496_(SoundEvents.f_12297_, 0.8F, 1.2F);
        player.m_36246_(Stats.f_12982_.m_12902_(item));
        return InteractionResult.CONSUME;
    }

    // ===== Mode cycling =====

    public static InteractionResult cycleModeFromKey(PetRabbitEntity rabbit, ServerPlayer player) {
        // getIfExists is used, so a rabbit without data just returns PASS. Untamed rabbits also
        // return PASS.
        RabbitTameData data = RabbitTameData.getIfExists(rabbit);
        if (data != null && data.isTamed()) {
            return cycleMode(rabbit, player, data);
        }
        return InteractionResult.PASS;
    }

    private static InteractionResult cycleMode(PetRabbitEntity rabbit, Player player, RabbitTameData data) {
        if (!data.isOwner(player)) return denyNotOwner(player);
        // Even though the key path passes a ServerPlayer, the f_46443_ check still guards the mode
        // change.
        if (player.m_9236_().f_46443_) return InteractionResult.SUCCESS;
        RabbitTameData.PetMode newMode = data.nextMode();
        data.noteCommand();
        SyncStarbondPacket.sendToTracking(rabbit, data);
        // Sound feedback for mode cycle
        rabbit.m_5496_(SoundEvents.f_12297_, 0.8F, 1.2F);
        // The switch expression has no default, so a new PetMode constant will not compile until
        // it gets a message key here.
        String modeKey = switch (newMode) {
            case FREE -> "petrabbit.message.mode.free";
            case FOLLOW -> "petrabbit.message.mode.follow";
            case STAY -> "petrabbit.message.mode.stay";
        };
        player.m_5661_(Component.m_237115_(modeKey), true);
        return InteractionResult.CONSUME;
    }

    // ===== Utility =====

    private static InteractionResult denyNotOwner(Player player) {
        if (!player.m_9236_().f_46443_) {
            player.m_5661_(Component.m_237115_("petrabbit.message.not_owner"), true);
        }
        // The result differs by side only through the f_46443_ flag; the message is sent only when
        // that flag is false.
        return InteractionResult.m_19078_(player.m_9236_().f_46443_);
    }

    // ===== BunnyPoopCleaner starfluff binding =====

    private static void handleCleanerStarfluff(PlayerInteractEvent.EntityInteract event,
            BunnyPoopCleanerEntity cleaner, Player player) {
        if (!player.m_36341_()) return;

        // Same hand/shift constraint as PetRabbitEntity
        ItemStack main = player.m_21205_();
        ItemStack off = player.m_21206_();
        InteractionHand activeHand = StarfluffTuftItem.isStarfluff(main) ? InteractionHand.MAIN_HAND
                : StarfluffTuftItem.isStarfluff(off) ? InteractionHand.OFF_HAND : null;
        // These are the same hand rules as tryStarfluff: main hand wins, and an off-hand event
        // passes when starfluff is in the main hand.
        if (activeHand == null || (event.getHand() == InteractionHand.OFF_HAND
                && activeHand == InteractionHand.MAIN_HAND)) return;

        // Canceling on both sides stops the event from reaching other handling once this listener
        // claims the click.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.m_19078_(player.m_9236_().f_46443_));

        if (!player.m_9236_().f_46443_ && player instanceof ServerPlayer sp) {
            StarfluffTuftItem.bindOrUnbindCleaner(player.m_21120_(activeHand), sp, cleaner);
        }
    }

    // ===== XfoxMod collar detection =====

    private static boolean isXfoxCollar(ItemStack stack) {
        // If the item has no registry key, equals returns false and the stack is not a collar.
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return XFOX_COLLAR.equals(id);
    }

    private static float getTameChance(ItemStack stack) {
        // Both foods give a 0.30f tame chance; 0f marks everything else as not a taming food.
        if (stack.m_150930_(Items.f_41939_) || stack.m_150930_(Items.f_42619_)) return 0.30f;
        return 0f;
    }

    private static boolean isHealingItem(ItemStack stack) {
        return stack.m_150930_(Items.f_42619_) || stack.m_150930_(Items.f_41939_)
                || stack.m_150930_(ModItems.ALFALFA.get()) || stack.m_150930_(ModItems.WILD_ALFALFA.get());
    }

    private static float getHealAmount(ItemStack stack) {
        // Alfalfa variants heal 4, carrot-type foods heal 2.
        if (stack.m_150930_(ModItems.ALFALFA.get()) || stack.m_150930_(ModItems.WILD_ALFALFA.get())) return 4f;
        if (stack.m_150930_(Items.f_42619_) || stack.m_150930_(Items.f_41939_)) return 2f;
        return 0f;
    }

    public static void openGear(Player player, PetRabbitEntity rabbit, RabbitTameData data) {
        if (player instanceof ServerPlayer serverPlayer) {
            // The rabbit's m_19879_ is written to the open-screen buffer and also passed to
            // BunnyArmorMenu, so the other side can identify the same rabbit.
            NetworkHooks.openScreen(serverPlayer, new SimpleMenuProvider(
                            (id, inventory, menuPlayer) -> new BunnyArmorMenu(id, inventory,
                                    new BunnyArmorContainer(rabbit, data), rabbit.m_19879_()),
                            Component.m_237115_("petrabbit.menu.bunny_armor")),
                    buffer -> buffer.writeInt(rabbit.m_19879_()));
        }
    }
}
