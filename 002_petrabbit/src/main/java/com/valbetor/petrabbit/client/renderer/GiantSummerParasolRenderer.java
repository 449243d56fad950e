/*
 * Renders the parasol block entity from quads that its block model supplies for the current
 * animation pose. The quads go one at a time into a single buffer, and each quad's colour is
 * chosen from its tint index. Nothing is drawn unless the state's block model is a
 * GiantParasolPrototypeBakedModel.
 */
package com.valbetor.petrabbit.client.renderer;

import com.valbetor.petrabbit.block.entity.GiantSummerParasolBlockEntity;
import com.valbetor.petrabbit.client.model.GiantParasolPrototypeBakedModel;
import com.valbetor.petrabbit.registry.ModBlocks;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Draws the animated giant parasol: the block model is a GiantParasolPrototypeBakedModel whose
 * terrain quads are empty, so the mesh for the current opening step is drawn here, tinted with
 * the parasol's colour.
 */
public class GiantSummerParasolRenderer implements BlockEntityRenderer<GiantSummerParasolBlockEntity> {
    private static final int CONTROL_BOUND = 0x7CFF7C;
    private static final int CONTROL_UNBOUND = 0x5A5A5A;
    /**
     * Taken from the provider context and used only to look up the block model for each state.
     */
    private final BlockRenderDispatcher blockRenderer;

    public GiantSummerParasolRenderer(BlockEntityRendererProvider.Context ctx) {
        this.blockRenderer = ctx.m_173584_();
    }

    @Override
    public void m_6922_(GiantSummerParasolBlockEntity parasol, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight, int packedOverlay) {
        BlockState state = parasol.m_58900_();
        // For a state whose model is of any other type, this renderer draws nothing.
        if (!(this.blockRenderer.m_110910_(state) instanceof GiantParasolPrototypeBakedModel model)) return;
        int fabric = fabricColor(state.m_60734_());
        // The control screen lights up while a remote is bound to this parasol.
        int control = parasol.hasRemoteBinding() ? CONTROL_BOUND : CONTROL_UNBOUND;
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110463_());
        // The pose is taken at partialTick, so the mesh chosen depends on the frame's position
        // between ticks.
        for (BakedQuad quad : model.quadsForPose(parasol.renderAnimationStep(partialTick))) {
            int tint = quad.m_111305_();
            // TINT_CONTROL_SCREEN is checked first and gets the control colour; any other tint of
            // 0 or above gets the fabric colour, and a negative tint such as -1 draws 0xFFFFFF.
            int color = tint == GiantParasolPrototypeBakedModel.TINT_CONTROL_SCREEN ? control : tint >= 0 ? fabric : 0xFFFFFF;
            // Each channel is split out of the packed RGB and scaled to 0 to 1; for example,
            // 0xFED83D gives 254/255, 216/255 and 61/255.
            consumer.m_85987_(poseStack.m_85850_(), quad, (color >> 16 & 255) / 255.0F, (color >> 8 & 255) / 255.0F,
                    (color & 255) / 255.0F, packedLight, packedOverlay);
        }
    }

    /**
     * The canopy reaches several blocks past its own block.
     */
    @Override
    public boolean m_5932_(GiantSummerParasolBlockEntity parasol) {
        return true;
    }

    private static int fabricColor(Block block) {
        // Each registered block is compared in turn, and the first match wins.
        if (block == ModBlocks.GIANT_SUMMER_PARASOL_YELLOW.get()) return 0xFED83D;
        if (block == ModBlocks.GIANT_SUMMER_PARASOL_LIGHT_BLUE.get()) return 0x3AB3DA;
        if (block == ModBlocks.GIANT_SUMMER_PARASOL_CYAN.get()) return 0x169C9C;
        if (block == ModBlocks.GIANT_SUMMER_PARASOL_ORANGE.get()) return 0xF9801D;
        if (block == ModBlocks.GIANT_SUMMER_PARASOL_PINK.get()) return 0xF38BAA;
        // Any block not listed above falls back to 0xB02E26.
        return 0xB02E26;
    }
}
