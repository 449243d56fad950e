/*
 * Drops fur from pet rabbits of certain types on a timer and lets players shear them early. On
 * each server-side living tick, an eligible rabbit counts down a tick value stored in its
 * persistent NBT, drops its fur item at zero and starts a new interval. tryShear reads the same
 * two tags and allows shearing once at least half of the current interval has passed. Intervals
 * are random and scaled by season when the sereneseasons mod is present.
 */
package com.valbetor.petrabbit.handler;

import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.PetRabbitSettings;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.valbetor.petrabbit.registry.ModEntities;
import com.valbetor.petrabbit.registry.ModItems;

import java.lang.reflect.Method;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "petrabbit", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BunnySheddingHandler {

    private static final String SHED_TICKS_TAG = "PetBunnyFurShedTicks";
    private static final String SHED_TOTAL_TICKS_TAG = "PetBunnyFurShedTotalTicks";

    // 掉毛间隔：7.5~15分钟，按 20 tick/秒。
    private static final int MIN_SHED_TICKS = 9_000;
    /**
     * The random part added to MIN_SHED_TICKS, giving base intervals of 9000 to 18000 ticks before
     * the season multiplier.
     */
    private static final int RANDOM_SHED_TICKS = 9_000;

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        // Skipped on the client, for m_6162_ rabbits, when the server's fur drop setting is off,
        // and for types with no fur.
        if (!(event.getEntity() instanceof PetRabbitEntity bunny)) return;
        if (bunny.m_9236_().f_46443_) return;
        if (bunny.m_6162_()) return;
        if (bunny.m_20194_() != null && !PetRabbitSettings.get(bunny.m_20194_()).isFurDropsEnabled()) return;

        FurType furType = furTypeFor(bunny);
        if (furType == null) return;

        CompoundTag data = bunny.getPersistentData();

        // 3 = int 类型的 NBT 标签
        if (!data.m_128425_(SHED_TICKS_TAG, 3) || !data.m_128425_(SHED_TOTAL_TICKS_TAG, 3)) {
            // A rabbit without both tags, for example on its first tick, gets a fresh interval and
            // starts counting on the next tick.
            resetShedCooldown(bunny);
            return;
        }

        // The value is decremented before the check, so a stored 1 drops fur on this tick.
        int ticks = data.m_128451_(SHED_TICKS_TAG) - 1;

        if (ticks <= 0) {
            bunny.m_19983_(new ItemStack(furType.item().get()));
            resetShedCooldown(bunny);
            return;
        }

        data.m_128405_(SHED_TICKS_TAG, ticks);
    }

    /**
     * Returns PASS when the held item is not Items.f_42574_ or the rabbit has no fur, leaving the
     * interaction to other handlers. The client only gets SUCCESS. On the server, refusals return
     * CONSUME with a message, and a successful shear drops fur, awards 10 starbond points and
     * restarts the interval.
     */
    public static InteractionResult tryShear(PetRabbitEntity rabbit, Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        FurType furType = furTypeFor(rabbit);
        if (!held.m_150930_(Items.f_42574_) || furType == null) return InteractionResult.PASS;
        if (rabbit.m_9236_().f_46443_) return InteractionResult.SUCCESS;

        RabbitTameData ownerData = RabbitTameData.get(rabbit);
        // Untamed rabbits, or rabbits without tame data, can be sheared by anyone.
        if (ownerData != null && ownerData.isTamed() && !ownerData.isOwner(player)) {
            player.m_5661_(
                    Component.m_237115_("petrabbit.message.not_owner"),
                    true
            );
            return InteractionResult.CONSUME;
        }

        if (rabbit.m_6162_()) {
            player.m_5661_(
                    Component.m_237115_("petrabbit.message.shear.too_young"),
                    true
            );
            return InteractionResult.CONSUME;
        }

        CompoundTag data = rabbit.getPersistentData();
        if (!data.m_128425_(SHED_TICKS_TAG, 3) || !data.m_128425_(SHED_TOTAL_TICKS_TAG, 3)) {
            resetShedCooldown(rabbit);
        }
        int totalTicks = Math.max(1, data.m_128451_(SHED_TOTAL_TICKS_TAG));
        int remainingTicks = Math.max(0, data.m_128451_(SHED_TICKS_TAG));
        // With a total of 12000, a remaining count of 6001 is refused, while 6000 or less allows
        // shearing.
        if (remainingTicks > totalTicks / 2) {
            player.m_5661_(
                    Component.m_237115_("petrabbit.message.shear.not_ready"),
                    true
            );
            return InteractionResult.CONSUME;
        }

        rabbit.m_19983_(new ItemStack(furType.item().get()));
        rabbit.m_9236_().m_5594_(null, rabbit.m_20183_(), SoundEvents.f_12344_, SoundSource.PLAYERS, 1.0F, 1.0F);
        player.m_36246_(Stats.f_12982_.m_12902_(Items.f_42574_));
        StarbondHandler.award(rabbit, RabbitTameData.get(rabbit), 10, "shear");

        // The item is damaged only when the player's f_35937_ ability flag is off.
        if (!player.m_150110_().f_35937_) {
            held.m_41622_(1, player, p -> p.m_21190_(hand));
        }

        // Shearing restarts the full interval, so a sheared rabbit does not also shed soon after.
        resetShedCooldown(rabbit);
        return InteractionResult.CONSUME;
    }

    private static void resetShedCooldown(PetRabbitEntity bunny) {
        int totalTicks = nextShedInterval(bunny);
        CompoundTag data = bunny.getPersistentData();
        data.m_128405_(SHED_TOTAL_TICKS_TAG, totalTicks);
        data.m_128405_(SHED_TICKS_TAG, totalTicks);
    }

    private static int nextShedInterval(PetRabbitEntity bunny) {
        // Adds 1 to RANDOM_SHED_TICKS so the maximum 18000 can be reached; in winter, a base of
        // 12000 becomes 24000, and the result is at least 20.
        int baseTicks = MIN_SHED_TICKS + bunny.m_217043_().m_188503_(RANDOM_SHED_TICKS + 1);
        return Math.max(20, (int) Math.round(baseTicks * seasonIntervalMultiplier(bunny.m_9236_())));
    }

    /**
     * Returns null for any other entity type, which turns off both shedding and shearing for that
     * rabbit.
     */
    private static FurType furTypeFor(PetRabbitEntity bunny) {
        EntityType<?> type = bunny.m_6095_();
        if (type == ModEntities.BLACK_PET_RABBIT.get()) return FurType.BLACK;
        if (type == ModEntities.BLUE_PET_RABBIT.get()) return FurType.BLUE;
        if (type == ModEntities.YELLOW_PET_RABBIT.get()
                || type == ModEntities.YELLOW_GRAY_PET_RABBIT.get()
                || type == ModEntities.GOLDEN_PET_RABBIT.get()) {
            return FurType.YELLOW;
        }
        if (type == ModEntities.PET_RABBIT.get()
                || type == ModEntities.SMALL_WHITE_PET_RABBIT.get()
                || type == ModEntities.WHITE_GRAY_PET_RABBIT.get()) {
            return FurType.WHITE;
        }
        return null;
    }

    /**
     * Reads the season through reflection, so the mod is needed only at runtime. Summer halves the
     * interval, winter doubles it, and any other season, a null state or any failure gives 1.0.
     */
    private static double seasonIntervalMultiplier(Level level) {
        if (!ModList.get().isLoaded("sereneseasons")) {
            return 1.0;
        }
        try {
            Class<?> helper = Class.forName("sereneseasons.api.season.SeasonHelper");
            Method getState = helper.getMethod("getSeasonState", Level.class);
            Object state = getState.invoke(null, level);
            if (state == null) return 1.0;
            Object season = state.getClass().getMethod("getSeason").invoke(state);
            if (!(season instanceof Enum<?> seasonEnum)) return 1.0;
            return switch (seasonEnum.name()) {
                case "SUMMER" -> 0.5;
                case "WINTER" -> 2.0;
                default -> 1.0;
            };
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return 1.0;
        }
    }

    /**
     * Each constant holds a registry reference that is resolved with get() only when the fur item
     * is dropped.
     */
    private enum FurType {
        BLACK(ModItems.BLACK_BUNNY_FUR),
        WHITE(ModItems.WHITE_BUNNY_FUR),
        BLUE(ModItems.BLUE_BUNNY_FUR),
        YELLOW(ModItems.YELLOW_BUNNY_FUR);

        private final RegistryObject<Item> item;

        FurType(RegistryObject<Item> item) {
            this.item = item;
        }

        RegistryObject<Item> item() {
            return item;
        }
    }
}
