/*
 * Draws a small Starbond panel on the HUD for the tamed pet rabbit the player is looking at,
 * within TARGET_RANGE (10). The callback added by register() calls renderHud each frame. renderHud
 * checks the visibility setting from StarbondUiClientHandler, then finds a target from the
 * existing entity hit result or by a ray test against padded rabbit boxes. It copies the rabbit's
 * values into a StarbondView and passes that to renderStarbondPanel. The panel draws its textures
 * and progress fill at half scale inside one pushed matrix, then draws name, level and health text
 * at 0.75 scale in screen coordinates at the corner given by
 * StarbondUiClientHandler.hudPosition().
 */
package com.valbetor.petrabbit.client;

import com.valbetor.petrabbit.entity.PetRabbitEntity;

import java.util.Locale;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_3966;
import net.minecraft.class_4587;

@Environment(EnvType.CLIENT)
public final class StarbondHudRenderer {
    private static final class_310 CLIENT = class_310.method_1551();
    /**
     * Used both as the length of the look ray in getTargetedRabbit and as the final distance limit
     * in renderHud.
     */
    private static final double TARGET_RANGE = 10.0D;

    /**
     * Texture size in source pixels; at HUD_SCALE 0.5 the panel covers 128 by 71 screen pixels
     * (141 * 0.5 = 70.5, which Math.round turns into 71).
     */
    private static final int HUD_WIDTH = 256;
    private static final int HUD_HEIGHT = 141;
    private static final float HUD_SCALE = 0.5F;
    private static final float TEXT_SCALE = 0.75F;

    /**
     * Progress and text offsets are in unscaled texture pixels; the bar is drawn inside the scaled
     * matrix, while text positions go through scaled() because text is drawn after the matrix is
     * popped.
     */
    private static final int PROGRESS_LEFT = 90;
    private static final int PROGRESS_TOP = 74;
    private static final int PROGRESS_FULL_WIDTH = 107;

    private static final int TEXT_NAME_X = 95;
    private static final int TEXT_TOP_Y = 52;
    private static final int TEXT_RIGHT_X = 180;
    private static final int TEXT_LOWER_LEFT_X = TEXT_NAME_X;
    private static final int TEXT_LOWER_RIGHT_X = 190;
    private static final int TEXT_LOWER_Y = 102;

    private static final class_2960 HAPPY_BODY = hudTexture("happy_body.png");
    private static final class_2960 ANGRY_BODY = hudTexture("angry_body.png");
    private static final class_2960 CRY_BODY = hudTexture("cry_body.png");
    private static final class_2960 WORRIED_BODY = hudTexture("worried_body.png");
    /**
     * Frame 02 is listed twice so the cycle runs 01, 02, 03, 02 and then repeats.
     */
    private static final class_2960[] SLEEP_BODIES = {
            hudTexture("sleep_01_body.png"),
            hudTexture("sleep_02_body.png"),
            hudTexture("sleep_03_body.png"),
            hudTexture("sleep_02_body.png")
    };
    private static final class_2960 PROGRESS_TRACK = hudTexture("happy_progress_track.png");
    private static final class_2960 STAR = hudTexture("happy_star.png");

    /**
     * With four frames, one full sleep cycle takes 32 ticks.
     */
    private static final int SLEEP_FRAME_TICKS = 8;

    private StarbondHudRenderer() {
    }

    public static void register() {
        // tickDelta is ignored; the panel only reads current state.
        HudRenderCallback.EVENT.register((context, tickDelta) -> renderHud(context));
    }

    private static void renderHud(class_332 context) {
        // getTargetedRabbit dereferences field_1724 and field_1687, so both must be non-null
        // before it is called.
        if (!StarbondUiClientHandler.isHudVisible() || CLIENT.field_1724 == null || CLIENT.field_1687 == null) {
            return;
        }

        PetRabbitEntity rabbit = getTargetedRabbit();
        // isTamedRabbit also rejects a null target, so the distance call never receives null.
        if (!isTamedRabbit(rabbit) || CLIENT.field_1724.method_5739(rabbit) > TARGET_RANGE) {
            return;
        }

        renderStarbondPanel(context, StarbondView.from(rabbit));
    }

