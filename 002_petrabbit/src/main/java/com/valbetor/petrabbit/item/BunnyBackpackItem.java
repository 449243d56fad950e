/*
 * Declares an item type that adds no behaviour to its Item superclass.
 */
package com.valbetor.petrabbit.item;

import net.minecraft.world.item.Item;

public class BunnyBackpackItem extends Item {

    public BunnyBackpackItem(Properties properties) {
        super(properties);
    }
}
