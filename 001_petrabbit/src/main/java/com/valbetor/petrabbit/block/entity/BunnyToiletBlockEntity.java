/*
 * Holds a rabbit toilet's contents: a stack of BUNNY_POOP items and a urine counter, each kept
 * between 0 and CAPACITY. The stack is shown as slot 0 of a one-slot container, and the counter as
 * index 0 of the properties object. Both are passed to BunnyToiletScreenHandler when the menu
 * opens, and the block position is written to the opening buffer. Every change goes through
 * method_5431, which first forces the stack back to empty or to a valid BUNNY_POOP count, then
 * saves and runs the world update. Contents persist under the Poop and Urine keys.
 */
package com.valbetor.petrabbit.block.entity;

import com.valbetor.petrabbit.registry.ModBlockEntities;
import com.valbetor.petrabbit.registry.ModItems;
import com.valbetor.petrabbit.screen.BunnyToiletScreenHandler;
import com.valbetor.petrabbit.util.ReadView;
import com.valbetor.petrabbit.util.WriteView;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1263;
import net.minecraft.class_1264;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3913;

public class BunnyToiletBlockEntity extends class_2586 implements class_1263, ExtendedScreenHandlerFactory {
    /**
     * Limit shared by the poop stack count and the urine level.
     */
    public static final int CAPACITY = 64;
    private static final String POOP_KEY = "Poop";
    private static final String URINE_KEY = "Urine";

    private class_1799 poopStack = class_1799.field_8037;
    private int urine;

    /**
     * One-entry view of urine for the screen. Reads of any other index give 0, writes to other
     * indices are ignored, and writes to index 0 are clamped by setUrine.
     */
    private final class_3913 properties = new class_3913() {
        @Override
        public int method_17390(int index) {
            return index == 0 ? urine : 0;
        }

        @Override
        public void method_17391(int index, int value) {
            if (index == 0) {
                setUrine(value);
            }
        }

        @Override
        public int method_17389() {
            return 1;
        }
    };

