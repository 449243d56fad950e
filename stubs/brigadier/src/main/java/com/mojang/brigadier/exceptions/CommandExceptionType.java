// Stand-in for Mojang Brigadier's CommandExceptionType, written from the mod's callers.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
