/*
 * Plain item type with no behaviour beyond the base item settings.
 */
package com.valbetor.petrabbit.item;

import net.minecraft.class_1792;

public final class BunnyBackpackItem extends class_1792 {
	public BunnyBackpackItem(class_1792.class_1793 settings) {
		super(settings);
	}
}
