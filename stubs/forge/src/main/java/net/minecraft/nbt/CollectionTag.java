// Stand-in for Minecraft's CollectionTag (Mojang name), written from the mod's callers.
package net.minecraft.nbt;

import java.util.AbstractList;

public abstract class CollectionTag<T extends Tag> extends AbstractList<T> implements Tag {
}
