// Stand-in for Minecraft's BlockEntityRenderDispatcher (Mojang name), written from the mod's callers.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;

public class BlockEntityRenderDispatcher {
	/** Renderer factories by block entity type, filled by EntityRenderersEvent.RegisterRenderers. */
	public final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> providers = new HashMap<>();
	private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();

	public Camera f_112249_;

	/** Draws the block entity at its position relative to the camera. */
	@SuppressWarnings("unchecked")
	public <E extends BlockEntity> void m_112267_(E blockEntity, float partialTick, PoseStack pose, MultiBufferSource buffers) {
		BlockEntityRenderer<E> renderer = (BlockEntityRenderer<E>) renderers.computeIfAbsent(blockEntity.m_58903_(), type -> {
			BlockEntityRendererProvider<?> provider = providers.get(type);
			return provider == null ? null : provider.create(new BlockEntityRendererProvider.Context(Minecraft.m_91087_()));
		});
		// No level, state or view-range check is made before drawing in this stub, unlike
		// Minecraft, which skips such block entities.
		if (renderer == null) return;
		BlockPos pos = blockEntity.m_58899_();
		pose.m_85836_();
		Vec3 cam = f_112249_.m_90583_();
		pose.m_85837_(pos.m_123341_() - cam.f_82479_, pos.m_123342_() - cam.f_82480_, pos.m_123343_() - cam.f_82481_);
		// Light is always full brightness here, unlike Minecraft, which reads it from the level at
		// the block's position.
		renderer.m_6922_(blockEntity, partialTick, pose, buffers, Minecraft.FULL_BRIGHT, OverlayTexture.f_118083_);
		pose.m_85849_();
	}
}
