/*
 * Gives every living entity a timed armor penalty. Applying it stores a tick count and attaches a
 * -0.30 armor attribute modifier under a fixed UUID. Each server tick re-attaches the modifier if
 * it is missing and counts down, removing it when the count reaches zero. The count is saved in
 * entity data, and reading it back re-attaches the modifier, so the penalty survives a reload.
 */
package com.valbetor.petrabbit.mixin;

import com.valbetor.petrabbit.entity.BraveArmorBreakTarget;
import com.valbetor.petrabbit.util.ReadView;
import com.valbetor.petrabbit.util.WriteView;

import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2487;
import net.minecraft.class_5134;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1309.class)
public abstract class LivingEntityBraveArmorBreakMixin implements BraveArmorBreakTarget {
    @Unique
    private static final UUID PETRABBIT_BRAVE_ARMOR_BREAK_ID = UUID.fromString("c1cc7028-9dc3-4f89-8155-f770d58bf4ad");

    @Unique
    private static final String PETRABBIT_BRAVE_ARMOR_BREAK_TICKS_KEY = "PetRabbitBraveArmorBreakTicks";

    @Unique
    private int petrabbit$braveArmorBreakTicks;

    @Override
    public void petrabbit$applyBraveArmorBreak(int durationTicks) {
        // Negative durations clamp to 0. A new call replaces the remaining time rather than adding
        // to it.
        this.petrabbit$braveArmorBreakTicks = Math.max(0, durationTicks);
        if (this.petrabbit$braveArmorBreakTicks > 0) {
            this.petrabbit$ensureBraveArmorBreakModifier();
        }
    }

    @Unique
    private void petrabbit$ensureBraveArmorBreakModifier() {
        class_1309 living = (class_1309) (Object) this;
        class_1324 armor = living.method_5996(class_5134.field_23724);
        if (armor == null || armor.method_6199(PETRABBIT_BRAVE_ARMOR_BREAK_ID) != null) {
            return;
        }

        armor.method_26835(new class_1322(
                PETRABBIT_BRAVE_ARMOR_BREAK_ID,
                "Pet Bunny Brave armor break",
                -0.30D,
                class_1322.class_1323.field_6331
        ));
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void petrabbit$tickBraveArmorBreak(CallbackInfo ci) {
        class_1309 living = (class_1309) (Object) this;
        if (living.method_37908().method_8608()) {
            return;
        }

        if (this.petrabbit$braveArmorBreakTicks <= 0) {
            return;
        }

        this.petrabbit$ensureBraveArmorBreakModifier();
        this.petrabbit$braveArmorBreakTicks--;
        if (this.petrabbit$braveArmorBreakTicks > 0) {
            return;
        }

        class_1324 armor = living.method_5996(class_5134.field_23724);
        if (armor != null && armor.method_6199(PETRABBIT_BRAVE_ARMOR_BREAK_ID) != null) {
            armor.method_6200(PETRABBIT_BRAVE_ARMOR_BREAK_ID);
        }
    }

    @Inject(method = "writeCustomDataToNbt", at = @At("TAIL"))
    private void petrabbit$writeBraveArmorBreak(class_2487 nbt, CallbackInfo ci) {
        if (this.petrabbit$braveArmorBreakTicks > 0) {
            new WriteView(nbt).putInt(PETRABBIT_BRAVE_ARMOR_BREAK_TICKS_KEY, this.petrabbit$braveArmorBreakTicks);
        } else {
            // The key is removed at zero so a finished penalty leaves no saved count behind.
            nbt.method_10551(PETRABBIT_BRAVE_ARMOR_BREAK_TICKS_KEY);
        }
    }

    @Inject(method = "readCustomDataFromNbt", at = @At("TAIL"))
    private void petrabbit$readBraveArmorBreak(class_2487 nbt, CallbackInfo ci) {
        this.petrabbit$braveArmorBreakTicks = Math.max(0, new ReadView(nbt).getInt(PETRABBIT_BRAVE_ARMOR_BREAK_TICKS_KEY, 0));
        if (this.petrabbit$braveArmorBreakTicks > 0) {
            this.petrabbit$ensureBraveArmorBreakModifier();
        }
    }
}
