/*
 * Draws the client-side rabbit visuals: a Starbond HUD panel for the pet rabbit the player is
 * aiming at, and small floating icons above rabbits flagged in PetRabbitMod's client maps. The HUD
 * path goes from onGuiRender to getTargetedRabbit, which caches per tick, then findTargetedRabbit,
 * then starbondView, which builds one snapshot record from synced client state with RabbitTameData
 * as fallback, and finally renderStarbondPanel, which lays out textures, the progress bar and
 * text. The world path runs in onRenderLevel at AFTER_ENTITIES: it prunes the PetRabbitMod maps,
 * then draws one quad group per map and flushes each render type before the next. The static
 * target cache fields and the PetRabbitMod maps keyed by entity id are the shared state.
 */
package com.valbetor.petrabbit.handler;

import com.valbetor.petrabbit.PetRabbitMod;
import com.valbetor.petrabbit.client.BraveLaserClientVisual;
import com.valbetor.petrabbit.client.ClientTicks;
import com.valbetor.petrabbit.client.StarbondUiClientHandler;
import com.valbetor.petrabbit.entity.PetRabbitEntity;
import com.valbetor.petrabbit.entity.RabbitTameData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Registered only on the client dist, so every handler below may touch client-only classes.
 */
@Mod.EventBusSubscriber(modid = "petrabbit", value = Dist.CLIENT)
public class RenderHandler {
    /**
     * Captured once at class load; the player and level fields read from it can be null between
     * worlds, which is why each entry point checks them first.
     */
    private static final Minecraft mc = Minecraft.m_91087_();
    /**
     * Used as ray length, search extent and distance cutoff; findTargetedRabbit compares its
     * square.
     */
    private static final double TARGET_RANGE = 10.0D;
    /**
     * Together with cachedTargetLevel starting null, this makes the first getTargetedRabbit call
     * run a fresh search.
     */
    private static int lastTargetCheckTick = Integer.MIN_VALUE;
    private static Level cachedTargetLevel;
    private static PetRabbitEntity cachedTarget;
    /**
     * Stops pruneClientCaches from running more than once when several frames render during the
     * same tick.
     */
    private static int lastClientCachePruneTick = Integer.MIN_VALUE;

    /**
     * LOW priority places this after normal-priority listeners of the same Post event.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onGuiRender(RenderGuiOverlayEvent.Post event) {
        // The Post event fires once per overlay; filtering to the crosshair overlay draws the
        // panel once per frame.
        if (!VanillaGuiOverlay.CROSSHAIR.id().equals(event.getOverlay().id())) return;
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        if (!StarbondUiClientHandler.isHudVisible()) return;

        PetRabbitEntity rabbit = getTargetedRabbit();
        if (rabbit == null) return;

        // May be null; isStarbondDisplayTarget still accepts the rabbit when starbondStates has
        // its id.
        RabbitTameData data = RabbitTameData.getIfExists(rabbit);
        if (!isStarbondDisplayTarget(rabbit, data)) return;
        // The crosshair hit path in findTargetedRabbit has no range limit of its own, so the
        // cutoff is applied here for both paths.
        if (mc.f_91074_.m_20270_(rabbit) > TARGET_RANGE) return;

        StarbondView view = starbondView(rabbit, data);
        renderStarbondPanel(event.getGuiGraphics(), view);
    }

    /**
     * The search runs at most once per player tick and level; later frames in the same tick reuse
     * cachedTarget. The cached rabbit is re-validated on every call, so one that fails m_6084_ or
     * has moved to another level yields null without waiting for the next tick.
     */
    private static PetRabbitEntity getTargetedRabbit() {
        if (mc.f_91074_ == null || mc.f_91073_ == null) return null;
        int tick = mc.f_91074_.f_19797_;
        if (cachedTargetLevel != mc.f_91073_ || lastTargetCheckTick != tick) {
            cachedTargetLevel = mc.f_91073_;
            lastTargetCheckTick = tick;
            cachedTarget = findTargetedRabbit();
        }
        return cachedTarget != null && cachedTarget.m_6084_() && cachedTarget.m_9236_() == mc.f_91073_ ? cachedTarget : null;
    }

