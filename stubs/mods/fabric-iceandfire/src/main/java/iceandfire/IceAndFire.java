// Stand-in for Ice and Fire's Fabric entrypoint (its fire dragon entity, iceandfire:fire_dragon), written from the Fabric part's callers.
package iceandfire;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1311;
import net.minecraft.class_1314;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4048;
import net.minecraft.class_7923;

public final class IceAndFire implements ModInitializer {
	public static final class_1299<FireDragonEntity> FIRE_DRAGON = new class_1299<>(FireDragonEntity::new, class_1311.field_6294, class_4048.method_18385(2.0F, 2.0F), 10, 3);

	/** A dragon: a creature by category, hostile only by this mod's say. */
	public static final class FireDragonEntity extends class_1314 {
		public FireDragonEntity(class_1299<? extends FireDragonEntity> type, class_1937 world) {
			super(type, world);
		}
	}

	@Override
	public void onInitialize() {
		class_2378.method_10230(class_7923.field_41177, new class_2960("iceandfire", "fire_dragon"), FIRE_DRAGON);
		FabricDefaultAttributeRegistry.register(FIRE_DRAGON, class_1308.method_26828());
	}
}