    public BunnyToiletBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.BUNNY_TOILET, pos, state);
    }

    public int getPoopCount() {
        return poopStack.method_7947();
    }

    public int getUrine() {
        return urine;
    }

    public void setUrine(int value) {
        // Clamps into 0..CAPACITY, so setUrine(70) stores 64 and setUrine(-3) stores 0.
        urine = Math.max(0, Math.min(CAPACITY, value));
        markUpdated();
    }

    public boolean canAddPoop() {
        return poopStack.method_7947() < CAPACITY;
    }

    public boolean canAddUrine() {
        return urine < CAPACITY;
    }

    public boolean addPoop() {
        if (!canAddPoop()) return false;
        // An empty stack is not grown in place; the first item creates a new one-item stack
        // instead.
        if (poopStack.method_7960()) {
            poopStack = new class_1799(ModItems.BUNNY_POOP);
        } else {
            poopStack.method_7933(1);
        }
        markUpdated();
        return true;
    }

    public boolean addUrine() {
        if (!canAddUrine()) return false;
        urine++;
        markUpdated();
        return true;
    }

    /**
     * Removes one unit per call and refuses at zero. With urine at 1, one call leaves 0 and the
     * next returns false.
     */
    public boolean takeUrineBottle() {
        if (urine <= 0) return false;
        urine--;
        markUpdated();
        return true;
    }

    public void dropStoredPoop(class_1937 world, class_2338 pos) {
        // Each pass splits off up to CAPACITY items and drops them at the block centre. Because
        // method_5431 keeps the count at or below CAPACITY, this is normally a single pass.
        while (!poopStack.method_7960()) {
            int count = Math.min(CAPACITY, poopStack.method_7947());
            class_1799 dropped = poopStack.method_7971(count);
            class_1264.method_5449(world, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, dropped);
        }
        poopStack = class_1799.field_8037;
        markUpdated();
    }

    public class_3913 getProperties() {
        return properties;
    }

    @Override
    public int method_5439() {
        return 1;
    }

    @Override
    public boolean method_5442() {
        return poopStack.method_7960();
    }

    @Override
    public class_1799 method_5438(int slot) {
        return slot == 0 ? poopStack : class_1799.field_8037;
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        // A slot other than 0, an empty stack, or an amount of zero or less removes nothing and
        // skips the update.
        if (slot != 0 || poopStack.method_7960() || amount <= 0) {
            return class_1799.field_8037;
        }
        class_1799 removed = poopStack.method_7971(amount);
        // An emptied stack is replaced by the shared empty constant, the same value the other
        // checks and resets use.
        if (poopStack.method_7960()) {
            poopStack = class_1799.field_8037;
        }
        markUpdated();
        return removed;
    }

    @Override
    public class_1799 method_5441(int slot) {
        if (slot != 0 || poopStack.method_7960()) {
            return class_1799.field_8037;
        }
        class_1799 removed = poopStack;
        poopStack = class_1799.field_8037;
        markUpdated();
        return removed;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        if (slot != 0) {
            return;
        }
        // Only non-empty BUNNY_POOP stacks are accepted, and anything else empties the slot. The
        // stored stack is a copy of the caller's, and a count above CAPACITY is cut to it, so 80
        // becomes 64.
        if (stack.method_31574(ModItems.BUNNY_POOP) && !stack.method_7960()) {
            poopStack = stack.method_7972();
            poopStack.method_7939(Math.min(CAPACITY, poopStack.method_7947()));
        } else {
            poopStack = class_1799.field_8037;
        }
        markUpdated();
    }

    @Override
    public void method_5431() {
        // This normalization runs on every update, before anything is saved. A stack whose item is
        // not BUNNY_POOP, or whose count fell to 0, becomes empty, and a count of 70 is cut to 64.
        if (!poopStack.method_31574(ModItems.BUNNY_POOP) || poopStack.method_7947() <= 0) {
            poopStack = class_1799.field_8037;
        } else if (poopStack.method_7947() > CAPACITY) {
            poopStack.method_7939(CAPACITY);
        }

        super.method_5431();
        if (field_11863 != null) {
            class_2680 state = method_11010();
            field_11863.method_8413(field_11867, state, state, 3);
        }
    }

    @Override
    public boolean method_5443(class_1657 player) {
        // Usable only while method_8321 at field_11867 returns this exact instance and method_5707
        // to that position's method_46558 is at most 64.0.
        return field_11863 != null
                && field_11863.method_8321(field_11867) == this
                && player.method_5707(field_11867.method_46558()) <= 64.0D;
    }

    @Override
    public void method_5448() {
        // Clearing empties only the poop stack; urine stays as it is.
        poopStack = class_1799.field_8037;
        markUpdated();
    }

    @Override
    public void writeScreenOpeningData(class_3222 player, class_2540 buf) {
        buf.method_10807(field_11867);
    }

    @Override
    public class_2561 method_5476() {
        return class_2561.method_43471("petrabbit.menu.bunny_toilet");
    }

    @Override
    public class_1703 createMenu(int syncId, class_1661 inventory, class_1657 player) {
        return new BunnyToiletScreenHandler(syncId, inventory, this, properties, field_11867);
    }

    private void markUpdated() {
        method_5431();
    }

    @Override
    public void method_11014(class_2487 nbt) {
        super.method_11014(nbt);
        // Type 10 is a compound tag holding a full stack, and it gets the same item and count
        // checks as method_5431. Otherwise Poop is read as a plain integer count, clamped, and
        // turned into a new stack.
        if (nbt.method_10573(POOP_KEY, 10)) {
            poopStack = class_1799.method_7915(nbt.method_10562(POOP_KEY));
            if (!poopStack.method_31574(ModItems.BUNNY_POOP) || poopStack.method_7960()) {
                poopStack = class_1799.field_8037;
            } else if (poopStack.method_7947() > CAPACITY) {
                poopStack.method_7939(CAPACITY);
            }
        } else {
            ReadView view = new ReadView(nbt);
            int count = Math.max(0, Math.min(CAPACITY, view.getInt(POOP_KEY, 0)));
            poopStack = count <= 0 ? class_1799.field_8037 : new class_1799(ModItems.BUNNY_POOP, count);
        }
        ReadView view = new ReadView(nbt);
        // Urine is clamped on load as well, so a stored 100 becomes 64 and a missing key gives 0.
        urine = Math.max(0, Math.min(CAPACITY, view.getInt(URINE_KEY, 0)));
    }

    @Override
    protected void method_11007(class_2487 nbt) {
        super.method_11007(nbt);
        WriteView view = new WriteView(nbt);
        // An empty stack writes no Poop key. On load that reads back as count 0, which gives an
        // empty stack again.
        if (!poopStack.method_7960()) {
            nbt.method_10566(POOP_KEY, poopStack.method_7953(new class_2487()));
        }
        view.putInt(URINE_KEY, urine);
    }

    @Override
    public class_2596<class_2602> method_38235() {
        return (class_2596) class_2622.method_38585(this);
    }

    @Override
    public class_2487 method_16887() {
        return method_38244();
    }
}
