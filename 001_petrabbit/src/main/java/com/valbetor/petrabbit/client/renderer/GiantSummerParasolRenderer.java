/*
 * Draws the giant parasol block entity from three separately baked models: a base and a pole
 * registered by id through registerModels, and a canopy taken from the block state's own model.
 * The base is scaled up about the block's horizontal center. The pole is scaled the same way and
 * also tilted ten degrees according to the facing. The canopy is scaled and then slid sideways by
 * the horizontal reach of that tilt so it sits on the pole's top. All three share one buffer and
 * the same light.
 */
package com.valbetor.petrabbit.client.renderer;

import com.valbetor.petrabbit.block.GiantSummerParasolBlock;
import com.valbetor.petrabbit.block.entity.GiantSummerParasolBlockEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.model.loading.v1.FabricBakedModelManager;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.minecraft.class_1087;
import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5614;
import net.minecraft.class_778;
import net.minecraft.class_7833;
import net.minecraft.class_827;

@Environment(EnvType.CLIENT)
public final class GiantSummerParasolRenderer implements class_827<GiantSummerParasolBlockEntity> {
    /**
     * Both ids must be added by registerModels for getModel to have them; render skips the whole
     * draw when any lookup gives null.
     */
    private static final class_2960 BASE_MODEL_ID = new class_2960("petrabbit", "block/giant_summer_parasol_base");
    private static final class_2960 POLE_MODEL_ID = new class_2960("petrabbit", "block/giant_summer_parasol_pole");
    private static final float TILT_DEGREES = 10.0F;
    private static final double SOURCE_POLE_LENGTH = 16.0D;
    /**
     * This is the horizontal reach of a 16-unit pole tilted 10 degrees: sin(10°) × 16 ≈ 0.1736 ×
     * 16 ≈ 2.778 source units.
     */
    private static final double SOURCE_SHIFT = Math.sin(Math.toRadians(TILT_DEGREES)) * SOURCE_POLE_LENGTH;

    /**
     * The context is not kept; every model is fetched from the client inside render.
     */
    public GiantSummerParasolRenderer(class_5614.class_5615 context) {
    }

    public static void registerModels() {
        ModelLoadingPlugin.register(context -> context.addModels(BASE_MODEL_ID, POLE_MODEL_ID));
    }

    @Override
    public void method_3569(GiantSummerParasolBlockEntity entity, float tickProgress, class_4587 matrices,
                            class_4597 vertexConsumers, int light, int overlay) {
        class_310 client = class_310.method_1551();
        FabricBakedModelManager models = client.method_1554();
        class_1087 base = models.getModel(BASE_MODEL_ID);
        class_1087 pole = models.getModel(POLE_MODEL_ID);
        class_778 renderer = client.method_1541().method_3350();
        class_2680 state = entity.method_11010();
        class_1087 canopy = client.method_1541().method_3349(state);
        // This check runs before any matrix push, so an early return leaves the matrix stack
        // untouched.
        if (base == null || pole == null || canopy == null) {
            return;
        }
        class_4588 buffer = vertexConsumers.getBuffer(class_1921.method_23577());
        class_2350 facing = state.method_11654(GiantSummerParasolBlock.FACING);
        // Enlarges the block-sized source models to the giant parasol.
        float scale = 3.6923077F;
        renderScaled(renderer, buffer, base, state, matrices, light, scale, 0.0D, 0.0D);
        matrices.method_22903();
        // Order matters here. The pole is moved so its source point (0.5, 1/16, 0.5) lands at the
        // block center, scale/16 ≈ 0.231 blocks up, and the tilt turns around that point. Plain
        // scaling would put that point in the same place, so the pole's foot stays on the base.
        matrices.method_22904(0.5D, scale / 16.0D, 0.5D);
        applyTilt(matrices, facing);
        matrices.method_22905(scale, scale, scale);
        matrices.method_22904(-0.5D, -0.0625D, -0.5D);
        renderer.method_3367(matrices.method_23760(), buffer, state, pole, 1.0F, 1.0F, 1.0F, light, class_4608.field_21444);
        matrices.method_22909();
        // Moves the canopy to the top of the tilted pole.
        double shift = SOURCE_SHIFT * 3.6923076923076925D / 16.0D;
        double dx = 0.0D;
        double dz = 0.0D;
        // Matches the same four facings as applyTilt, so a facing that tilts the pole also shifts
        // the canopy, and any other facing gets neither.
        switch (facing) {
            case field_11043 -> dx = shift;
            case field_11034 -> dz = shift;
            case field_11035 -> dx = -shift;
            case field_11039 -> dz = -shift;
            default -> {
            }
        }
        renderScaled(renderer, buffer, canopy, state, matrices, light, scale, dx, dz);
    }

    /**
     * Scales about the block's horizontal center while keeping the bottom at y 0. With scale
     * 3.692, source x 0 maps to 0.5 − 0.5 × 3.692 ≈ −1.35 and x 1 maps to about 2.35. dx and dz
     * are applied before scaling, so they are in block units.
     */
    private static void renderScaled(class_778 renderer, class_4588 buffer, class_1087 model,
                                     class_2680 state, class_4587 matrices, int light, float scale,
                                     double dx, double dz) {
        matrices.method_22903();
        matrices.method_22904(0.5D + dx, 0.0D, 0.5D + dz);
        matrices.method_22905(scale, scale, scale);
        matrices.method_22904(-0.5D, 0.0D, -0.5D);
        renderer.method_3367(matrices.method_23760(), buffer, state, model, 1.0F, 1.0F, 1.0F, light, class_4608.field_21444);
        matrices.method_22909();
    }

    /**
     * Rotates by 10 degrees about one of two axes, with the sign chosen per facing; any other
     * facing leaves the matrix unchanged.
     */
    private static void applyTilt(class_4587 matrices, class_2350 facing) {
        switch (facing) {
            case field_11043 -> matrices.method_22907(class_7833.field_40718.rotationDegrees(-TILT_DEGREES));
            case field_11034 -> matrices.method_22907(class_7833.field_40714.rotationDegrees(TILT_DEGREES));
            case field_11035 -> matrices.method_22907(class_7833.field_40718.rotationDegrees(TILT_DEGREES));
            case field_11039 -> matrices.method_22907(class_7833.field_40714.rotationDegrees(-TILT_DEGREES));
            default -> {
            }
        }
    }

    @Override
    public boolean method_3563(GiantSummerParasolBlockEntity entity) {
        return true;
    }
}
