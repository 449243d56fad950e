// Stand-in for Minecraft's GuiGraphics (Mojang name): records what is drawn, in screen coordinates after the pose.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;

/**
 * Records each draw as an Op with pose-transformed corners instead of rendering it. Texture UVs
 * and text shadows are ignored, and a stack's tooltip is just its hover name on one line.
 */
public class GuiGraphics {
	/** One drawn thing: kind (texture, fill, text, item, tooltip, entity), what, where and its colour. */
	public record Op(String kind, Object value, float x, float y, float w, float h, int color) {
	}

	public final List<Op> ops = new ArrayList<>();
	private final PoseStack pose = new PoseStack();

	public void add(String kind, Object value, float x1, float y1, float x2, float y2, int color) {
		Vector3f a = pose.m_85850_().m_252922_().transformPosition(new Vector3f(x1, y1, 0));
		Vector3f b = pose.m_85850_().m_252922_().transformPosition(new Vector3f(x2, y2, 0));
		ops.add(new Op(kind, value, a.x, a.y, b.x - a.x, b.y - a.y, color));
	}

	public PoseStack m_280168_() {
		return pose;
	}

	public void m_280509_(int x1, int y1, int x2, int y2, int color) {
		add("fill", null, x1, y1, x2, y2, color);
	}

	public void m_280411_(ResourceLocation texture, int x, int y, int w, int h, float u, float v, int uw, int vh, int texW, int texH) {
		add("texture", texture, x, y, x + w, y + h, -1);
	}

	public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
		m_280411_(texture, x, y, w, h, u, v, w, h, texW, texH);
	}

	public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
		int w = font.m_92895_(text);
		add("text", text, x, y, x + w, y + font.f_92710_, color);
		return x + w;
	}

	public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
		return m_280056_(font, text.getString(), x, y, color, shadow);
	}

	public int m_280488_(Font font, String text, int x, int y, int color) {
		return m_280056_(font, text, x, y, color, true);
	}

	public int m_280430_(Font font, Component text, int x, int y, int color) {
		return m_280614_(font, text, x, y, color, true);
	}

	public void m_280653_(Font font, Component text, int centerX, int y, int color) {
		m_280430_(font, text, centerX - font.m_92852_(text) / 2, y, color);
	}

	public void m_280480_(ItemStack stack, int x, int y) {
		if (!stack.m_41619_()) add("item", stack, x, y, x + 16, y + 16, -1);
	}

	public void m_280153_(Font font, ItemStack stack, int x, int y) {
		String name = stack.m_41786_().getString();
		add("tooltip", stack, x + 12, y - 12, x + 12 + font.m_92895_(name), y - 12 + font.f_92710_, -1);
		m_280056_(font, name, x + 12, y - 12, -1, true);
	}
}
