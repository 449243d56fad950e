/*
 * Declares every block of the mod in one deferred register under "petrabbit". Each entry is a
 * supplier that builds its block only when Forge registers blocks. Most entries copy properties
 * from a vanilla block via m_60926_ and adjust them with chained calls. Three private helpers
 * build the cooling mats, summer parasols and giant parasols, so their variants differ only by
 * registry name. ModBlockEntities and ModCreativeTabs read these entries through get(), which
 * works only after this register has run.
 */
package com.valbetor.petrabbit.registry;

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

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {

    /**
     * BLOCKS must stay the first field. The helper calls further down run during static
     * initialisation in declaration order, and if BLOCKS were declared below them it would still
     * be null and register would throw a NullPointerException. Each registry name becomes the
     * block id that worlds and resource files refer to, so renaming one changes that id.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "petrabbit");

    // ===== Bunny Fur 方块 =====
    public static final RegistryObject<Block> BLACK_BUNNY_FUR = BLOCKS.register("black_bunny_fur",
            () -> new BunnyFurBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_271445_)
                    .m_60910_()
                    .m_60955_()
                    .m_60918_(SoundType.f_56745_)
                    .m_60978_(0.05f),
                    ModItems.BLACK_BUNNY_FUR));

    /**
     * Same chained settings as the black fur. Each fur block is handed the ModItems RegistryObject
     * itself rather than its get() value, so no item is looked up while blocks are built.
     */
    public static final RegistryObject<Block> WHITE_BUNNY_FUR = BLOCKS.register("white_bunny_fur",
            () -> new BunnyFurBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_271445_)
                    .m_60910_()
                    .m_60955_()
                    .m_60918_(SoundType.f_56745_)
                    .m_60978_(0.05f),
                    ModItems.WHITE_BUNNY_FUR));

    /**
     * Differs from the other fur entries only in the name and the item entry passed in.
     */
    public static final RegistryObject<Block> BLUE_BUNNY_FUR = BLOCKS.register("blue_bunny_fur",
            () -> new BunnyFurBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_271445_)
                    .m_60910_()
                    .m_60955_()
                    .m_60918_(SoundType.f_56745_)
                    .m_60978_(0.05f),
                    ModItems.BLUE_BUNNY_FUR));

    /**
     * Last of the four fur colours, built the same way.
     */
    public static final RegistryObject<Block> YELLOW_BUNNY_FUR = BLOCKS.register("yellow_bunny_fur",
            () -> new BunnyFurBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_271445_)
                    .m_60910_()
                    .m_60955_()
                    .m_60918_(SoundType.f_56745_)
                    .m_60978_(0.05f),
                    ModItems.YELLOW_BUNNY_FUR));

    // ===== 兔尿和粑粑地面方块 =====
    public static final RegistryObject<Block> BUNNY_URINE = BLOCKS.register("bunny_urine",
            () -> new BunnyUrineBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_271445_)
                    .m_60910_()
                    .m_60955_()
                    .m_60918_(SoundType.f_56750_)
                    .m_60978_(0.02f)));

    /**
     * Same base and chained calls as the urine block, but with sound SoundType.f_222469_ and
     * m_60978_(0.05f) instead of 0.02f. That 0.05f value matches the fur blocks.
     */
    public static final RegistryObject<Block> BUNNY_POOP = BLOCKS.register("bunny_poop",
            () -> new BunnyPoopBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_271445_)
                    .m_60910_()
                    .m_60955_()
                    .m_60918_(SoundType.f_222469_)
                    .m_60978_(0.05f)));

    // ===== 苜蓿草 =====
    public static final RegistryObject<Block> WILD_ALFALFA = BLOCKS.register("wild_alfalfa",
            () -> new WildAlfalfaBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50034_)
                    .m_60910_()
                    .m_60955_()
                    .m_60918_(SoundType.f_56740_)
                    .m_60978_(0.0f)));

    // 苜蓿作物（种植后的苜蓿）
    public static final RegistryObject<Block> ALFALFA_CROP = BLOCKS.register("alfalfa_crop",
            () -> new AlfalfaCropBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50092_)
                    .m_60910_()
                    .m_60955_()
                    .m_60918_(SoundType.f_56758_)));

    // ===== 兔兔厕所（按木种分类） =====
    public static final RegistryObject<Block> OAK_BUNNY_TOILET = BLOCKS.register("oak_bunny_toilet",
            () -> new BunnyToiletBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_)
                    .m_60955_()));

    /**
     * Each wood toilet copies from a different vanilla block and chains only m_60955_. Every
     * toilet registered here must also appear in ModBlockEntities.BUNNY_TOILET for its block
     * entity to attach.
     */
    public static final RegistryObject<Block> SPRUCE_BUNNY_TOILET = BLOCKS.register("spruce_bunny_toilet",
            () -> new BunnyToiletBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50741_)
                    .m_60955_()));

    /**
     * Same pattern as the other toilets; only the source block and name change.
     */
    public static final RegistryObject<Block> BIRCH_BUNNY_TOILET = BLOCKS.register("birch_bunny_toilet",
            () -> new BunnyToiletBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50742_)
                    .m_60955_()));

    /**
     * Same toilet pattern with its own source block.
     */
    public static final RegistryObject<Block> JUNGLE_BUNNY_TOILET = BLOCKS.register("jungle_bunny_toilet",
            () -> new BunnyToiletBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50743_)
                    .m_60955_()));

    /**
     * Same toilet pattern with its own source block.
     */
    public static final RegistryObject<Block> ACACIA_BUNNY_TOILET = BLOCKS.register("acacia_bunny_toilet",
            () -> new BunnyToiletBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50744_)
                    .m_60955_()));

    /**
     * Same toilet pattern with its own source block.
     */
    public static final RegistryObject<Block> DARK_OAK_BUNNY_TOILET = BLOCKS.register("dark_oak_bunny_toilet",
            () -> new BunnyToiletBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50745_)
                    .m_60955_()));

    /**
     * The cherry toilet and the bunny hutch below both copy from Blocks.f_271304_.
     */
    public static final RegistryObject<Block> CHERRY_BUNNY_TOILET = BLOCKS.register("cherry_bunny_toilet",
            () -> new BunnyToiletBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_271304_)
                    .m_60955_()));

    // ===== 兔兔笼 =====
    public static final RegistryObject<Block> BUNNY_HUTCH = BLOCKS.register("bunny_hutch",
            () -> new BunnyHutchBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_271304_)
                    .m_60955_()));

    // ===== 各类Cooling Mat =====
    public static final RegistryObject<Block> COOLING_MAT_BLUE = coolingMat("cooling_mat_blue");
    /**
     * The one-argument coolingMat passes false for the shape flag. Of all the mats, only
     * COOLING_MAT_BUNNY passes true.
     */
    public static final RegistryObject<Block> COOLING_MAT_CARROT = coolingMat("cooling_mat_carrot");
    public static final RegistryObject<Block> COOLING_MAT_DAISY = coolingMat("cooling_mat_daisy");
    public static final RegistryObject<Block> COOLING_MAT_WATERMELON = coolingMat("cooling_mat_watermelon");

    // Bunny Cooling Mat - 使用兔兔形状
    public static final RegistryObject<Block> COOLING_MAT_BUNNY = coolingMat("cooling_mat_bunny", true);

    /**
     * Built by the same helper as the other mats, so it shares their base block, sound and
     * m_60978_(0.3f).
     */
    public static final RegistryObject<Block> COOLING_MAT_STARRY = coolingMat("cooling_mat_starry");

    // ===== 夏日阳伞 =====
    public static final RegistryObject<Block> SUMMER_PARASOL_RED = summerParasol("summer_parasol_red");

    /**
     * Every parasol colour is a separate block from summerParasol; only the registry name changes.
     */
    public static final RegistryObject<Block> SUMMER_PARASOL_YELLOW = summerParasol("summer_parasol_yellow");

    public static final RegistryObject<Block> SUMMER_PARASOL_LIGHT_BLUE = summerParasol("summer_parasol_light_blue");

    public static final RegistryObject<Block> SUMMER_PARASOL_CYAN = summerParasol("summer_parasol_cyan");

    public static final RegistryObject<Block> SUMMER_PARASOL_ORANGE = summerParasol("summer_parasol_orange");

    public static final RegistryObject<Block> SUMMER_PARASOL_PINK = summerParasol("summer_parasol_pink");

    // ===== 🌴 巨型夏日阳伞 =====
    public static final RegistryObject<Block> GIANT_SUMMER_PARASOL_RED = giantSummerParasol("giant_summer_parasol_red");

    /**
     * Each colour is its own block, but all six share the single GIANT_SUMMER_PARASOL block entity
     * type in ModBlockEntities.
     */
    public static final RegistryObject<Block> GIANT_SUMMER_PARASOL_YELLOW = giantSummerParasol("giant_summer_parasol_yellow");

    public static final RegistryObject<Block> GIANT_SUMMER_PARASOL_LIGHT_BLUE = giantSummerParasol("giant_summer_parasol_light_blue");

    public static final RegistryObject<Block> GIANT_SUMMER_PARASOL_CYAN = giantSummerParasol("giant_summer_parasol_cyan");

    public static final RegistryObject<Block> GIANT_SUMMER_PARASOL_ORANGE = giantSummerParasol("giant_summer_parasol_orange");

    /**
     * The collision block after this one is the only entry here that copies from Blocks.f_50375_
     * and chains m_60988_ and m_222994_. It has no sound or m_60978_ call.
     */
    public static final RegistryObject<Block> GIANT_SUMMER_PARASOL_PINK = giantSummerParasol("giant_summer_parasol_pink");

    // ===== 🌴 巨型夏日阳伞碰撞箱 =====
    public static final RegistryObject<Block> GIANT_PARASOL_COLLISION = BLOCKS.register("giant_parasol_collision",
            () -> new GiantParasolCollisionBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50375_)
                    .m_60955_()
                    .m_60988_()
                    .m_222994_()));

    // ===== Cooling Mat 创建辅助方法 =====
    private static RegistryObject<Block> coolingMat(String name) {
        // Lets callers of ordinary mats give only a name, with false for the shape flag.
        return coolingMat(name, false);
    }

    /**
     * Each call creates a new supplier and therefore a separate block. The lambda captures
     * isBunnyShape, and every mat copies Blocks.f_50041_ with sound f_56750_ and m_60978_(0.3f).
     */
    private static RegistryObject<Block> coolingMat(String name, boolean isBunnyShape) {
        // Returns the RegistryObject right away. Its get() has no block behind it until Forge runs
        // this register.
        return BLOCKS.register(name,
                () -> new CoolingMatBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50041_)
                        .m_60955_()
                        .m_60918_(SoundType.f_56750_)
                        .m_60978_(0.3f),
                        isBunnyShape));
    }

    // ===== 夏日阳伞 创建辅助方法 =====
    private static RegistryObject<Block> summerParasol(String name) {
        // Uses the same base block as the mats but sound f_56745_ and m_60978_(0.5f).
        return BLOCKS.register(name,
                () -> new SummerParasolBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50041_)
                        .m_60955_()
                        .m_60918_(SoundType.f_56745_)
                        .m_60978_(0.5f)));
    }

    // ===== 🌴 巨型夏日阳伞 创建辅助方法 =====
    private static RegistryObject<Block> giantSummerParasol(String name) {
        // Uses the same base and sound as the small parasols, with m_60978_ raised from 0.5f to
        // 1.0f.
        return BLOCKS.register(name,
                () -> new GiantSummerParasolBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50041_)
                        .m_60955_()
                        .m_60918_(SoundType.f_56745_)
                        .m_60978_(1.0f)));
    }
}
