/*
 * Draws world-space status icons over pet rabbits after entities render each frame. register hooks
 * render into the after-entities world event, and render walks every entity in the client world.
 * For each pet rabbit with a warning, search or sleep flag, it calls renderIcon once per active
 * flag. Warning and magnifier icons appear only to the rabbit's owner, while the sleep icon shows
 * for everyone and animates on a 40-tick loop. renderIcon builds a camera-facing quad at the
 * rabbit's interpolated position, and vertex emits each corner with full light and the given
 * alpha.
 */
package com.valbetor.petrabbit.client;

import com.valbetor.petrabbit.entity.PetRabbitEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;

/** Draws the warning, magnifier and sleeping icons above pet rabbits. */
@Environment(EnvType.CLIENT)
public final class RabbitWorldIconRenderer {
    private static final class_2960 WARNING = new class_2960("petrabbit",
            "textures/entity/warning.png");
    private static final class_2960 MAGNIFIER = new class_2960("petrabbit",
            "textures/entity/magnifier_16x16.png");
    private static final class_2960 ZZZ = new class_2960("petrabbit",
            "textures/entity/zzz.png");
    /**
     * Packed light value passed to every vertex, so icon brightness does not follow the
     * surrounding light.
     */
    private static final int FULL_LIGHT = 15_728_880;

    private RabbitWorldIconRenderer() {
    }

    public static void register() {
        WorldRenderEvents.AFTER_ENTITIES.register(RabbitWorldIconRenderer::render);
    }

    private static void render(WorldRenderContext context) {
        class_4587 matrices = context.matrixStack();
        class_4597 consumers = context.consumers();
        // Without both the matrix stack and the vertex consumers nothing can be drawn, so the
        // whole frame's icons are skipped.
        if (matrices == null || consumers == null) {
            return;
        }
        // The camera position is subtracted from each rabbit's position later, so the translation
        // is relative to the camera.
        class_243 camera = context.camera().method_19326();
        float tickDelta = context.tickDelta();
        for (class_1297 entity : context.world().method_18112()) {
            if (!(entity instanceof PetRabbitEntity rabbit)) {
                continue;
            }
            boolean shouldWarn = rabbit.isPetRabbitCautionWarningActive();
            boolean shouldSearch = rabbit.isPetRabbitMagnifierActive();
            boolean shouldSleep = rabbit.isPetRabbitSleeping();
            // Rabbits with no active flag are skipped before the owner lookup.
            if (!shouldWarn && !shouldSearch && !shouldSleep) {
                continue;
            }
            // The owner test runs against the local player; with no local player, both owner-only
            // icons stay hidden.
            boolean petOwnerIsLocalPlayer = class_310.method_1551().field_1724 != null
                    && rabbit.isOwner(class_310.method_1551().field_1724);
            if (petOwnerIsLocalPlayer && shouldWarn) {
                renderIcon(context, matrices, consumers, rabbit, camera, tickDelta, WARNING,
                        rabbit.method_17682() + 0.5D, 0.025F, 5.0F, 255, true);
            }
            if (petOwnerIsLocalPlayer && shouldSearch) {
                renderIcon(context, matrices, consumers, rabbit, camera, tickDelta, MAGNIFIER,
                        rabbit.method_17682() + 0.55D, 0.023F, 5.0F, 230, false);
            }
            if (shouldSleep) {
                // Sleep phase in [0, 1), repeating every 40 ticks. At age 20 with tickDelta 0 it
                // is 0.5, which gives alpha 127, size 4.5 × 0.775 ≈ 3.49 and a lift of 0.725 above
                // the rabbit's height. Over each loop the icon rises, shrinks and fades, then
                // restarts.
                float animationAge = ((rabbit.field_6012 + tickDelta) % 40.0F) / 40.0F;
                int alpha = class_3532.method_15340((int) ((1.0F - animationAge) * 255.0F), 0, 255);
                float size = 4.5F * (1.0F - animationAge * 0.45F);
                renderIcon(context, matrices, consumers, rabbit, camera, tickDelta, ZZZ,
                        rabbit.method_17682() + 0.45D + animationAge * 0.55D, 0.022F, size, alpha, false);
            }
        }
    }

    private static void renderIcon(WorldRenderContext context, class_4587 matrices,
            class_4597 consumers, PetRabbitEntity rabbit, class_243 camera, float tickDelta,
            class_2960 texture, double yOffset, float scale, float size, int alpha, boolean disconnectedIcon) {
        // Uses the position interpolated by tickDelta so the icon moves smoothly between ticks.
        class_243 position = rabbit.method_30950(tickDelta);
        // This push is matched by the pop at the end, so this icon's translation, rotation and
        // scale do not carry over to the next icon.
        matrices.method_22903();
        matrices.method_22904(position.field_1352 - camera.field_1352, position.field_1351 - camera.field_1351 + yOffset, position.field_1350 - camera.field_1350);
        // Billboard the quad toward the camera.
        matrices.method_22907(context.camera().method_23767());
        // Negative x and y flip the quad's axes after the camera rotation; scale turns quad units
        // into blocks, so a warning icon of size 5 at 0.025 is 2 × 5 × 0.025 = 0.25 blocks wide.
        matrices.method_22905(-scale, -scale, scale);
        // The flag picks one of two entity render layers for the texture, and also the quad shape
        // below.
        class_4588 consumer = consumers.getBuffer(disconnectedIcon
                ? class_1921.method_23578(texture) : class_1921.method_23580(texture));
        class_4587.class_4665 entry = matrices.method_23760();
        // Tall icons are drawn entirely above the anchor point.
        float bottom = disconnectedIcon ? -size * 2.0F : -size;
        float top = disconnectedIcon ? 0.0F : size;
        // The four corners go around the quad in order, with u and v running 0 to 1 so the whole
        // texture maps onto it.
        vertex(consumer, entry, -size, bottom, 0.0F, 0.0F, 0.0F, alpha);
        vertex(consumer, entry, -size, top, 0.0F, 0.0F, 1.0F, alpha);
        vertex(consumer, entry, size, top, 0.0F, 1.0F, 1.0F, alpha);
        vertex(consumer, entry, size, bottom, 0.0F, 1.0F, 0.0F, alpha);
        matrices.method_22909();
    }

    private static void vertex(class_4588 consumer, class_4587.class_4665 entry, float x, float y, float z, float u,
            float v, int alpha) {
        // Each vertex is white, tinted only by alpha, with the overlay constant from class_4608,
        // full light and a normal pointing along +y.
        consumer.method_22918(entry.method_23761(), x, y, z).method_1336(255, 255, 255, alpha)
                .method_22913(u, v).method_22922(class_4608.field_21444).method_22916(FULL_LIGHT)
                .method_23763(entry.method_23762(), 0.0F, 1.0F, 0.0F).method_1344();
    }
}
