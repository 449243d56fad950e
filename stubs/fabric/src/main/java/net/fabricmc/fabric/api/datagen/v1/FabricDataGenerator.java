// Stand-in for Fabric API's FabricDataGenerator, written from the mod's callers (it calls nothing on it).
package net.fabricmc.fabric.api.datagen.v1;

public final class FabricDataGenerator {
}
