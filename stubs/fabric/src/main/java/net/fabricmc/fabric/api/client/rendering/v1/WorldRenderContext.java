// Stand-in for Fabric API's WorldRenderContext, written from the mod's callers.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_638;

public interface WorldRenderContext {
	class_4587 matrixStack();

	class_4597 consumers();

	class_4184 camera();

	float tickDelta();

	class_638 world();
}
