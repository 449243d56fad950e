// Stand-in for Minecraft's MultiBufferSource (Mojang name), written from the mod's callers.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;

public interface MultiBufferSource {
	VertexConsumer m_6299_(RenderType type);

	/** A source of the mod's own, with a builder for each of the listed types; its batches are drawn into the frame as the game's are. */
	static BufferSource m_109900_(Map<RenderType, BufferBuilder> fixedBuffers, BufferBuilder builder) {
		BufferSource source = new BufferSource() {
			@Override
			protected Map<RenderType, List<BufferBuilder.Vertex>> screen() {
				return Minecraft.m_91087_().m_91269_().m_110104_().drawn;
			}
		};
		source.buffers.putAll(fixedBuffers);
		return source;
	}

	/** Hands out one recording buffer per render type; ending a batch moves its vertices to {@link #drawn}. */
	class BufferSource implements MultiBufferSource {
		public final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();
		public final Map<RenderType, List<BufferBuilder.Vertex>> drawn = new LinkedHashMap<>();

		@Override
		public VertexConsumer m_6299_(RenderType type) {
			return buffers.computeIfAbsent(type, t -> new BufferBuilder(256));
		}

		public void m_109912_(RenderType type) {
			BufferBuilder buffer = buffers.remove(type);
			if (buffer != null) screen().computeIfAbsent(type, t -> new ArrayList<>()).addAll(buffer.vertices);
		}

		/** Where an ended batch is drawn: the frame's record. */
		protected Map<RenderType, List<BufferBuilder.Vertex>> screen() {
			return drawn;
		}

		public void m_109911_() {
			List.copyOf(buffers.keySet()).forEach(this::m_109912_);
		}
	}
}
