// Stand-in for Minecraft's MultiBufferSource (Mojang name), written from the mod's callers.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
	VertexConsumer m_6299_(RenderType type);

	/** Hands out one recording buffer per render type; ending a batch moves its vertices to {@link #drawn}. */
	class BufferSource implements MultiBufferSource {
		public final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();
		public final Map<RenderType, List<BufferBuilder.Vertex>> drawn = new LinkedHashMap<>();

		@Override
		public VertexConsumer m_6299_(RenderType type) {
			return buffers.computeIfAbsent(type, t -> new BufferBuilder());
		}

		public void m_109912_(RenderType type) {
			BufferBuilder buffer = buffers.remove(type);
			if (buffer != null) drawn.computeIfAbsent(type, t -> new ArrayList<>()).addAll(buffer.vertices);
		}

		public void m_109911_() {
			List.copyOf(buffers.keySet()).forEach(this::m_109912_);
		}
	}
}
