/*
 * Routes a player's right-click on a pet rabbit or a BunnyPoopCleanerEntity to one action:
 * Starfluff binding, taming, secondary use, healing, backpack fitting, breeding or the gear menu.
 * onEntityInteract picks a helper in a fixed order, and the first matching branch returns. Each
 * helper cancels the event and sets a result when it handles the click. The rabbit state it reads
 * and changes is kept in RabbitTameData. After most changes it calls noteCommand and
 * SyncStarbondPacket.sendToTracking.
 */
package com.valbetor.petrabbit.handler;

import com.valbetor.petrabbit.advancement.RabbitTameTrigger;
import com.valbetor.petrabbit.config.RabbitConfig;
import com.valbetor.petrabbit.entity.BunnyIndex;
import com.valbetor.petrabbit.entity.BunnyPoopCleanerEntity;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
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

/**
 * The static handler methods are registered on the FORGE event bus for the petrabbit mod id.
 */
@Mod.EventBusSubscriber(modid = "petrabbit", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class InteractionHandler {

    // HIGH priority: handled interactions cancel the event and set a cancellation result.
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        Player player = event.getEntity();

        // A cleaner target always returns here, even when the click is not a Starfluff bind, and
        // the event is then left uncancelled for other handlers.
        if (event.getTarget() instanceof BunnyPoopCleanerEntity cleaner) {
            if (player.m_36341_() && hasStarfluffTuft(player)) {
                // On the f_46443_ side the click is only claimed with SUCCESS; the bind itself
                // runs where f_46443_ is false.
                if (player.m_9236_().f_46443_) {
                    event.setCanceled(true);
                    event.setCancellationResult(InteractionResult.SUCCESS);
                } else {
                    handleStarfluffCleanerBind(event, cleaner, player);
                }
            }
            return;
        }

        if (!(event.getTarget() instanceof PetRabbitEntity rabbit)) return;

        // A Starfluff click with m_36341_ is claimed on the f_46443_ side and then handled further
        // down. Every other click stops here on that side, so everything below runs only where
        // f_46443_ is false.
        if (player.m_36341_() && hasStarfluffTuft(player)) {
            if (player.m_9236_().f_46443_) {
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
                return;
            }
        } else {
            if (player.m_9236_().f_46443_) return;
        }

        ItemStack held = player.m_21120_(event.getHand());
        RabbitTameData data = RabbitTameData.get(rabbit);

        // A rabbit with no RabbitTameData attached is left to default handling.
        if (data == null) return;

        // ── Taming ────────────────────────────────
        if (!data.isTamed()) {
            handleTame(event, rabbit, player, data, held);
            return;
        }

        // This is checked before handleSecondaryUse, so holding a Starfluff tuft in either hand
        // overrides crop boost, attack toggling and mode cycling.
        if (player.m_36341_() && hasStarfluffTuft(player)) {
            handleStarfluffBind(event, rabbit, player, data);
            return;
        }

        // ── Shift right-click: crop boost, attack toggle, mode cycling ────────
        if (player.m_36341_()) {
            handleSecondaryUse(event, rabbit, player, data, held);
            return;
        }

        // ── Right-click: heal, equip backpack, breed, or open gear menu ──────────────────────
        if (tryHeal(event, rabbit, player, data, held)) return;
        if (tryEquipBackpack(event, rabbit, player, data, held)) return;
        if (tryBreed(event, rabbit, player, data, held)) return;

        // Main-hand right-click opens the gear menu, unless the held item is
        // reserved for other rabbit interactions.
        if (event.getHand() == InteractionHand.MAIN_HAND
                && !isReservedRabbitUseItem(rabbit, held)) {
            // The event is consumed before the owner check, so a non-owner's click is still
            // consumed. A non-owner in m_7500_ mode gets neither a message nor the menu.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.CONSUME);
            if (!data.isOwner(player)) {
                if (!player.m_7500_()) {
                    player.m_5661_(Component.m_237115_("petrabbit.message.not_owner"), true);
                }
                return;
            }
            openGear(player, rabbit, data);
        }
    }

    /**
     * Either hand counts, so a tuft held only in the off-hand still enables binding.
     */
    private static boolean hasStarfluffTuft(Player player) {
        return StarfluffTuftItem.isStarfluff(player.m_21205_())
                || StarfluffTuftItem.isStarfluff(player.m_21206_());
    }

    private static void handleStarfluffBind(PlayerInteractEvent.EntityInteract event,
                                            PetRabbitEntity rabbit,
                                            Player player,
                                            RabbitTameData data) {
        ItemStack main = player.m_21205_();
        // The main hand wins when both hands hold a tuft; otherwise the off-hand stack is the one
        // passed to bindOrUnbind.
        InteractionHand activeHand = StarfluffTuftItem.isStarfluff(main)
                ? InteractionHand.MAIN_HAND
                : InteractionHand.OFF_HAND;
        // Both the main-hand and off-hand events are cancelled, so neither falls through to other
        // handlers, even though only the main-hand one acts.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.CONSUME);

        // A single Shift-right-click creates both main-hand and off-hand interact
        // events. Handle only the main-hand event so unbinding cannot be
        // immediately undone by the second event.
        if (event.getHand() == InteractionHand.OFF_HAND) return;

        // Binding needs the ServerPlayer form; any other Player subtype leaves the event cancelled
        // with no change.
        if (player instanceof ServerPlayer serverPlayer) {
            StarfluffTuftItem.bindOrUnbind(player.m_21120_(activeHand), serverPlayer, rabbit, data);
        }
    }

    private static void handleStarfluffCleanerBind(PlayerInteractEvent.EntityInteract event,
                                                   BunnyPoopCleanerEntity cleaner,
                                                   Player player) {
        ItemStack main = player.m_21205_();
        InteractionHand activeHand = StarfluffTuftItem.isStarfluff(main)
                ? InteractionHand.MAIN_HAND
                : InteractionHand.OFF_HAND;
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.CONSUME);
        // Same main-hand-only rule as handleStarfluffBind, so one click cannot bind and then
        // immediately unbind the cleaner.
        if (event.getHand() == InteractionHand.OFF_HAND) return;

        if (player instanceof ServerPlayer serverPlayer) {
            StarfluffTuftItem.bindOrUnbindCleaner(player.m_21120_(activeHand), serverPlayer, cleaner);
        }
    }

    private static void handleTame(PlayerInteractEvent.EntityInteract event,
                                   PetRabbitEntity rabbit,
                                   Player player,
                                   RabbitTameData data,
                                   ItemStack held) {
        float chance = getTameChance(held);
        // Items with no tame chance are ignored and the event stays uncancelled, so other handlers
        // can use them.
        if (chance <= 0.0f) return;

        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.CONSUME);

        // The item is used up before the roll, so a failed attempt still costs one item, except in
        // m_7500_ mode.
        if (!player.m_7500_()) held.m_41774_(1);

        // In m_7500_ mode taming always succeeds. Otherwise the random float must be below chance:
        // with 0.30, a draw of 0.25 tames and 0.31 fails. This path has no hand check, so each
        // hand's event may make its own attempt with its own held stack.
        if (player.m_7500_() || player.m_217043_().m_188501_() < chance) {
            // setTamed comes first and ensurePersonality second, because the CURIOUS check below
            // reads the personality just assigned.
            data.setTamed(true, player);
            BabyRabbitHandler.ensurePersonality(rabbit, data);
            data.setAttackMode(true); // hostile to mobs immediately
            // New curious rabbits start a cooldown before first treasure hunt
            if (data.getPersonality() == RabbitTameData.RabbitPersonality.CURIOUS) {
                TreasureHandler.startTreasureCooldown(rabbit, data);
            }
            // New pets start in STAY, which tryBreed refuses, so the owner must cycle the mode
            // before breeding.
            data.setMode(RabbitTameData.PetMode.STAY);
            data.ensurePetName(rabbit);
            BunnyIndex.get(player.m_20194_()).update(rabbit, data);
            SyncStarbondPacket.sendToTracking(rabbit, data);
            FollowHandler.setupAI(rabbit);
            // applyStats runs before health is set, so the rabbit is filled to the max health from
            // the freshly applied data.
            RabbitConfig.applyStats(rabbit, data);
            rabbit.m_21153_(data.getMaxHealth());
            rabbit.m_5496_(SoundEvents.f_12297_, 1.0f, 1.0f);
            if (player.m_9236_() instanceof ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_123750_, rabbit.m_20185_(), rabbit.m_20186_() + rabbit.m_20206_(), rabbit.m_20189_(), 7, 0.3, 0.3, 0.3, 0.0);
            }
            player.m_5661_(
                    Component.m_237115_("petrabbit.message.tamed")
                            .m_130946_(" - ")
                            .m_7220_(Component.m_237115_("petrabbit.message.personality." + data.getPersonality().name().toLowerCase(Locale.ROOT))),
                    true);
            player.m_5661_(Component.m_237115_("petrabbit.message.hint"), false);
            // The cast holds on the path that reaches here, because this code only runs where
            // f_46443_ is false.
            RabbitTameTrigger.trigger((ServerPlayer) player);
        } else {
            rabbit.m_5496_(SoundEvents.f_12353_, 0.5f, 1.0f);
            if (player.m_9236_() instanceof ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_123762_, rabbit.m_20185_(), rabbit.m_20186_() + rabbit.m_20206_() * 0.5, rabbit.m_20189_(), 5, 0.2, 0.2, 0.2, 0.01);
            }
            player.m_5661_(Component.m_237115_("petrabbit.message.escaped"), true);
        }
    }

    private static void handleSecondaryUse(PlayerInteractEvent.EntityInteract event,
                                           PetRabbitEntity rabbit,
                                           Player player,
                                           RabbitTameData data,
                                           ItemStack held) {
        // Prevent off-hand from double-firing
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.CONSUME);
            return;
        }
        // A non-owner outside m_7500_ gets the event cancelled but no cancellation result set. A
        // non-owner in m_7500_ mode returns with the event untouched.
        if (!data.isOwner(player)) {
            if (!player.m_7500_()) {
                event.setCanceled(true);
                player.m_5661_(Component.m_237115_("petrabbit.message.not_owner"), true);
            }
            return;
        }
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.CONSUME);

        // Lazy rabbit: shift-use with a crop-boost item toggles crop boost
        if (data.getPersonality() == RabbitTameData.RabbitPersonality.LAZY
                && (held.m_150930_(Items.f_42619_) || held.m_150930_(Items.f_41939_))) {
            boolean enabled = !data.canBoostCrops();
            data.setCropBoost(enabled);
            data.noteCommand();
            SyncStarbondPacket.sendToTracking(rabbit, data);
            // The pitch tells the two states apart: 1.5 when the feature is turned on, 0.8 when it
            // is turned off.
            rabbit.m_5496_(SoundEvents.f_12297_, 0.8f,
                    enabled ? 1.5f : 0.8f);
            player.m_5661_(
                    Component.m_237115_(enabled ? "petrabbit.message.cropboost.on"
                                                : "petrabbit.message.cropboost.off"),
                    true);
            return;
        }

        // Shift-use with an attack toggle item: toggle attack mode
        if (isAttackToggleItem(held)) {
            boolean atk = !data.isAttackMode();
            data.setAttackMode(atk);
            data.noteCommand();
            SyncStarbondPacket.sendToTracking(rabbit, data);
            rabbit.m_5496_(SoundEvents.f_12297_, 0.8f, atk ? 1.5f : 0.8f);
            player.m_5661_(
                    Component.m_237115_(atk ? "petrabbit.message.attack.on"
                                            : "petrabbit.message.attack.off"),
                    true);
            return;
        }

        // Otherwise shift-right-click cycles to the next mode.
        RabbitTameData.PetMode newMode = data.nextMode();
        data.noteCommand();
        SyncStarbondPacket.sendToTracking(rabbit, data);
        rabbit.m_5496_(SoundEvents.f_12297_, 0.8f, 1.2f);
        String msgKey = switch (newMode) {
            case FREE   -> "petrabbit.message.mode.free";
            case FOLLOW -> "petrabbit.message.mode.follow";
            case STAY   -> "petrabbit.message.mode.stay";
        };
        player.m_5661_(Component.m_237115_(msgKey), true);
    }

    /** Heal the rabbit with a health item. Returns true if healing occurred. */
    private static boolean tryHeal(PlayerInteractEvent.EntityInteract event,
                                   PetRabbitEntity rabbit,
                                   Player player,
                                   RabbitTameData data,
                                   ItemStack held) {
        // tryHeal has no hand check, so either hand's event can heal with its own held stack.
        if (!isHealingItem(held)) return false;
        if (!data.isOwner(player)) return false;
        // A rabbit at or above max health is not fed, so no item is spent.
        if (rabbit.m_21223_() >= rabbit.m_21233_()) return false;

        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.CONSUME);

        // The Item is captured before m_41774_ shrinks the stack, because a stack of one may no
        // longer report its item afterwards.
        Item item = held.m_41720_();
        float heal = getHealAmount(held);

        if (!player.m_7500_()) held.m_41774_(1);
        float beforeHeal = rabbit.m_21223_();
        rabbit.m_5634_(heal);
        // StarbondHandler gets the health change actually measured before and after m_5634_, not
        // the nominal amount from getHealAmount.
        com.valbetor.petrabbit.handler.StarbondHandler.recordHeal(rabbit, data, rabbit.m_21223_() - beforeHeal);
        data.noteCommand();

        rabbit.m_5496_(SoundEvents.f_12297_, 0.8f, 1.4f);
        player.m_36246_(Stats.f_12982_.m_12902_(item));
        if (player.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123750_, rabbit.m_20185_(), rabbit.m_20186_() + rabbit.m_20206_(),
                    rabbit.m_20189_(), 4, 0.2, 0.2, 0.2, 0.0);
        }
        return true;
    }

    /** Equip a backpack. Returns true if equipping was attempted. */
    private static boolean tryEquipBackpack(PlayerInteractEvent.EntityInteract event,
                                            PetRabbitEntity rabbit,
                                            Player player,
                                            RabbitTameData data,
                                            ItemStack held) {
        // Only the main hand fits a backpack. An off-hand backpack falls through, and
        // isReservedRabbitUseItem then stops it from opening the menu.
        if (event.getHand() != InteractionHand.MAIN_HAND) return false;
        if (!held.m_150930_(ModItems.BUNNY_BACKPACK.get())) return false;

        // Returns true and consumes the click whenever a backpack is held, even when a non-owner
        // clicks or a backpack is already fitted. In those cases nothing changes.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.CONSUME);
        if (!data.isOwner(player)) {
            if (!player.m_7500_()) player.m_5661_(Component.m_237115_("petrabbit.message.not_owner"), true);
        } else if (!data.hasBackpack()) {
            // A one-item copy is stored before the held stack shrinks, so the stored backpack
            // keeps the held item's data and is not tied to the player's stack.
            ItemStack backpack = held.m_41777_();
            backpack.m_41764_(1);
            data.setBackpack(backpack);
            rabbit.syncBackpackState();
            data.noteCommand();
            if (!player.m_7500_()) held.m_41774_(1);
            rabbit.m_5496_(SoundEvents.f_11678_, 0.8f, 1.2f);
            player.m_36246_(Stats.f_12982_.m_12902_(backpack.m_41720_()));
        }
        return true;
    }

    /** Start a breeding attempt with the breeding item. Returns true if attempted. */
    private static boolean tryBreed(PlayerInteractEvent.EntityInteract event,
                                    PetRabbitEntity rabbit,
                                    Player player,
                                    RabbitTameData data,
                                    ItemStack held) {
        // Like tryEquipBackpack, this claims the click for any Items.f_42677_ stack, whether or
        // not breeding can start.
        if (!held.m_150930_(Items.f_42677_)) return false;

        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.CONSUME);
        if (!data.isOwner(player)) {
            if (!player.m_7500_()) player.m_5661_(Component.m_237115_("petrabbit.message.not_owner"), true);
        } else if (data.getMode() != RabbitTameData.PetMode.STAY
                && !rabbit.m_6162_()
                && rabbit.m_5957_()) {
            if (!player.m_7500_()) held.m_41774_(1);
            rabbit.m_27595_(player);
            data.noteCommand();
            rabbit.m_5496_(SoundEvents.f_12297_, 0.8f, 1.2f);
            player.m_36246_(Stats.f_12982_.m_12902_(Items.f_42677_));
        }
        return true;
    }

    /**
     * Only these two items can tame, each with a 30% chance. A return of 0 tells handleTame to
     * ignore the click.
     */
    private static float getTameChance(ItemStack stack) {
        if (stack.m_150930_(Items.f_41939_)) return 0.30f;
        if (stack.m_150930_(Items.f_42619_)) return 0.30f;
        return 0f;
    }

    /** Items that can toggle the rabbit's aggressive/attack mode (crop boost is lazy-only). */
    private static boolean isAttackToggleItem(ItemStack stack) {
        // Every item here is also reserved, so holding one never opens the gear menu.
        return stack.m_150930_(Items.f_42619_) || stack.m_150930_(Items.f_41939_) || stack.m_150930_(Items.f_42677_);
    }

    private static boolean isHealingItem(ItemStack stack) {
        return stack.m_150930_(Items.f_42619_) || stack.m_150930_(Items.f_41939_)
                || stack.m_150930_(ModItems.ALFALFA.get()) || stack.m_150930_(ModItems.WILD_ALFALFA.get());
    }

    private static boolean isReservedRabbitUseItem(PetRabbitEntity rabbit, ItemStack stack) {
        // An empty hand is never reserved, which is how a plain right-click by the owner opens the
        // gear menu.
        if (stack.m_41619_()) return false;
        if (isHealingItem(stack) || isAttackToggleItem(stack)) return true;
        if (stack.m_150930_(ModItems.BUNNY_BACKPACK.get())) return true;
        // The entity's own m_6898_ check and m_41614_ also reserve a stack, in addition to the
        // fixed items above.
        if (rabbit.m_6898_(stack)) return true;
        if (stack.m_41614_()) return true;
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (key == null) return false;
        String path = key.m_135815_();
        // The test is a substring match on the registry path, so any path containing a listed
        // word, such as "golden_carrot", is reserved.
        return path.contains("carrot")
                || path.contains("dandelion")
                || path.contains("alfalfa")
                || path.contains("clover")
                || path.contains("grass")
                || path.contains("hay")
                || path.contains("forage")
                || path.contains("herb")
                || path.contains("lettuce")
                || path.contains("cabbage");
    }

    private static float getHealAmount(ItemStack stack) {
        if (stack.m_150930_(ModItems.ALFALFA.get())) return 4.0f;       // 2 hearts
        if (stack.m_150930_(ModItems.WILD_ALFALFA.get())) return 4.0f;  // 2 hearts
        if (stack.m_150930_(Items.f_42619_)) return 2.0f;            // 1 heart
        if (stack.m_150930_(Items.f_41939_)) return 2.0f;
        // tryHeal calls this only after isHealingItem passes, so the 0 fallback is not reached
        // from there.
        return 0;
    }

    private static void openGear(Player player, PetRabbitEntity rabbit, RabbitTameData data) {
        if (player instanceof ServerPlayer sp) {
            // The menu is built from a fresh BunnyArmorContainer over this rabbit and its data.
            // The screen-open buffer carries rabbit.m_19879_() so the screen can be paired with
            // this rabbit. Non-ServerPlayer callers get no screen.
            NetworkHooks.openScreen(sp,
                    new SimpleMenuProvider(
                            (id, inv, plr) -> new BunnyArmorMenu(id, inv, new BunnyArmorContainer(rabbit, data)),
                            Component.m_237115_("petrabbit.menu.bunny_armor")
                    ),
                    buf -> buf.writeInt(rabbit.m_19879_())
            );
        }
    }

}