    /**
     * Takes the crosshair hit when it is already a qualifying rabbit; otherwise casts a ray of
     * TARGET_RANGE from the eye and picks the qualifying rabbit whose padded box the ray enters
     * first.
     */
    private static PetRabbitEntity findTargetedRabbit() {
        HitResult hit = mc.f_91077_;
        if (hit != null && hit.m_6662_() == HitResult.Type.ENTITY) {
            Entity e = ((EntityHitResult) hit).m_82443_();
            if (e instanceof PetRabbitEntity r) {
                RabbitTameData d = RabbitTameData.getIfExists(r);
                if (isStarbondDisplayTarget(r, d)) return r;
            }
        }

        Vec3 eye = mc.f_91074_.m_20299_(1.0F);
        Vec3 look = mc.f_91074_.m_20252_(1.0F);
        Vec3 end = eye.m_82549_(look.m_82490_(TARGET_RANGE));
        // The box covers the path of the ray, padded by 1.5, so that the entity query returns only
        // rabbits that could lie near the ray.
        AABB searchBox = mc.f_91074_.m_20191_().m_82369_(look.m_82490_(TARGET_RANGE)).m_82400_(1.5D);
        PetRabbitEntity best = null;
        // Distances below are squared
        double bestDist = TARGET_RANGE * TARGET_RANGE + 1.0D;
        // The predicate applies the same display rule as the HUD, so rabbits that are neither
        // tamed nor synced are never picked.
        for (PetRabbitEntity candidate : mc.f_91073_.m_6443_(
            PetRabbitEntity.class,
            searchBox,
            rabbit -> isStarbondDisplayTarget(rabbit, RabbitTameData.getIfExists(rabbit))
        )) {
            // Growing the box by 0.35 makes small rabbits easier to aim at than their exact
            // hitbox.
            AABB box = candidate.m_20191_().m_82400_(0.35D);
            // Empty when the segment misses the box; otherwise the entry point on the segment.
            Optional<Vec3> clipped = box.m_82371_(eye, end);
            if (clipped.isEmpty()) continue;
            // Squared distances keep the same order as real ones, so no square root is needed for
            // the comparison.
            double dist = clipped.get().m_82557_(eye);
            if (dist < bestDist) {
                bestDist = dist;
                best = candidate;
            }
        }
        return best;
    }

    /**
     * A rabbit is shown when its tame data says tamed, or when the client holds a synced Starbond
     * state for its entity id even without data.
     */
    private static boolean isStarbondDisplayTarget(PetRabbitEntity rabbit, RabbitTameData data) {
        if (rabbit == null) return false;
        if (data != null && data.isTamed()) return true;
        return PetRabbitMod.starbondStates.containsKey(rabbit.m_19879_());
    }

    /**
     * Casts a visual block ray along the look direction, ignoring fluids, with the rabbit as
     * context. It reports an obstacle when the block hit's squared distance is below the rabbit
     * center's squared distance minus 0.5. Example: center 4 away (16) and block 3.9 away (15.21)
     * gives 15.21 < 15.5, so true. A miss returns false.
     */
    private static boolean hasObstacle(Player plr, Rabbit rabbit) {
        Vec3 eye = plr.m_146892_();
        Vec3 rabbitCenter = rabbit.m_20182_().m_82520_(0, rabbit.m_20206_() / 2, 0);

        // Check if anything solid is in the normal sight ray
        Vec3 look     = plr.m_20252_(1.0F);
        Vec3 end      = eye.m_82549_(look.m_82490_(TARGET_RANGE));
        BlockHitResult blockHit = plr.m_9236_().m_45547_(new ClipContext(
            eye, end,
            ClipContext.Block.VISUAL,
            ClipContext.Fluid.NONE,
            rabbit));

        if (blockHit == null || blockHit.m_6662_() == HitResult.Type.MISS) return false;

        return blockHit.m_82450_().m_82557_(eye) < rabbitCenter.m_82557_(eye) - 0.5;
    }

    /**
     * Compares the look vector with the unit vector toward the rabbit's mid-height. If the look
     * vector is unit length, 0.70 admits rabbits within about 45.6 degrees of the view direction.
     */
    private static boolean isLookingAt(Player plr, Rabbit rabbit) {
        if (plr.m_20270_(rabbit) > TARGET_RANGE) return false;
        Vec3 eye       = plr.m_146892_();
        Vec3 look      = plr.m_20252_(1.0F);
        Vec3 toRabbit  = rabbit.m_20182_().m_82520_(0, rabbit.m_20206_() / 2, 0).m_82546_(eye);
        double dot     = look.m_82526_(toRabbit.m_82541_());
        return dot >= 0.70;
    }

