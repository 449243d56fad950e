// Stand-in for Minecraft's RenderType (Mojang name): a named way to draw, with the texture it binds.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class RenderType extends RenderStateShard {
	private static final Map<String, RenderType> TYPES = new HashMap<>();
	public final ResourceLocation texture;
	public final CompositeState state;

	private RenderType(String name, ResourceLocation texture, CompositeState state) {
		super(name, () -> {
		}, () -> {
		});
		this.texture = texture;
		this.state = state;
	}

	private static RenderType of(String name, ResourceLocation texture) {
		return TYPES.computeIfAbsent(name + "|" + texture, k -> new RenderType(name, texture, null));
	}

	public static RenderType m_110451_() {
		return of("solid", null);
	}

	public static RenderType m_110463_() {
		return of("cutout", null);
	}

	public static RenderType m_110466_() {
		return of("translucent", null);
	}

	public static RenderType m_110502_() {
		return of("lightning", null);
	}

	public static RenderType m_110452_(ResourceLocation texture) {
		return of("entity_cutout", texture);
	}

	public static RenderType m_110458_(ResourceLocation texture) {
		return of("entity_cutout_no_cull", texture);
	}

	public static RenderType m_110473_(ResourceLocation texture) {
		return of("entity_translucent", texture);
	}

	public static RenderType m_110431_(ResourceLocation texture) {
		return of("armor_cutout_no_cull", texture);
	}

	public static RenderType m_110497_(ResourceLocation texture) {
		return of("text", texture);
	}

	/**
	 * Format, mode, buffer size and the crumbling and sorting flags are ignored in this stub,
	 * unlike Minecraft, which keeps them for the buffer it builds.
	 */
	public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
			boolean sortOnUpload, CompositeState state) {
		return new RenderType(name, null, state);
	}

	@Override
	public String toString() {
		return texture == null ? name : name + "[" + texture + "]";
	}

	public static final class CompositeState {
		public final List<RenderStateShard> shards;

		private CompositeState(List<RenderStateShard> shards) {
			this.shards = shards;
		}

		public static CompositeStateBuilder m_110628_() {
			return new CompositeStateBuilder();
		}

		public static class CompositeStateBuilder {
			private final List<RenderStateShard> shards = new ArrayList<>();

			private CompositeStateBuilder add(RenderStateShard shard) {
				shards.add(shard);
				return this;
			}

			public CompositeStateBuilder m_173292_(RenderStateShard shader) {
				return add(shader);
			}

			public CompositeStateBuilder m_110685_(RenderStateShard transparency) {
				return add(transparency);
			}

			public CompositeStateBuilder m_110661_(RenderStateShard cull) {
				return add(cull);
			}

			public CompositeStateBuilder m_110687_(RenderStateShard writeMask) {
				return add(writeMask);
			}

			/**
			 * The outline flag is ignored in this stub, unlike Minecraft, where it sets whether
			 * the type affects entity outlines.
			 */
			public CompositeState m_110691_(boolean outline) {
				return new CompositeState(List.copyOf(shards));
			}
		}
	}
}
