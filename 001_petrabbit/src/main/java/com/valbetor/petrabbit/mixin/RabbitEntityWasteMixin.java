/*
 * Makes ordinary adult rabbits, but not the mod's pet rabbits, place urine and poop blocks on
 * their own timers while the server's urine setting is on. Each timer counts down on the server
 * tick. When it is due, a block is placed at the rabbit's feet and new delays are drawn between
 * 12000 and 24000 ticks. The three counters are saved in entity data only after they have been set
 * up. A rabbit loaded without them gets fresh delays on its first tick.
 */
package com.valbetor.petrabbit.mixin;

import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.PetRabbitSettings;
import com.valbetor.petrabbit.registry.ModBlocks;
import com.valbetor.petrabbit.util.ReadView;
import com.valbetor.petrabbit.util.WriteView;

import net.minecraft.class_1463;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1463.class)
public abstract class RabbitEntityWasteMixin {
    @Unique
    private static final String PETRABBIT_URINE_TICKS_KEY = "PetBunnyUrineTicks";

    @Unique
    private static final String PETRABBIT_POOP_TICKS_KEY = "PetBunnyPoopTicks";

    @Unique
    private static final String PETRABBIT_CYCLE_TICKS_KEY = "PetBunnyWasteCycleTicks";

    @Unique
    private static final int PETRABBIT_MIN_WASTE_TICKS = 12_000;

    /**
     * nextInt(12001) is added to the minimum, so intervals run from 12000 to 24000 inclusive.
     */
    @Unique
    private static final int PETRABBIT_RANDOM_WASTE_TICKS = 12_000;

    @Unique
    private int petrabbit$urineTicks;

    @Unique
    private int petrabbit$poopTicks;

    @Unique
    private int petrabbit$wasteCycleTicks;

    @Unique
    private boolean petrabbit$wasteCooldownsInitialized;

    @Inject(method = "mobTick", at = @At("TAIL"))
    private void petrabbit$tickVanillaWaste(CallbackInfo ci) {
        class_1463 rabbit = (class_1463) (Object) this;
        if (!(rabbit.method_37908() instanceof class_3218 world)) {
            return;
        }
        if (rabbit instanceof PetRabbitEntity || rabbit.method_6109()) {
            return;
        }
        if (!PetRabbitSettings.get(world.method_8503()).isUrineEnabled()) {
            return;
        }

        // The first qualifying tick only sets up the timers; counting starts on the next tick.
        if (!this.petrabbit$wasteCooldownsInitialized) {
            this.petrabbit$resetWasteCooldowns(rabbit);
            return;
        }

        this.petrabbit$urineTicks--;
        this.petrabbit$poopTicks--;

        // Urine takes priority. If both timers are due on the same tick, only urine is placed and
        // the poop timer restarts at half the new cycle. Timers reset even when placement is
        // refused.
        if (this.petrabbit$urineTicks <= 0) {
            petrabbit$placeWaste(world, rabbit, ModBlocks.BUNNY_URINE.method_9564());
            this.petrabbit$resetAfterUrine(rabbit);
        } else if (this.petrabbit$poopTicks <= 0) {
            petrabbit$placeWaste(world, rabbit, ModBlocks.BUNNY_POOP.method_9564());
            this.petrabbit$resetAfterPoop(rabbit);
        }
    }

    @Inject(method = "writeCustomDataToNbt", at = @At("TAIL"))
    private void petrabbit$writeWasteData(class_2487 nbt, CallbackInfo ci) {
        // Nothing is written before setup, so such a rabbit draws new delays after loading.
        if (!this.petrabbit$wasteCooldownsInitialized) {
            return;
        }

        WriteView view = new WriteView(nbt);
        view.putInt(PETRABBIT_CYCLE_TICKS_KEY, this.petrabbit$wasteCycleTicks);
        view.putInt(PETRABBIT_URINE_TICKS_KEY, this.petrabbit$urineTicks);
        view.putInt(PETRABBIT_POOP_TICKS_KEY, this.petrabbit$poopTicks);
    }

    @Inject(method = "readCustomDataFromNbt", at = @At("TAIL"))
    private void petrabbit$readWasteData(class_2487 nbt, CallbackInfo ci) {
        ReadView view = new ReadView(nbt);
        // Counts as set up only if both timer keys exist; a missing cycle key reads as 0, which
        // makes resetAfterPoop draw a new interval.
        this.petrabbit$wasteCooldownsInitialized = view.getOptionalInt(PETRABBIT_URINE_TICKS_KEY).isPresent()
                && view.getOptionalInt(PETRABBIT_POOP_TICKS_KEY).isPresent();
        this.petrabbit$wasteCycleTicks = Math.max(0, view.getInt(PETRABBIT_CYCLE_TICKS_KEY, 0));
        this.petrabbit$urineTicks = Math.max(0, view.getInt(PETRABBIT_URINE_TICKS_KEY, 0));
        this.petrabbit$poopTicks = Math.max(0, view.getInt(PETRABBIT_POOP_TICKS_KEY, 0));
    }

    @Unique
    private void petrabbit$resetWasteCooldowns(class_1463 rabbit) {
        int cycle = petrabbit$nextWasteInterval(rabbit);
        this.petrabbit$wasteCooldownsInitialized = true;
        this.petrabbit$wasteCycleTicks = cycle;
        this.petrabbit$urineTicks = cycle;
        // For example, a cycle of 16000 gives urine at 16000 and poop at 24000.
        this.petrabbit$poopTicks = cycle + cycle / 2;
    }

    @Unique
    private void petrabbit$resetAfterUrine(class_1463 rabbit) {
        int cycle = petrabbit$nextWasteInterval(rabbit);
        this.petrabbit$wasteCooldownsInitialized = true;
        this.petrabbit$wasteCycleTicks = cycle;
        this.petrabbit$urineTicks = cycle;
        // For example, a cycle of 14000 after urine sets poop to 7000, and never below 1.
        this.petrabbit$poopTicks = Math.max(1, cycle / 2);
    }

    @Unique
    private void petrabbit$resetAfterPoop(class_1463 rabbit) {
        // The stored cycle is reused, while urine keeps its remaining time, raised to at least 1.
        int cycle = this.petrabbit$wasteCycleTicks > 0 ? this.petrabbit$wasteCycleTicks : petrabbit$nextWasteInterval(rabbit);
        this.petrabbit$wasteCooldownsInitialized = true;
        this.petrabbit$poopTicks = cycle;
        this.petrabbit$urineTicks = Math.max(1, this.petrabbit$urineTicks);
    }

    @Unique
    private static int petrabbit$nextWasteInterval(class_1463 rabbit) {
        return PETRABBIT_MIN_WASTE_TICKS + rabbit.method_6051().method_43048(PETRABBIT_RANDOM_WASTE_TICKS + 1);
    }

    @Unique
    private static void petrabbit$placeWaste(class_3218 world, class_1463 rabbit, class_2680 wasteState) {
        class_2338 pos = rabbit.method_24515();
        class_2680 current = world.method_8320(pos);
        // Waste is never placed on top of existing urine or poop.
        if (current.method_27852(ModBlocks.BUNNY_URINE) || current.method_27852(ModBlocks.BUNNY_POOP)) {
            return;
        }
        // The spot must be replaceable and must accept the waste state; flag 3 updates neighbours
        // and notifies clients.
        if (!current.method_45474() || !wasteState.method_26184(world, pos)) {
            return;
        }
        world.method_8652(pos, wasteState, 3);
    }
}
