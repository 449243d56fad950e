/*
 * Builds and registers the mod's blocks: fur, alfalfa, waste, hutch, toilet, cooling mat and
 * parasol blocks. Each public field is filled through register, usually by a small helper that
 * fixes the settings shared by one family. Registration order therefore follows field order during
 * class initialization. Most blocks copy a vanilla block's settings and then chain adjustments,
 * while the parasol collision block starts from empty settings. register() only logs, but calling
 * it is what makes these initializers run.
 */
package com.valbetor.petrabbit.registry;

import com.valbetor.petrabbit.BbyjSPetBunny;
import com.valbetor.petrabbit.block.AlfalfaCropBlock;
import com.valbetor.petrabbit.block.BunnyFurBlock;
import com.valbetor.petrabbit.block.BunnyHutchBlock;
import com.valbetor.petrabbit.block.BunnyPoopBlock;
import com.valbetor.petrabbit.block.BunnyToiletBlock;
import com.valbetor.petrabbit.block.BunnyUrineBlock;
import com.valbetor.petrabbit.block.CoolingMatBlock;
import com.valbetor.petrabbit.block.GiantParasolCollisionBlock;
import com.valbetor.petrabbit.block.GiantSummerParasolBlock;
import com.valbetor.petrabbit.block.SummerParasolBlock;
import com.valbetor.petrabbit.block.WildAlfalfaBlock;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.class_1792;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class ModBlocks {
    /**
     * The item is passed as a lambda, so ModItems is read only when the block calls get() and not
     * while this class initializes. An eager read would see null if ModItems were still being
     * initialized at that moment.
     */
    public static final class_2248 BLACK_BUNNY_FUR = bunnyFur("black_bunny_fur", () -> ModItems.BLACK_BUNNY_FUR);
    public static final class_2248 WHITE_BUNNY_FUR = bunnyFur("white_bunny_fur", () -> ModItems.WHITE_BUNNY_FUR);
    public static final class_2248 BLUE_BUNNY_FUR = bunnyFur("blue_bunny_fur", () -> ModItems.BLUE_BUNNY_FUR);
    public static final class_2248 YELLOW_BUNNY_FUR = bunnyFur("yellow_bunny_fur", () -> ModItems.YELLOW_BUNNY_FUR);
    /**
     * WILD_ALFALFA and ALFALFA_CROP copy different vanilla blocks and use different sound groups.
     * Only the wild one ends with the extra method_9618 setting.
     */
    public static final class_2248 WILD_ALFALFA = register("wild_alfalfa",
            key -> new WildAlfalfaBlock(class_4970.class_2251.method_9630(class_2246.field_10479)
                    .method_9634().method_22488().method_9626(class_2498.field_11535).method_9618()));
    public static final class_2248 ALFALFA_CROP = register("alfalfa_crop",
            key -> new AlfalfaCropBlock(class_4970.class_2251.method_9630(class_2246.field_10293)
                    .method_9634().method_22488().method_9626(class_2498.field_17580)));

    /**
     * Poop and urine share a base block and call chain. They differ only in sound group and in the
     * final float, 0.05F against 0.02F.
     */
    public static final class_2248 BUNNY_POOP = register("bunny_poop",
            key -> new BunnyPoopBlock(class_4970.class_2251.method_9630(class_2246.field_42750)
                    .method_9634().method_22488().method_9626(class_2498.field_37640).method_9632(0.05F)));
    public static final class_2248 BUNNY_URINE = register("bunny_urine",
            key -> new BunnyUrineBlock(class_4970.class_2251.method_9630(class_2246.field_42750)
                    .method_9634().method_22488().method_9626(class_2498.field_11545).method_9632(0.02F)));
    public static final class_2248 BUNNY_HUTCH = register("bunny_hutch",
            key -> new BunnyHutchBlock(class_4970.class_2251.method_9630(class_2246.field_42751)
                    .method_22488()));

    /**
     * Each wood variant copies the settings of the vanilla block passed as base. Cherry uses the
     * same base block as BUNNY_HUTCH.
     */
    public static final class_2248 OAK_BUNNY_TOILET = toilet("oak_bunny_toilet", class_2246.field_10161);
    public static final class_2248 SPRUCE_BUNNY_TOILET = toilet("spruce_bunny_toilet", class_2246.field_9975);
    public static final class_2248 BIRCH_BUNNY_TOILET = toilet("birch_bunny_toilet", class_2246.field_10148);
    public static final class_2248 JUNGLE_BUNNY_TOILET = toilet("jungle_bunny_toilet", class_2246.field_10334);
    public static final class_2248 ACACIA_BUNNY_TOILET = toilet("acacia_bunny_toilet", class_2246.field_10218);
    public static final class_2248 DARK_OAK_BUNNY_TOILET = toilet("dark_oak_bunny_toilet", class_2246.field_10075);
    public static final class_2248 CHERRY_BUNNY_TOILET = toilet("cherry_bunny_toilet", class_2246.field_42751);

    /**
     * Only COOLING_MAT_BUNNY passes true for bunnyShape. The other five differ from it and from
     * each other only by id.
     */
    public static final class_2248 COOLING_MAT_BLUE = coolingMat("cooling_mat_blue", false);
    public static final class_2248 COOLING_MAT_CARROT = coolingMat("cooling_mat_carrot", false);
    public static final class_2248 COOLING_MAT_DAISY = coolingMat("cooling_mat_daisy", false);
    public static final class_2248 COOLING_MAT_WATERMELON = coolingMat("cooling_mat_watermelon", false);
    public static final class_2248 COOLING_MAT_BUNNY = coolingMat("cooling_mat_bunny", true);
    public static final class_2248 COOLING_MAT_STARRY = coolingMat("cooling_mat_starry", false);

    public static final class_2248 SUMMER_PARASOL_RED = summerParasol("summer_parasol_red");
    public static final class_2248 SUMMER_PARASOL_YELLOW = summerParasol("summer_parasol_yellow");
    public static final class_2248 SUMMER_PARASOL_LIGHT_BLUE = summerParasol("summer_parasol_light_blue");
    public static final class_2248 SUMMER_PARASOL_CYAN = summerParasol("summer_parasol_cyan");
    public static final class_2248 SUMMER_PARASOL_ORANGE = summerParasol("summer_parasol_orange");
    public static final class_2248 SUMMER_PARASOL_PINK = summerParasol("summer_parasol_pink");

    /**
     * The giant parasols use the same base block and sound group as the small parasols, but pass
     * 1.0F instead of 0.5F as the final float.
     */
    public static final class_2248 GIANT_SUMMER_PARASOL_RED = giantSummerParasol("giant_summer_parasol_red");
    public static final class_2248 GIANT_SUMMER_PARASOL_YELLOW = giantSummerParasol("giant_summer_parasol_yellow");
    public static final class_2248 GIANT_SUMMER_PARASOL_LIGHT_BLUE = giantSummerParasol("giant_summer_parasol_light_blue");
    public static final class_2248 GIANT_SUMMER_PARASOL_CYAN = giantSummerParasol("giant_summer_parasol_cyan");
    public static final class_2248 GIANT_SUMMER_PARASOL_ORANGE = giantSummerParasol("giant_summer_parasol_orange");
    public static final class_2248 GIANT_SUMMER_PARASOL_PINK = giantSummerParasol("giant_summer_parasol_pink");
    /**
     * These settings are built fresh with method_9637 instead of being copied from a vanilla
     * block, so nothing is inherited. method_9629 takes its two floats directly.
     */
    public static final class_2248 GIANT_PARASOL_COLLISION = register("giant_parasol_collision",
            key -> new GiantParasolCollisionBlock(
                    class_4970.class_2251.method_9637()
                            .method_22488()
                            .method_9629(-1.0F, 3600000.0F)
                            .method_42327()
            ));

    private ModBlocks() {
    }

    /**
     * Only logs. The blocks are already registered by the time this runs, because invoking a
     * static method first runs the field initializers above.
     */
    public static void register() {
        BbyjSPetBunny.LOGGER.info("Registered pet rabbit blocks.");
    }

    /**
     * Builds the id petrabbit:path and a registry key from it, passes the key to factory and
     * registers the returned block under that key. Every factory in this class ignores the key it
     * receives.
     */
    private static class_2248 register(String path, Function<class_5321<class_2248>, class_2248> factory) {
        class_2960 id = new class_2960("petrabbit", path);
        class_5321<class_2248> key = class_5321.method_29179(class_7924.field_41254, id);
        return class_2378.method_39197(class_7923.field_41175, key, factory.apply(key));
    }

    /**
     * Shared chain for the seven toilets: copies base, then adds method_22488. Everything else a
     * toilet inherits comes from the chosen base block.
     */
    private static class_2248 toilet(String path, class_2248 base) {
        return register(path, key -> new BunnyToiletBlock(class_4970.class_2251.method_9630(base)
                .method_22488()));
    }

    /**
     * bunnyShape is passed to CoolingMatBlock unchanged. Every mat shares one base block, one
     * sound group and the 0.3F value.
     */
    private static class_2248 coolingMat(String path, boolean bunnyShape) {
        return register(path, key -> new CoolingMatBlock(class_4970.class_2251.method_9630(class_2246.field_10446)
                .method_22488().method_9626(class_2498.field_11545).method_9632(0.3F), bunnyShape));
    }

    private static class_2248 summerParasol(String path) {
        return register(path, key -> new SummerParasolBlock(class_4970.class_2251.method_9630(class_2246.field_10446)
                .method_22488().method_9626(class_2498.field_11543).method_9632(0.5F)));
    }

    private static class_2248 giantSummerParasol(String path) {
        return register(path, key -> new GiantSummerParasolBlock(class_4970.class_2251.method_9630(class_2246.field_10446)
                .method_22488().method_9626(class_2498.field_11543).method_9632(1.0F)));
    }

    /**
     * Fur blocks reuse BUNNY_POOP's base block, its method_9634 chain and its 0.05F value, but use
     * a different sound group. They also hand the lazy item supplier to BunnyFurBlock.
     */
    private static class_2248 bunnyFur(String path, Supplier<class_1792> item) {
        return register(path, key -> new BunnyFurBlock(class_4970.class_2251.method_9630(class_2246.field_42750)
                .method_9634().method_22488().method_9626(class_2498.field_11543).method_9632(0.05F), item));
    }
}
