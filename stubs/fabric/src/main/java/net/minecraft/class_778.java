// Stand-in for Minecraft's BlockModelRenderer (intermediary net.minecraft.class_778), written from the mod's callers.
package net.minecraft;

public class class_778 {
	public void method_3367(class_4587.class_4665 entry, class_4588 consumer, class_2680 state, class_1087 model,
			float r, float g, float b, int light, int overlay) {
		model.cube.render(entry, consumer, light, overlay, r, g, b, 1);
	}
}