    /**
     * The first three textures are billboard icons drawn in the world by onRenderLevel.
     */
    private static final ResourceLocation WARNING_TEX =
        new ResourceLocation("petrabbit", "textures/entity/warning.png");
    private static final ResourceLocation MAGNIFIER_TEX =
        new ResourceLocation("petrabbit", "textures/entity/magnifier_16x16.png");
    private static final ResourceLocation ZZZ_TEX =
        new ResourceLocation("petrabbit", "textures/entity/zzz.png");
    /**
     * Each HUD body texture covers the full 256 by 141 panel, so bodyTexture can swap one for
     * another without changing layout.
     */
    private static final ResourceLocation HAPPY_HUD_BODY_TEX =
        new ResourceLocation("petrabbit", "textures/gui/starbond_hud/happy_body.png");
    private static final ResourceLocation ANGRY_HUD_BODY_TEX =
        new ResourceLocation("petrabbit", "textures/gui/starbond_hud/angry_body.png");
    private static final ResourceLocation CRY_HUD_BODY_TEX =
        new ResourceLocation("petrabbit", "textures/gui/starbond_hud/cry_body.png");
    private static final ResourceLocation WORRIED_HUD_BODY_TEX =
        new ResourceLocation("petrabbit", "textures/gui/starbond_hud/worried_body.png");
    /**
     * The frames run 01, 02, 03, 02, so the loop eases back through the middle frame instead of
     * jumping from 03 to 01.
     */
    private static final ResourceLocation[] SLEEP_HUD_BODY_TEX = {
        new ResourceLocation("petrabbit", "textures/gui/starbond_hud/sleep_01_body.png"),
        new ResourceLocation("petrabbit", "textures/gui/starbond_hud/sleep_02_body.png"),
        new ResourceLocation("petrabbit", "textures/gui/starbond_hud/sleep_03_body.png"),
        new ResourceLocation("petrabbit", "textures/gui/starbond_hud/sleep_02_body.png")
    };
    private static final ResourceLocation HAPPY_HUD_PROGRESS_TRACK_TEX =
        new ResourceLocation("petrabbit", "textures/gui/starbond_hud/happy_progress_track.png");
    private static final ResourceLocation HAPPY_HUD_STAR_TEX =
        new ResourceLocation("petrabbit", "textures/gui/starbond_hud/happy_star.png");
    /**
     * The panel is laid out in 256 by 141 source units and drawn at HAPPY_HUD_SCALE, so on screen
     * it is 128 by 71 (70.5 rounded).
     */
    private static final int HAPPY_HUD_WIDTH = 256;
    private static final int HAPPY_HUD_HEIGHT = 141;
    private static final float HAPPY_HUD_SCALE = 0.5F;
    /**
     * Text uses its own scale, applied on top of screen coordinates and not on top of the panel
     * scale.
     */
    private static final float HAPPY_TEXT_SCALE = 0.75F;
    /**
     * Bar geometry is in unscaled panel units, because drawHappyProgress runs inside the scaled
     * pose.
     */
    private static final int HAPPY_PROGRESS_LEFT = 90;
    private static final int HAPPY_PROGRESS_TOP = 74;
    private static final int HAPPY_PROGRESS_FULL_WIDTH = 107;
    /**
     * Text anchors are also in panel units but are turned into screen pixels with scaled(),
     * because text is drawn after the panel pose is popped.
     */
    private static final int HAPPY_TEXT_NAME_X = 95;
    private static final int HAPPY_TEXT_TOP_Y = 52;
    private static final int HAPPY_TEXT_RIGHT_X = 180;
    private static final int HAPPY_TEXT_LOWER_LEFT_X = 95;
    private static final int HAPPY_TEXT_LOWER_RIGHT_X = 190;
    private static final int HAPPY_TEXT_LOWER_Y = 102;
    /**
     * With four frames this gives a 32-tick sleep cycle.
     */
    private static final int SLEEP_HUD_FRAME_TICKS = 8;
    /**
     * A synced combat flag older than this many client ticks no longer counts as combat.
     */
    private static final int ACTION_STATE_MAX_AGE_TICKS = 40;

    /**
     * Immutable snapshot of what the panel shows, assembled once per frame so rendering reads one
     * consistent set of values.
     */
    private record StarbondView(
        String name,
        int points,
        int level,
        int progress,
        int needed,
        float health,
        float maxHealth,
        RabbitTameData.RabbitPersonality personality,
        ResourceLocation bodyTexture
    ) {
        /**
         * A needed value of zero or below shows a full bar instead of dividing by zero. Example:
         * progress 30 of 120 gives 0.25.
         */
        float ratio() {
            return needed <= 0 ? 1.0F : Mth.m_14036_((float) progress / (float) needed, 0.0F, 1.0F);
        }
    }

    /**
     * Points and name prefer the synced client state and fall back to tame data, while personality
     * prefers tame data and falls back to the synced name. Level, progress within the level and
     * points needed all come from StarbondHandler using the chosen points.
     */
    private static StarbondView starbondView(PetRabbitEntity rabbit, RabbitTameData data) {
        PetRabbitMod.ClientStarbondState cached = PetRabbitMod.starbondStates.get(rabbit.m_19879_());
        // With neither a synced state nor data, the rabbit shows zero points.
        int points = cached != null ? cached.points() : (data != null ? data.getStarbondPoints() : 0);
        // A blank synced name is treated as missing, so fallbackName decides.
        String name = cached != null && cached.name() != null && !cached.name().isBlank()
            ? cached.name()
            : fallbackName(rabbit, data);
        int level = StarbondHandler.levelFor(points);
        int progress = StarbondHandler.pointsIntoLevel(points);
        int needed = StarbondHandler.pointsNeededForLevel(level);
        RabbitTameData.RabbitPersonality personality = data != null
            ? data.getPersonality()
            : cached != null ? parsePersonality(cached.personalityName()) : null;
        return new StarbondView(
            name,
            points,
            level,
            progress,
            needed,
            rabbit.m_21223_(),
            rabbit.m_21233_(),
            personality,
            bodyTexture(rabbit, data)
        );
    }

