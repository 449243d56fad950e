/*
 * Keeps one hutch's binding: the owner's and rabbit's UUIDs, a display name, and the UUID of the
 * rabbit currently inside. These are saved and loaded under the four string keys below. Callers
 * bind or clear the binding and set or clear the occupant. Each change runs markUpdated, so the
 * new state is saved and passed on through the world. On load a UUID can come either in the form
 * method_25926 reads or as UUID text, and a missing or malformed value becomes null.
 */
package com.valbetor.petrabbit.block.entity;

import com.valbetor.petrabbit.registry.ModBlockEntities;
import com.valbetor.petrabbit.util.ReadView;

import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;

public class BunnyHutchBlockEntity extends class_2586 {
    private static final String BOUND_RABBIT_KEY = "BoundRabbit";
    private static final String OWNER_KEY = "Owner";
    private static final String BOUND_NAME_KEY = "BoundName";
    private static final String OCCUPANT_KEY = "Occupant";

    private UUID boundRabbit;
    private UUID owner;
    private String boundName = "";
    private UUID occupant;

    public BunnyHutchBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.BUNNY_HUTCH, pos, state);
    }

    public boolean hasBinding() {
        return boundRabbit != null;
    }

    public UUID getBoundRabbit() {
        return boundRabbit;
    }

    public UUID getOwner() {
        return owner;
    }

    /**
     * Falls back to an empty string, so callers never get null even if a load assigned one.
     */
    public String getBoundName() {
        return boundName == null ? "" : boundName;
    }

    public boolean isBoundTo(UUID rabbitId) {
        return boundRabbit != null && boundRabbit.equals(rabbitId);
    }

    public boolean isOwnedBy(UUID ownerId) {
        return owner != null && owner.equals(ownerId);
    }

    /**
     * True only when an occupant is recorded and it differs from rabbitId. An empty hutch, or the
     * same rabbit, gives false.
     */
    public boolean isOccupiedByOther(UUID rabbitId) {
        return occupant != null && !occupant.equals(rabbitId);
    }

    /**
     * Rebinding wipes any occupant, so a rabbit left from the previous binding is not kept. A null
     * name is stored as "".
     */
    public void bind(UUID ownerId, UUID rabbitId, String name) {
        this.owner = ownerId;
        this.boundRabbit = rabbitId;
        this.boundName = name == null ? "" : name;
        this.occupant = null;
        markUpdated();
    }

    public void clearBinding() {
        this.owner = null;
        this.boundRabbit = null;
        this.boundName = "";
        this.occupant = null;
        markUpdated();
    }

    public void setOccupant(UUID rabbitId) {
        this.occupant = rabbitId;
        markUpdated();
    }

    /**
     * The id check stops one rabbit from clearing another's occupancy. A mismatch changes nothing
     * and skips markUpdated.
     */
    public void clearOccupant(UUID rabbitId) {
        if (occupant != null && occupant.equals(rabbitId)) {
            occupant = null;
            markUpdated();
        }
    }

    /**
     * Always runs method_5431. The method_8413 call, which passes the unchanged state as both old
     * and new with flag 3, happens only once field_11863 is set.
     */
    private void markUpdated() {
        method_5431();
        if (field_11863 != null) {
            class_2680 state = method_11010();
            field_11863.method_8413(field_11867, state, state, 3);
        }
    }

    @Override
    public void method_11014(class_2487 nbt) {
        super.method_11014(nbt);
        ReadView view = new ReadView(nbt);
        boundRabbit = readUuid(nbt, view, BOUND_RABBIT_KEY);
        owner = readUuid(nbt, view, OWNER_KEY);
        boundName = view.getString(BOUND_NAME_KEY, "");
        occupant = readUuid(nbt, view, OCCUPANT_KEY);
    }

    @Override
    protected void method_11007(class_2487 nbt) {
        super.method_11007(nbt);
        if (boundRabbit != null) {
            nbt.method_25927(BOUND_RABBIT_KEY, boundRabbit);
        }
        if (owner != null) {
            nbt.method_25927(OWNER_KEY, owner);
        }
        // Null and blank names are not written. On load a missing key reads back as "", so nothing
        // is lost.
        if (boundName != null && !boundName.isBlank()) {
            nbt.method_10582(BOUND_NAME_KEY, boundName);
        }
        if (occupant != null) {
            nbt.method_25927(OCCUPANT_KEY, occupant);
        }
    }

    /**
     * Prefers the form method_25928 detects, and otherwise reads the same key as text. For
     * example, "not-a-uuid" or a missing key gives null through parseUuid.
     */
    private static UUID readUuid(class_2487 nbt, ReadView view, String key) {
        if (nbt.method_25928(key)) {
            return nbt.method_25926(key);
        }
        return parseUuid(view.getString(key, ""));
    }

    private static UUID parseUuid(String value) {
        if (value == null || value.isBlank()) {
            return null;
        }
        try {
            return UUID.fromString(value);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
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
