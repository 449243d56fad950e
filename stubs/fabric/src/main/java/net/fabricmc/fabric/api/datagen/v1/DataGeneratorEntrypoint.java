// Stand-in for Fabric API's DataGeneratorEntrypoint, written from the mod's callers.
package net.fabricmc.fabric.api.datagen.v1;

@FunctionalInterface
public interface DataGeneratorEntrypoint {
	void onInitializeDataGenerator(FabricDataGenerator generator);
}