    /**
     * Prefers the current entity hit result when it is a tamed rabbit. Otherwise it casts a ray of
     * length TARGET_RANGE from the eye along the look vector and returns the tamed rabbit whose
     * padded box the ray enters nearest the eye, or null if none is hit.
     */
    private static PetRabbitEntity getTargetedRabbit() {
        if (CLIENT.field_1765 instanceof class_3966 hitResult
                && hitResult.method_17782() instanceof PetRabbitEntity rabbit
                && isTamedRabbit(rabbit)) {
            return rabbit;
        }

        class_243 eye = CLIENT.field_1724.method_5836(1.0F);
        class_243 look = CLIENT.field_1724.method_5828(1.0F);
        class_243 end = eye.method_1019(look.method_1021(TARGET_RANGE));
        // The query box is the player's box stretched along the look vector by the full range and
        // grown by 1.5, so it covers the whole ray and the padded rabbits near it.
        class_238 search = CLIENT.field_1724.method_5829()
                .method_18804(look.method_1021(TARGET_RANGE))
                .method_1014(1.5D);

        PetRabbitEntity best = null;
        // The starting bound is TARGET_RANGE squared plus one (101), matching the squared distance
        // compared below, so the first clipped candidate always replaces it.
        double bestDistance = TARGET_RANGE * TARGET_RANGE + 1.0D;
        for (PetRabbitEntity candidate : CLIENT.field_1687.method_8390(
                PetRabbitEntity.class,
                search,
                StarbondHudRenderer::isTamedRabbit
        )) {
            // Growing each box by 0.35 lets the ray catch a small rabbit even when it passes just
            // beside the rabbit's own box.
            class_238 box = candidate.method_5829().method_1014(0.35D);
            // Empty when the segment from eye to end misses the padded box.
            Optional<class_243> clipped = box.method_992(eye, end);
            if (clipped.isEmpty()) {
                continue;
            }

            double distance = clipped.get().method_1025(eye);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = candidate;
            }
        }