    /**
     * Matches the exact, case-sensitive enum constant name; blank or unknown values yield null,
     * which later shows no personality text.
     */
    private static RabbitTameData.RabbitPersonality parsePersonality(String value) {
        if (value == null || value.isBlank()) return null;
        try {
            return RabbitTameData.RabbitPersonality.valueOf(value);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * Chooses the body texture by priority: sleeping, then crying below 5% health, then angry in
     * combat, then worried when flagged, otherwise happy.
     */
    private static ResourceLocation bodyTexture(PetRabbitEntity rabbit, RabbitTameData data) {
        PetRabbitMod.ClientRabbitActionState actionState = PetRabbitMod.actionStates.get(rabbit.m_19879_());
        // A synced action state overrides the tame data's sleeping flag, even when that state says
        // not sleeping.
        boolean sleeping = actionState != null ? actionState.sleeping() : data != null && data.isSleeping();
        if (sleeping) {
            // Advances one frame every 8 ticks; floorMod keeps the index non-negative. Example:
            // tick 20 gives 20/8 = 2, frame 2 (sleep_03); tick 27 gives 3 (sleep_02).
            int frame = Math.floorMod(rabbit.f_19797_ / SLEEP_HUD_FRAME_TICKS, SLEEP_HUD_BODY_TEX.length);
            return SLEEP_HUD_BODY_TEX[frame];
        }

        float maxHealth = rabbit.m_21233_();
        // The positive check avoids dividing by zero. Example: 0.9 of 20 is 0.045, below 0.05, so
        // the crying body is shown.
        if (maxHealth > 0.0F && rabbit.m_21223_() / maxHealth < 0.05F) {
            return CRY_HUD_BODY_TEX;
        }

        boolean combat = isCombatHudActive(rabbit, data, actionState);
        if (combat) return ANGRY_HUD_BODY_TEX;

        // The same wantedEntities flag also drives the warning billboard in onRenderLevel; a
        // missing id counts as false.
        boolean worried = PetRabbitMod.wantedEntities.getOrDefault(rabbit.m_19879_(), false);
        return worried ? WORRIED_HUD_BODY_TEX : HAPPY_HUD_BODY_TEX;
    }

    /**
     * Any one of three signals counts as combat: a fresh synced combat flag, a non-null m_5448_,
     * or positive combat ticks in the tame data.
     */
    private static boolean isCombatHudActive(
        PetRabbitEntity rabbit,
        RabbitTameData data,
        PetRabbitMod.ClientRabbitActionState actionState
    ) {
        // Example of the age test: clientTick 100 and current tick 141 give 41, above 40, so the
        // synced flag is ignored.
        boolean syncedCombat = actionState != null
            && actionState.combat()
            && ClientTicks.current() - actionState.clientTick() <= ACTION_STATE_MAX_AGE_TICKS;
        return syncedCombat
            || rabbit.m_5448_() != null
            || data != null && data.getCombatTicks() > 0;
    }

    /**
     * Uses the stored pet name when it is non-blank; otherwise the rabbit's own display text.
     */
    private static String fallbackName(PetRabbitEntity rabbit, RabbitTameData data) {
        String petName = data == null ? null : data.getPetName();
        if (petName != null && !petName.isBlank()) return petName;
        return rabbit.m_7755_().getString();
    }

    /**
     * Draws in layers: body, track, progress fill, then the star overlay, so the star texture sits
     * over the fill. Everything up to the star is drawn in panel units inside one scaled pose;
     * that pose is popped before the text, which is placed in screen pixels.
     */
    private static void renderStarbondPanel(GuiGraphics g, StarbondView view) {
        Font font = mc.f_91062_;
        int scaledW = Math.round(HAPPY_HUD_WIDTH * HAPPY_HUD_SCALE);
        int scaledH = Math.round(HAPPY_HUD_HEIGHT * HAPPY_HUD_SCALE);
        int screenW = mc.m_91268_().m_85445_();
        int screenH = mc.m_91268_().m_85446_();
        // HIDDEN falls back to the top-left corner.
        int x = switch (StarbondUiClientHandler.hudPosition()) {
            case TOP_LEFT, BOTTOM_LEFT, HIDDEN -> 0;
            // Math.max keeps the panel on screen when the window is narrower than the panel.
            // Example: width 427 gives x = 427 - 128 = 299.
            case TOP_RIGHT, BOTTOM_RIGHT -> Math.max(0, screenW - scaledW);
        };
        int y = switch (StarbondUiClientHandler.hudPosition()) {
            case TOP_LEFT, TOP_RIGHT, HIDDEN -> 0;
            case BOTTOM_LEFT, BOTTOM_RIGHT -> Math.max(0, screenH - scaledH);
        };

        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        // Translation comes before scaling, so x and y stay in screen pixels while later drawing
        // is halved.
        pose.m_252880_(x, y, 0.0F);
        pose.m_85841_(HAPPY_HUD_SCALE, HAPPY_HUD_SCALE, 1.0F);
        // Draws the whole 256 by 141 source region of a 256 by 141 texture, one source pixel per
        // panel unit.
        g.m_280411_(
            view.bodyTexture(),
            0,
            0,
            HAPPY_HUD_WIDTH,
            HAPPY_HUD_HEIGHT,
            0.0F,
            0.0F,
            HAPPY_HUD_WIDTH,
            HAPPY_HUD_HEIGHT,
            HAPPY_HUD_WIDTH,
            HAPPY_HUD_HEIGHT
        );
        g.m_280411_(
            HAPPY_HUD_PROGRESS_TRACK_TEX,
            0,
            0,
            HAPPY_HUD_WIDTH,
            HAPPY_HUD_HEIGHT,
            0.0F,
            0.0F,
            HAPPY_HUD_WIDTH,
            HAPPY_HUD_HEIGHT,
            HAPPY_HUD_WIDTH,
            HAPPY_HUD_HEIGHT
        );
        // The fill must come after the track and before the star overlay to sit between them.
        drawHappyProgress(g, view.ratio());
        g.m_280411_(
            HAPPY_HUD_STAR_TEX,
            0,
            0,
            HAPPY_HUD_WIDTH,
            HAPPY_HUD_HEIGHT,
            0.0F,
            0.0F,
            HAPPY_HUD_WIDTH,
            HAPPY_HUD_HEIGHT,
            HAPPY_HUD_WIDTH,
            HAPPY_HUD_HEIGHT
        );
        // Restores the pose so the text below is not drawn at the panel scale.
        pose.m_85849_();

        int nameX = x + scaled(HAPPY_TEXT_NAME_X);
        int topY = y + scaled(HAPPY_TEXT_TOP_Y);
        String levelTextCompact = "Lv." + view.level();
        // Right-aligns the level text to the panel's right text anchor, using its width at the
        // text scale.
        int levelX = x + scaled(HAPPY_TEXT_RIGHT_X) - textWidth(levelTextCompact);
        // The name gets the gap between its start and the level text, minus 4 pixels, converted
        // back to unscaled font units for shorten. Example: nameX = x+48 and level width 18 give
        // levelX = x+72, a gap of 20, and 26 font units.
        String name = shorten(font, view.name, sourceTextWidth(Math.max(0, levelX - nameX - 4)));
        drawScaledString(g, font, name, nameX, topY, 0xFF5B5148);
        drawScaledString(g, font, levelTextCompact, levelX, topY, 0xFFD8698A);

        // The lower line is right-aligned to the lower right anchor, 95 pixels from the panel's
        // left edge.
        String lowerText = lowerHudText(font, view);
        int lowerRight = x + scaled(HAPPY_TEXT_LOWER_RIGHT_X);
        int lowerX = lowerRight - textWidth(lowerText);
        int lowerY = y + scaled(HAPPY_TEXT_LOWER_Y);
        drawScaledString(g, font, lowerText, lowerX, lowerY, 0xFF6C5C50);
    }

    /**
     * Math.round rounds halves up: 95 becomes 47.5 and then 48.
     */
    private static int scaled(int value) {
        return Math.round(value * HAPPY_HUD_SCALE);
    }

    /**
     * Converts a string's font width into screen pixels at the text scale.
     */
    private static int textWidth(String text) {
        return Math.round(mc.f_91062_.m_92895_(text) * HAPPY_TEXT_SCALE);
    }

    /**
     * Inverse of textWidth; flooring keeps the text budget from exceeding the space, and negatives
     * become zero.
     */
    private static int sourceTextWidth(int screenWidth) {
        return Math.max(0, (int) Math.floor(screenWidth / HAPPY_TEXT_SCALE));
    }

    /**
     * Translates to the screen position and scales there, so the text starts exactly at x and y.
     */
    private static void drawScaledString(GuiGraphics g, Font font, String text, int x, int y, int color) {
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(x, y, 0.0F);
        pose.m_85841_(HAPPY_TEXT_SCALE, HAPPY_TEXT_SCALE, 1.0F);
        g.m_280056_(font, text, 0, 0, color, false);
        pose.m_85849_();
    }

    /**
     * The budget is scaled(95) = 48 pixels, or 64 font units. The personality is appended only
     * when health plus personality fits whole; otherwise it is dropped and the health text alone
     * is shortened.
     */
    private static String lowerHudText(Font font, StarbondView view) {
        int maxWidth = sourceTextWidth(scaled(HAPPY_TEXT_LOWER_LEFT_X));
        String healthText = formatHealth(view.health) + "/" + formatHealth(view.maxHealth);
        String personalityText = personalityText(view.personality);
        if (personalityText.isBlank()) return shorten(font, healthText, maxWidth);

        String combined = healthText + " " + personalityText;
        if (font.m_92895_(combined) <= maxWidth) return combined;
        return shorten(font, healthText, maxWidth);
    }

    private static String personalityText(RabbitTameData.RabbitPersonality personality) {
        if (personality == null) return "";
        // The key is built from the lower-case enum name, so each personality needs its own
        // petrabbit.hud.personality entry.
        return Component.m_237115_("petrabbit.hud.personality." + personality.name().toLowerCase(Locale.ROOT))
            .getString();
    }

    /**
     * Joins the translated mode and attack texts with " | ", or returns whichever one is
     * non-blank.
     */
    private static String statusText(RabbitTameData.PetMode mode, boolean attackMode) {
        String modeText = mode == null
            ? ""
            : Component.m_237115_("petrabbit.mode." + mode.name().toLowerCase(Locale.ROOT)).getString();
        String attackText = attackMode ? Component.m_237115_("petrabbit.attack.on").getString() : "";

        if (modeText.isBlank()) return attackText;
        if (attackText.isBlank()) return modeText;
        return modeText + " | " + attackText;
    }

    /**
     * Fills up to 107 units of 17 one-pixel rows, pulling each row's right end in by its inset to
     * round the bar's end. The inset is capped at fill minus 1, so every row keeps at least one
     * pixel. Example: ratio 0.25 gives fill 27, and row 0 ends at 90 + 27 - 4 = 113.
     */
    private static void drawHappyProgress(GuiGraphics g, float ratio) {
        int fill = Mth.m_14045_(Math.round(HAPPY_PROGRESS_FULL_WIDTH * ratio), 0, HAPPY_PROGRESS_FULL_WIDTH);
        if (fill <= 0) return;

        for (int row = 0; row < 17; row++) {
            int inset = happyProgressRightInset(row);
            int visibleInset = Math.min(inset, Math.max(0, fill - 1));
            int right = HAPPY_PROGRESS_LEFT + fill - visibleInset;
            if (right <= HAPPY_PROGRESS_LEFT) continue;

            int y = HAPPY_PROGRESS_TOP + row;
            int color = 0xFFFDAABE;
            // Rows 0 and 1 and rows 14 to 16 use their own shades around the main fill colour.
            if (row <= 1) {
                color = 0xFFE88B9E;
            } else if (row >= 14) {
                color = 0xFFF39AAF;
            }
            g.m_280509_(HAPPY_PROGRESS_LEFT, y, right, y + 1, color);
        }

        // A one-pixel highlight on row 3, starting 2 units in. Example: fill 27 ends it at 90 + 22
        // = 112.
        if (fill >= 4) {
            int highlightRight = HAPPY_PROGRESS_LEFT + Math.max(2, fill - 5);
            g.m_280509_(HAPPY_PROGRESS_LEFT + 2, HAPPY_PROGRESS_TOP + 3, highlightRight, HAPPY_PROGRESS_TOP + 4, 0xFFFFC9D6);
        }
    }

    /**
     * Insets are symmetric from top to bottom: 4 on the two outer rows at each edge, 2 on the next
     * row, none in the middle.
     */
    private static int happyProgressRightInset(int row) {
        return switch (row) {
            case 0, 1, 15, 16 -> 4;
            case 2, 14 -> 2;
            default -> 0;
        };
    }

    /**
     * Keeps whole characters greedily from the left while they still fit with "..." appended. It
     * returns "" when the budget is zero or too small for the suffix, and just "..." when no
     * character fits.
     */
    private static String shorten(Font font, String text, int maxWidth) {
        if (maxWidth <= 0) return "";
        if (font.m_92895_(text) <= maxWidth) return text;
        String suffix = "...";
        int suffixWidth = font.m_92895_(suffix);
        if (suffixWidth > maxWidth) return "";
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (font.m_92895_(out.toString() + text.charAt(i)) + suffixWidth > maxWidth) break;
            out.append(text.charAt(i));
        }
        return out + suffix;
    }

    /**
     * Values within 0.05 of a whole number print as integers, others with one decimal. Locale.ROOT
     * keeps the decimal point as '.'. Examples: 19.98 gives "20", 7.5 gives "7.5".
     */
    private static String formatHealth(float value) {
        if (Math.abs(value - Math.round(value)) < 0.05F) {
            return Integer.toString(Math.round(value));
        }
        return String.format(Locale.ROOT, "%.1f", value);
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Icons are drawn after entities, in world space relative to the camera.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        if (mc.f_91073_ == null) return;
        // Must run after the level null check above, because pruneClientCache looks ids up in that
        // level.
        pruneClientCaches();

        Vec3 cam      = event.getCamera().m_90583_();
        PoseStack pose = event.getPoseStack();
        float pt      = event.getPartialTick();

        MultiBufferSource.BufferSource buf = mc.m_91269_().m_110104_();

        for (var entry : PetRabbitMod.wantedEntities.entrySet()) {
            if (!entry.getValue()) continue;
            Entity entity = mc.f_91073_.m_6815_(entry.getKey());
            if (!(entity instanceof PetRabbitEntity rabbit)) continue;

            // Blends the previous and current position by the partial tick, then subtracts the
            // camera, so the icon follows the rabbit smoothly. It sits 0.5 above the rabbit's
            // height.
            double x = Mth.m_14139_(pt, rabbit.f_19790_, rabbit.m_20185_()) - cam.f_82479_;
            double y = Mth.m_14139_(pt, rabbit.f_19791_, rabbit.m_20186_()) - cam.f_82480_ + rabbit.m_20206_() + 0.5D;
            double z = Mth.m_14139_(pt, rabbit.f_19792_, rabbit.m_20189_()) - cam.f_82481_;

            pose.m_85836_();
            pose.m_85837_(x, y, z);
            // Rotates the quad by the orientation from mc.m_91290_(), so the quad turns with the
            // view.
            pose.m_252781_(mc.m_91290_().m_253208_());
            // The negative x and y scales flip the quad into screen orientation. At 0.025 per
            // unit, the 10-unit quad is 0.25 blocks wide, and it spans y from -10 to 0, so it
            // rises 0.25 blocks above the anchor.
            pose.m_85841_(-0.025F, -0.025F, 0.025F);

            Matrix4f mat = pose.m_85850_().m_252922_();
            VertexConsumer vc = buf.m_6299_(RenderType.m_110458_(WARNING_TEX));
            float s = 5F;

            // v=0 is top of texture, v=1 is bottom (standard Minecraft UV)
            vc.m_252986_(mat, -s, -s*2, 0F).m_6122_(255,255,255,255).m_7421_(0F,0F).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0F,1F,0F).m_5752_();
            vc.m_252986_(mat, -s,  0F,  0F).m_6122_(255,255,255,255).m_7421_(0F,1F).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0F,1F,0F).m_5752_();
            vc.m_252986_(mat,  s,  0F,  0F).m_6122_(255,255,255,255).m_7421_(1F,1F).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0F,1F,0F).m_5752_();
            vc.m_252986_(mat,  s, -s*2, 0F).m_6122_(255,255,255,255).m_7421_(1F,0F).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0F,1F,0F).m_5752_();

            pose.m_85849_();
        }

        // Flush the warning buffer before starting a different texture.
        buf.m_109912_(RenderType.m_110458_(WARNING_TEX));

        // Magnifier above rabbits flagged in magnifierEntities
        for (var entry : PetRabbitMod.magnifierEntities.entrySet()) {
            // Entries set to false are kept in the map but draw nothing.
            if (!entry.getValue()) continue;
            Entity entity = mc.f_91073_.m_6815_(entry.getKey());
            if (!(entity instanceof PetRabbitEntity rabbit)) continue;

            double x = Mth.m_14139_(pt, rabbit.f_19790_, rabbit.m_20185_()) - cam.f_82479_;
            // Placed 0.55 above the rabbit and centred on that point, unlike the warning quad,
            // which grows upward from its anchor.
            double y = Mth.m_14139_(pt, rabbit.f_19791_, rabbit.m_20186_()) - cam.f_82480_ + rabbit.m_20206_() + 0.55D;
            double z = Mth.m_14139_(pt, rabbit.f_19792_, rabbit.m_20189_()) - cam.f_82481_;

            pose.m_85836_();
            pose.m_85837_(x, y, z);
            pose.m_252781_(mc.m_91290_().m_253208_());
            pose.m_85841_(-0.023F, -0.023F, 0.023F);

            Matrix4f mat = pose.m_85850_().m_252922_();
            VertexConsumer vc = buf.m_6299_(RenderType.m_110473_(MAGNIFIER_TEX));
            float s = 5F;
            // An alpha of 230 draws the magnifier slightly translucent.
            vc.m_252986_(mat, -s, -s, 0F).m_6122_(255,255,255,230).m_7421_(0F,0F).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0F,1F,0F).m_5752_();
            vc.m_252986_(mat, -s,  s, 0F).m_6122_(255,255,255,230).m_7421_(0F,1F).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0F,1F,0F).m_5752_();
            vc.m_252986_(mat,  s,  s, 0F).m_6122_(255,255,255,230).m_7421_(1F,1F).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0F,1F,0F).m_5752_();
            vc.m_252986_(mat,  s, -s, 0F).m_6122_(255,255,255,230).m_7421_(1F,0F).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0F,1F,0F).m_5752_();
            pose.m_85849_();
        }
        // Flushes the magnifier batch before the sleep icons start a new texture.
        buf.m_109912_(RenderType.m_110473_(MAGNIFIER_TEX));

        // Sleep icons follow only the synced action states, not the tame data used by the HUD.
        for (var entry : PetRabbitMod.actionStates.entrySet()) {
            PetRabbitMod.ClientRabbitActionState state = entry.getValue();
            if (state == null || !state.sleeping()) continue;

            Entity entity = mc.f_91073_.m_6815_(entry.getKey());
            if (!(entity instanceof PetRabbitEntity rabbit)) continue;

            // cycle runs from 0 to 1 over 40 ticks; adding the partial tick makes the motion
            // smooth between ticks.
            float cycle = ((rabbit.f_19797_ + pt) % 40F) / 40F;
            double x = Mth.m_14139_(pt, rabbit.f_19790_, rabbit.m_20185_()) - cam.f_82479_;
            // The icon rises 0.55 blocks per cycle, fades from 255 to 0 and shrinks from 4.5 to
            // 2.475 units. Example: cycle 0.5 gives +0.725 height, alpha 127 and size 3.4875.
            double y = Mth.m_14139_(pt, rabbit.f_19791_, rabbit.m_20186_()) - cam.f_82480_ + rabbit.m_20206_() + 0.45D + cycle * 0.55D;
            double z = Mth.m_14139_(pt, rabbit.f_19792_, rabbit.m_20189_()) - cam.f_82481_;
            int alpha = Mth.m_14045_((int)((1.0F - cycle) * 255F), 0, 255);
            float s = 4.5F * (1.0F - cycle * 0.45F);

            pose.m_85836_();
            pose.m_85837_(x, y, z);
            pose.m_252781_(mc.m_91290_().m_253208_());
            pose.m_85841_(-0.022F, -0.022F, 0.022F);

            Matrix4f mat = pose.m_85850_().m_252922_();
            VertexConsumer vc = buf.m_6299_(RenderType.m_110473_(ZZZ_TEX));
            vc.m_252986_(mat, -s, -s, 0F).m_6122_(255,255,255,alpha).m_7421_(0F,0F).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0F,1F,0F).m_5752_();
            vc.m_252986_(mat, -s,  s, 0F).m_6122_(255,255,255,alpha).m_7421_(0F,1F).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0F,1F,0F).m_5752_();
            vc.m_252986_(mat,  s,  s, 0F).m_6122_(255,255,255,alpha).m_7421_(1F,1F).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0F,1F,0F).m_5752_();
            vc.m_252986_(mat,  s, -s, 0F).m_6122_(255,255,255,alpha).m_7421_(1F,0F).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0F,1F,0F).m_5752_();
            pose.m_85849_();
        }
        buf.m_109912_(RenderType.m_110473_(ZZZ_TEX));
        // The laser visual receives the same pose, camera position and partial tick.
        BraveLaserClientVisual.render(pose, cam, pt);
        // Flushes whatever is still batched in the buffer source, including anything the laser
        // visual added.
        buf.m_109911_();
    }

    /**
     * Runs at most once every 20 player ticks; lastClientCachePruneTick stops repeats when several
     * frames render during tick 20, 40 and so on.
     */
    private static void pruneClientCaches() {
        if (mc.f_91074_ == null) return;
        int tick = mc.f_91074_.f_19797_;
        if (tick == lastClientCachePruneTick || tick % 20 != 0) return;
        lastClientCachePruneTick = tick;
        pruneClientCache(PetRabbitMod.wantedEntities);
        pruneClientCache(PetRabbitMod.magnifierEntities);
        pruneClientCache(PetRabbitMod.actionStates);
        pruneClientCache(PetRabbitMod.starbondStates);
    }

    /**
     * Removes every id whose entity is not a PetRabbitEntity in the current level, including ids
     * the level no longer knows. removeIf on the key view removes those entries from the map
     * itself.
     */
    private static <T> void pruneClientCache(Map<Integer, T> cache) {
        cache.keySet().removeIf(id -> !(mc.f_91073_.m_6815_(id) instanceof PetRabbitEntity));
    }
}
