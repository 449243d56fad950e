/*
 * Exposes a hook for applying brave armor break for given ticks.
 */
package com.valbetor.petrabbit.entity;

public interface BraveArmorBreakTarget {
    void petrabbit$applyBraveArmorBreak(int durationTicks);
}
