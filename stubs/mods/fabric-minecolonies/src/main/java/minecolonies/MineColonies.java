// Stand-in for MineColonies' Fabric entrypoint (its citizen entity, minecolonies:citizen), written from the Fabric part's callers.
package minecolonies;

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

public final class MineColonies implements ModInitializer {
	public static final class_1299<CitizenEntity> CITIZEN = new class_1299<>(CitizenEntity::new, class_1311.field_6294, class_4048.method_18385(0.6F, 1.8F), 8, 3);

	/** A colony citizen. */
	public static final class CitizenEntity extends class_1314 {
		/**
		 * Adds nothing to the base mob, so this citizen has none of MineColonies' colony, job or
		 * AI behaviour.
		 */
		public CitizenEntity(class_1299<? extends CitizenEntity> type, class_1937 world) {
			super(type, world);
		}
	}

	@Override
	public void onInitialize() {
		class_2378.method_10230(class_7923.field_41177, new class_2960("minecolonies", "citizen"), CITIZEN);
		FabricDefaultAttributeRegistry.register(CITIZEN, class_1308.method_26828());
	}
}
