// Stand-in for Mojang Brigadier's Message, written from the mod's callers.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