        return best;
    }

    private static boolean isTamedRabbit(PetRabbitEntity rabbit) {
        return rabbit != null && rabbit.isPetRabbitTamed();
    }

    private static void renderStarbondPanel(class_332 context, StarbondView view) {
        class_327 font = CLIENT.field_1772;
        int scaledWidth = Math.round(HUD_WIDTH * HUD_SCALE);
        int scaledHeight = Math.round(HUD_HEIGHT * HUD_SCALE);
        // HIDDEN only completes the switch, because renderHud returns earlier when the HUD is
        // hidden. Right and bottom corners clamp at 0; for example, a 320-wide screen gives x =
        // 320 - 128 = 192.
        int x = switch (StarbondUiClientHandler.hudPosition()) {
            case TOP_LEFT, BOTTOM_LEFT, HIDDEN -> 0;
            case TOP_RIGHT, BOTTOM_RIGHT -> Math.max(0, context.method_51421() - scaledWidth);
        };
        int y = switch (StarbondUiClientHandler.hudPosition()) {
            case TOP_LEFT, TOP_RIGHT, HIDDEN -> 0;
            case BOTTOM_LEFT, BOTTOM_RIGHT -> Math.max(0, context.method_51443() - scaledHeight);
        };

        // Translate, then scale, so texture coordinates 0 to 256 land on the screen rectangle
        // starting at (x, y). This push must be paired with the pop after the star is drawn.
        class_4587 matrices = context.method_51448();
        matrices.method_22903();
        matrices.method_46416(x, y, 0.0F);
        matrices.method_22905(HUD_SCALE, HUD_SCALE, 1.0F);

        // Layer order matters: body, then the empty track, then the fill, then the star overlay on
        // top of the fill.
        context.method_25290(view.bodyTexture, 0, 0, 0.0F, 0.0F, HUD_WIDTH, HUD_HEIGHT, HUD_WIDTH, HUD_HEIGHT);
        context.method_25290(PROGRESS_TRACK, 0, 0, 0.0F, 0.0F, HUD_WIDTH, HUD_HEIGHT, HUD_WIDTH, HUD_HEIGHT);
        drawHudProgress(context, view.ratio());
        context.method_25290(STAR, 0, 0, 0.0F, 0.0F, HUD_WIDTH, HUD_HEIGHT, HUD_WIDTH, HUD_HEIGHT);
        // Popped before the text so the text gets TEXT_SCALE alone instead of 0.5 * 0.75.
        matrices.method_22909();

        int leftX = x + scaled(TEXT_NAME_X);
        int topY = y + scaled(TEXT_TOP_Y);
        String levelText = "Lv." + view.level;
        // The level text is right-aligned to end at TEXT_RIGHT_X (90 on screen), and its left edge
        // limits how much room the name gets.
        int rightX = x + scaled(TEXT_RIGHT_X) - scaledTextWidth(font, levelText);
        // The name gets the gap up to the level text, minus a 4-pixel margin, turned back into
        // font pixels. Example: if the level text starts 72 pixels in, 72 - 48 - 4 = 20 screen
        // pixels, which gives floor(20 / 0.75) = 26 font pixels.
        String name = shorten(font, view.name, sourceTextWidth(Math.max(0, rightX - leftX - 4)));

        drawScaledText(context, font, name, leftX, topY, 0xFF5B5148);
        drawScaledText(context, font, levelText, rightX, topY, 0xFFD8698A);

        String lower = lowerHudText(font, view);
        int lowerRight = x + scaled(TEXT_LOWER_RIGHT_X);
        // Right-aligned to end at TEXT_LOWER_RIGHT_X, which is 95 on screen.
        int lowerX = lowerRight - scaledTextWidth(font, lower);
        drawScaledText(
                context,
                font,
                lower,
                lowerX,
                y + scaled(TEXT_LOWER_Y),
                0xFF6C5C50
        );
    }

    /**
     * Fills 17 one-pixel rows from PROGRESS_TOP with a width proportional to ratio out of 107. The
     * top two and bottom three rows are cut short on the right to round the end, the edge rows get
     * their own colours, and a lighter highlight line is drawn on row 3.
     */
    private static void drawHudProgress(class_332 context, float ratio) {
        // Example: ratio 0.5 gives round(53.5) = 54 pixels; the clamp keeps the result between 0
        // and 107.
        int fill = class_3532.method_15340(Math.round(PROGRESS_FULL_WIDTH * ratio), 0, PROGRESS_FULL_WIDTH);
        if (fill <= 0) {
            return;
        }

        for (int row = 0; row < 17; row++) {
            int taper = switch (row) {
                case 0, 1, 15, 16 -> 4;
                case 2, 14 -> 2;
                default -> 0;
            };
            // The taper is capped at fill - 1, so a short bar still keeps one pixel. Example: fill
            // 3 on row 0 trims 2, leaving right at PROGRESS_LEFT + 1.
            int right = PROGRESS_LEFT + fill - Math.min(taper, Math.max(0, fill - 1));
            if (right <= PROGRESS_LEFT) {
                continue;
            }

            int color = row <= 1 ? 0xFFE88B9E : row >= 14 ? 0xFFF39AAF : 0xFFFDAABE;
            context.method_25294(PROGRESS_LEFT, PROGRESS_TOP + row, right, PROGRESS_TOP + row + 1, color);
        }

        // The highlight runs from 2 to fill - 5 pixels into the bar, on row 3 only.
        if (fill >= 4) {
            context.method_25294(PROGRESS_LEFT + 2, PROGRESS_TOP + 3, PROGRESS_LEFT + Math.max(2, fill - 5),
                    PROGRESS_TOP + 4, 0xFFFFC9D6);
        }
    }

    /**
     * Moves to (x, y) in screen pixels before scaling, so only the glyph size shrinks; push and
     * pop keep the scale from affecting later draws.
     */
    private static void drawScaledText(class_332 context, class_327 font, String text, int x, int y, int color) {
        class_4587 matrices = context.method_51448();
        matrices.method_22903();
        matrices.method_46416(x, y, 0.0F);
        matrices.method_22905(TEXT_SCALE, TEXT_SCALE, 1.0F);
        context.method_51433(font, text, 0, 0, color, false);
        matrices.method_22909();
    }

    /**
     * The width limit is TEXT_LOWER_LEFT_X on screen (48), which is 64 font pixels. Health and
     * personality are shown together only when the translated personality is not blank and both
     * fit; otherwise only the health is shown, shortened if needed.
     */
    private static String lowerHudText(class_327 font, StarbondView view) {
        int maxWidth = sourceTextWidth(scaled(TEXT_LOWER_LEFT_X));
        String health = formatHealth(view.health) + "/" + formatHealth(view.maxHealth);
        String personality = class_2561.method_43471("petrabbit.hud.personality." + view.personality.name().toLowerCase(Locale.ROOT)).getString();
        if (!personality.isBlank() && font.method_1727(health + " " + personality) <= maxWidth) {
            return health + " " + personality;
        }
        return shorten(font, health, maxWidth);
    }

    /**
     * Returns the text unchanged if it fits maxWidth font pixels. Otherwise it returns the longest
     * prefix that still fits with "..." added, or an empty string when maxWidth is not positive or
     * the ellipsis alone is too wide. Each step re-measures the whole prefix.
     */
    private static String shorten(class_327 font, String text, int maxWidth) {
        if (maxWidth <= 0) {
            return "";
        }
        if (font.method_1727(text) <= maxWidth) {
            return text;
        }

        String suffix = "...";
        int suffixWidth = font.method_1727(suffix);
        if (suffixWidth > maxWidth) {
            return "";
        }

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (font.method_1727(out.toString() + text.charAt(i)) + suffixWidth > maxWidth) {
                break;
            }
            out.append(text.charAt(i));
        }
        return out + suffix;
    }

    /**
     * Values within 0.05 of a whole number print without decimals: 19.98 gives "20", while 7.5
     * gives "7.5".
     */
    private static String formatHealth(float value) {
        return Math.abs(value - Math.round(value)) < 0.05F
                ? Integer.toString(Math.round(value))
                : String.format(Locale.ROOT, "%.1f", value);
    }

    private static class_2960 hudTexture(String name) {
        return new class_2960("petrabbit", "textures/gui/starbond_hud/" + name);
    }

    private static int scaled(int value) {
        return Math.round(value * HUD_SCALE);
    }

    private static int scaledTextWidth(class_327 font, String text) {
        return Math.round(font.method_1727(text) * TEXT_SCALE);
    }

    /**
     * Rounds down, so text measured against the result never exceeds the screen width; a negative
     * input returns 0.
     */
    private static int sourceTextWidth(int screenWidth) {
        return Math.max(0, (int) Math.floor(screenWidth / TEXT_SCALE));
    }

    /**
     * Checks in priority order: sleeping, then health below 5% of max, then combat, then a caution
     * warning shown only to the owner, and otherwise happy. The max-health check avoids dividing
     * by zero.
     */
    private static class_2960 bodyTexture(PetRabbitEntity rabbit) {
        if (rabbit.isPetRabbitSleeping()) {
            // The frame advances every 8 ticks of field_6012, and floorMod keeps the index within
            // 0 to 3.
            int frame = Math.floorMod(rabbit.field_6012 / SLEEP_FRAME_TICKS, SLEEP_BODIES.length);
            return SLEEP_BODIES[frame];
        }

        // Example: max 10 and health 0.4 give 0.04, which is below 0.05, so the crying body is
        // shown.
        if (rabbit.method_6063() > 0.0F && rabbit.method_6032() / rabbit.method_6063() < 0.05F) {
            return CRY_BODY;
        }

        if (rabbit.isPetRabbitCombatActive()) {
            return ANGRY_BODY;
        }

        return CLIENT.field_1724 != null && rabbit.isOwner(CLIENT.field_1724) && rabbit.isPetRabbitCautionWarningActive()
                ? WORRIED_BODY
                : HAPPY_BODY;
    }

    /**
     * Holds the values for one frame, read from the rabbit by from() before any drawing starts.
     */
    @Environment(EnvType.CLIENT)
    private record StarbondView(
            String name,
            int level,
            int progress,
            int needed,
            float health,
            float maxHealth,
            PetRabbitEntity.RabbitPersonality personality,
            class_2960 bodyTexture
    ) {
        private static StarbondView from(PetRabbitEntity rabbit) {
            return new StarbondView(
                    rabbit.getDisplayPetName(),
                    rabbit.getStarbondLevel(),
                    rabbit.getStarbondPointsIntoLevel(),
                    rabbit.getStarbondPointsNeededForNextLevel(),
                    rabbit.method_6032(),
                    rabbit.method_6063(),
                    rabbit.getPersonality(),
                    StarbondHudRenderer.bodyTexture(rabbit)
            );
        }

        /**
         * Example: 30 of 120 points gives 0.25, drawn as round(107 * 0.25) = 27 pixels. A
         * non-positive needed value shows a full bar.
         */
        private float ratio() {
            return needed <= 0 ? 1.0F : class_3532.method_15363((float) progress / (float) needed, 0.0F, 1.0F);
        }
    }

}
