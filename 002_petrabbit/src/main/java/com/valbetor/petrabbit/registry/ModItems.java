/*
 * Declares the mod's items as deferred registry entries under the petrabbit namespace. Each field
 * passes a name and a supplier to ITEMS, and the supplier builds the item only when the item
 * registry is filled. Items that place blocks look up their ModBlocks entry inside that supplier.
 * The bunny balls and spawn eggs are handed ModEntities fields without calling get(). The private
 * helpers fold repeated block-item and bunny-ball registrations into one call each, and
 * bunnyBallStack maps a size and variant back to one of the twelve ball fields.
 */
package com.valbetor.petrabbit.registry;

import com.valbetor.petrabbit.entity.BunnyBallVariant;
import com.valbetor.petrabbit.item.BottledBunnyUrineItem;
import com.valbetor.petrabbit.item.BunnyBackpackItem;
import com.valbetor.petrabbit.item.BunnyBallItem;
import com.valbetor.petrabbit.item.BunnyFurItem;
import com.valbetor.petrabbit.item.BunnyPoopItem;
import com.valbetor.petrabbit.item.PetRabbitEggItem;
import com.valbetor.petrabbit.item.StarfluffTuftItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemNameBlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static registry handles: each RegistryObject field is empty until registration runs,
 * and after that its get() returns the one Item built by its supplier.
 */
public class ModItems {
    /**
     * Must come before every other field, because static fields initialise in textual order and
     * any field above this one would call register on null. Entries reach the game only once this
     * register is attached to the mod event bus. Registering the same name twice makes register
     * throw.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "petrabbit");

    // Fur
    public static final RegistryObject<Item> BLACK_BUNNY_FUR = ITEMS.register("black_bunny_fur",
            () -> new BunnyFurItem(new Item.Properties()));
    public static final RegistryObject<Item> WHITE_BUNNY_FUR = ITEMS.register("white_bunny_fur",
            () -> new BunnyFurItem(new Item.Properties()));
    public static final RegistryObject<Item> BLUE_BUNNY_FUR = ITEMS.register("blue_bunny_fur",
            () -> new BunnyFurItem(new Item.Properties()));
    public static final RegistryObject<Item> YELLOW_BUNNY_FUR = ITEMS.register("yellow_bunny_fur",
            () -> new BunnyFurItem(new Item.Properties()));

    // Bottled urine
    public static final RegistryObject<Item> BOTTLED_BUNNY_URINE = ITEMS.register("bottled_bunny_urine",
            () -> new BottledBunnyUrineItem(new Item.Properties().m_41487_(64)));

    // Poop
    public static final RegistryObject<Item> BUNNY_POOP = ITEMS.register("bunny_poop",
            () -> new BunnyPoopItem(new Item.Properties()));

    // Alfalfa
    public static final RegistryObject<Item> WILD_ALFALFA = ITEMS.register("wild_alfalfa",
            () -> new BlockItem(ModBlocks.WILD_ALFALFA.get(), new Item.Properties()));
    /**
     * A plain Item with no block and no custom class, unlike the wild alfalfa just above, which
     * places ModBlocks.WILD_ALFALFA through a BlockItem.
     */
    public static final RegistryObject<Item> ALFALFA = ITEMS.register("alfalfa",
            () -> new Item(new Item.Properties()));
    /**
     * ItemNameBlockItem places ALFALFA_CROP but takes its display name from this item's own
     * registry name rather than from the crop block, so the seeds and the crop can be named
     * separately.
     */
    public static final RegistryObject<Item> ALFALFA_SEEDS = ITEMS.register("alfalfa_seeds",
            () -> new ItemNameBlockItem(ModBlocks.ALFALFA_CROP.get(), new Item.Properties()));

    // Backpack, stacks to 1
    public static final RegistryObject<Item> BUNNY_BACKPACK = ITEMS.register("bunny_backpack",
            () -> new BunnyBackpackItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> STARFLUFF_TUFT = ITEMS.register("starfluff_tuft",
            () -> new StarfluffTuftItem(new Item.Properties()));
    // Bunny balls — one per variant, small and large
    public static final RegistryObject<Item> BUNNY_BALL = bunnyBall("bunny_ball", false, BunnyBallVariant.OCEAN);
    /**
     * The unsuffixed BUNNY_BALL above is the OCEAN variant, so only the other five colours carry a
     * suffix; bunnyBallStack depends on this same pairing of names and variants.
     */
    public static final RegistryObject<Item> BUNNY_BALL_CORAL = bunnyBall("bunny_ball_coral", false, BunnyBallVariant.CORAL);
    public static final RegistryObject<Item> BUNNY_BALL_SUNSHINE = bunnyBall("bunny_ball_sunshine", false, BunnyBallVariant.SUNSHINE);
    public static final RegistryObject<Item> BUNNY_BALL_SUNSET = bunnyBall("bunny_ball_sunset", false, BunnyBallVariant.SUNSET);
    public static final RegistryObject<Item> BUNNY_BALL_WATERMELON = bunnyBall("bunny_ball_watermelon", false, BunnyBallVariant.WATERMELON);
    public static final RegistryObject<Item> BUNNY_BALL_LAVENDER = bunnyBall("bunny_ball_lavender", false, BunnyBallVariant.LAVENDER);
    /**
     * With large set to true, bunnyBall hands over ModEntities.LARGE_BUNNY_BALL instead of
     * BUNNY_BALL; as with the small set, the unsuffixed name is OCEAN.
     */
    public static final RegistryObject<Item> LARGE_BUNNY_BALL = bunnyBall("large_bunny_ball", true, BunnyBallVariant.OCEAN);
    public static final RegistryObject<Item> LARGE_BUNNY_BALL_CORAL = bunnyBall("large_bunny_ball_coral", true, BunnyBallVariant.CORAL);
    public static final RegistryObject<Item> LARGE_BUNNY_BALL_SUNSHINE = bunnyBall("large_bunny_ball_sunshine", true, BunnyBallVariant.SUNSHINE);
    public static final RegistryObject<Item> LARGE_BUNNY_BALL_SUNSET = bunnyBall("large_bunny_ball_sunset", true, BunnyBallVariant.SUNSET);
    public static final RegistryObject<Item> LARGE_BUNNY_BALL_WATERMELON = bunnyBall("large_bunny_ball_watermelon", true, BunnyBallVariant.WATERMELON);
    public static final RegistryObject<Item> LARGE_BUNNY_BALL_LAVENDER = bunnyBall("large_bunny_ball_lavender", true, BunnyBallVariant.LAVENDER);

    // Bunny toilets — one item per wood type, each placing its own block
    public static final RegistryObject<Item> OAK_BUNNY_TOILET = ITEMS.register("oak_bunny_toilet",
            () -> new BlockItem(ModBlocks.OAK_BUNNY_TOILET.get(), new Item.Properties()));
    /**
     * Each wood type resolves its own ModBlocks entry inside its supplier, so the toilet blocks
     * must already be registered when items are built.
     */
    public static final RegistryObject<Item> SPRUCE_BUNNY_TOILET = ITEMS.register("spruce_bunny_toilet",
            () -> new BlockItem(ModBlocks.SPRUCE_BUNNY_TOILET.get(), new Item.Properties()));
    public static final RegistryObject<Item> BIRCH_BUNNY_TOILET = ITEMS.register("birch_bunny_toilet",
            () -> new BlockItem(ModBlocks.BIRCH_BUNNY_TOILET.get(), new Item.Properties()));
    public static final RegistryObject<Item> JUNGLE_BUNNY_TOILET = ITEMS.register("jungle_bunny_toilet",
            () -> new BlockItem(ModBlocks.JUNGLE_BUNNY_TOILET.get(), new Item.Properties()));
    public static final RegistryObject<Item> ACACIA_BUNNY_TOILET = ITEMS.register("acacia_bunny_toilet",
            () -> new BlockItem(ModBlocks.ACACIA_BUNNY_TOILET.get(), new Item.Properties()));
    public static final RegistryObject<Item> DARK_OAK_BUNNY_TOILET = ITEMS.register("dark_oak_bunny_toilet",
            () -> new BlockItem(ModBlocks.DARK_OAK_BUNNY_TOILET.get(), new Item.Properties()));
    public static final RegistryObject<Item> CHERRY_BUNNY_TOILET = ITEMS.register("cherry_bunny_toilet",
            () -> new BlockItem(ModBlocks.CHERRY_BUNNY_TOILET.get(), new Item.Properties()));

    /**
     * Registered with ITEMS.register directly instead of the blockItem helper, but it builds the
     * same BlockItem with default properties.
     */
    public static final RegistryObject<Item> BUNNY_HUTCH = ITEMS.register("bunny_hutch",
    		() -> new BlockItem(ModBlocks.BUNNY_HUTCH.get(), new Item.Properties()));

    // Cooling mats
    public static final RegistryObject<Item> COOLING_MAT_BLUE = coolingMat("cooling_mat_blue", ModBlocks.COOLING_MAT_BLUE);
    /**
     * coolingMat only forwards to blockItem, so these entries end up exactly like the parasol
     * entries below.
     */
    public static final RegistryObject<Item> COOLING_MAT_CARROT = coolingMat("cooling_mat_carrot", ModBlocks.COOLING_MAT_CARROT);
    public static final RegistryObject<Item> COOLING_MAT_DAISY = coolingMat("cooling_mat_daisy", ModBlocks.COOLING_MAT_DAISY);
    public static final RegistryObject<Item> COOLING_MAT_WATERMELON = coolingMat("cooling_mat_watermelon", ModBlocks.COOLING_MAT_WATERMELON);
    public static final RegistryObject<Item> COOLING_MAT_BUNNY = coolingMat("cooling_mat_bunny", ModBlocks.COOLING_MAT_BUNNY);
    public static final RegistryObject<Item> COOLING_MAT_STARRY = coolingMat("cooling_mat_starry", ModBlocks.COOLING_MAT_STARRY);

    // Summer parasols — one item per colour, normal and giant alike
    public static final RegistryObject<Item> SUMMER_PARASOL_RED = blockItem("summer_parasol_red", ModBlocks.SUMMER_PARASOL_RED);
    /**
     * The giant set further down reuses the same six colours, and each of those items is bound to
     * its own GIANT_ block entry rather than to the normal parasol block.
     */
    public static final RegistryObject<Item> SUMMER_PARASOL_YELLOW = blockItem("summer_parasol_yellow", ModBlocks.SUMMER_PARASOL_YELLOW);
    public static final RegistryObject<Item> SUMMER_PARASOL_LIGHT_BLUE = blockItem("summer_parasol_light_blue", ModBlocks.SUMMER_PARASOL_LIGHT_BLUE);
    public static final RegistryObject<Item> SUMMER_PARASOL_CYAN = blockItem("summer_parasol_cyan", ModBlocks.SUMMER_PARASOL_CYAN);
    public static final RegistryObject<Item> SUMMER_PARASOL_ORANGE = blockItem("summer_parasol_orange", ModBlocks.SUMMER_PARASOL_ORANGE);
    public static final RegistryObject<Item> SUMMER_PARASOL_PINK = blockItem("summer_parasol_pink", ModBlocks.SUMMER_PARASOL_PINK);
    public static final RegistryObject<Item> GIANT_SUMMER_PARASOL_RED = blockItem("giant_summer_parasol_red", ModBlocks.GIANT_SUMMER_PARASOL_RED);
    public static final RegistryObject<Item> GIANT_SUMMER_PARASOL_YELLOW = blockItem("giant_summer_parasol_yellow", ModBlocks.GIANT_SUMMER_PARASOL_YELLOW);
    public static final RegistryObject<Item> GIANT_SUMMER_PARASOL_LIGHT_BLUE = blockItem("giant_summer_parasol_light_blue", ModBlocks.GIANT_SUMMER_PARASOL_LIGHT_BLUE);
    public static final RegistryObject<Item> GIANT_SUMMER_PARASOL_CYAN = blockItem("giant_summer_parasol_cyan", ModBlocks.GIANT_SUMMER_PARASOL_CYAN);
    public static final RegistryObject<Item> GIANT_SUMMER_PARASOL_ORANGE = blockItem("giant_summer_parasol_orange", ModBlocks.GIANT_SUMMER_PARASOL_ORANGE);
    public static final RegistryObject<Item> GIANT_SUMMER_PARASOL_PINK = blockItem("giant_summer_parasol_pink", ModBlocks.GIANT_SUMMER_PARASOL_PINK);
    
    /**
     * The fully qualified types are the same RegistryObject and Item classes imported above; the
     * properties get m_41487_(1), the same call the backpack makes.
     */
    public static final net.minecraftforge.registries.RegistryObject<net.minecraft.world.item.Item> PARASOL_REMOTE =
            ITEMS.register("parasol_remote",
                () -> new com.valbetor.petrabbit.item.ParasolRemoteItem(new net.minecraft.world.item.Item.Properties().m_41487_(1)));

    /**
     * No get() is called on ModEntities.PET_RABBIT here, so building this item does not need the
     * entity type to be resolved yet; PetRabbitEggItem receives the field itself.
     */
    public static final RegistryObject<Item> PET_RABBIT_SPAWN_EGG = ITEMS.register("pet_rabbit_spawn_egg",
            () -> new PetRabbitEggItem(ModEntities.PET_RABBIT, new Item.Properties()));
    
    /**
     * The coloured eggs repeat the same pattern, each bound to its own ModEntities field. The
     * qualified ModEntities is the same class as the unqualified one, since both live in this
     * package.
     */
    public static final RegistryObject<Item> BLACK_PET_RABBIT_SPAWN_EGG = ITEMS.register("black_pet_rabbit_spawn_egg",
            () -> new PetRabbitEggItem(com.valbetor.petrabbit.registry.ModEntities.BLACK_PET_RABBIT, new Item.Properties()));
    public static final RegistryObject<Item> BLUE_PET_RABBIT_SPAWN_EGG = ITEMS.register("blue_pet_rabbit_spawn_egg",
            () -> new PetRabbitEggItem(com.valbetor.petrabbit.registry.ModEntities.BLUE_PET_RABBIT, new Item.Properties()));
    public static final RegistryObject<Item> YELLOW_PET_RABBIT_SPAWN_EGG = ITEMS.register("yellow_pet_rabbit_spawn_egg",
            () -> new PetRabbitEggItem(com.valbetor.petrabbit.registry.ModEntities.YELLOW_PET_RABBIT, new Item.Properties()));
    
    public static final RegistryObject<Item> SMALL_WHITE_PET_RABBIT_SPAWN_EGG = ITEMS.register("small_white_pet_rabbit_spawn_egg",
            () -> new PetRabbitEggItem(com.valbetor.petrabbit.registry.ModEntities.SMALL_WHITE_PET_RABBIT, new Item.Properties()));
    public static final RegistryObject<Item> YELLOW_GRAY_PET_RABBIT_SPAWN_EGG = ITEMS.register("yellow_gray_pet_rabbit_spawn_egg",
            () -> new PetRabbitEggItem(com.valbetor.petrabbit.registry.ModEntities.YELLOW_GRAY_PET_RABBIT, new Item.Properties()));
    public static final RegistryObject<Item> GOLDEN_PET_RABBIT_SPAWN_EGG = ITEMS.register("golden_pet_rabbit_spawn_egg",
            () -> new PetRabbitEggItem(com.valbetor.petrabbit.registry.ModEntities.GOLDEN_PET_RABBIT, new Item.Properties()));
    public static final RegistryObject<Item> WHITE_GRAY_PET_RABBIT_SPAWN_EGG = ITEMS.register("white_gray_pet_rabbit_spawn_egg",
            () -> new PetRabbitEggItem(com.valbetor.petrabbit.registry.ModEntities.WHITE_GRAY_PET_RABBIT, new Item.Properties()));
    
    /**
     * Unlike the pet rabbit eggs, this uses Forge's ForgeSpawnEggItem, which takes the entity
     * supplier plus two packed RGB ints for the egg's base and spot colours.
     */
    public static final RegistryObject<Item> BUNNY_POOP_CLEANER_SPAWN_EGG =
            ITEMS.register("bunny_poop_cleaner_spawn_egg",
                    () -> new net.minecraftforge.common.ForgeSpawnEggItem(
                            ModEntities.BUNNY_POOP_CLEANER, 0x6B7A4C, 0xD8C7A0, new Item.Properties()));

    /**
     * Adds nothing to blockItem: same name, same block, same default properties.
     */
    private static RegistryObject<Item> coolingMat(String name,RegistryObject<Block> block) {
        return blockItem(name, block);
    }

    /**
     * Registers one ball item. The boolean only decides which entity field is handed over, and
     * every ball, small or large, gets m_41487_(16). Example: bunnyBall("large_bunny_ball_coral",
     * true, CORAL) builds BunnyBallItem(ModEntities.LARGE_BUNNY_BALL, CORAL, properties).
     */
    private static RegistryObject<Item> bunnyBall(String name, boolean large, BunnyBallVariant variant) {
        return ITEMS.register(name, () -> new BunnyBallItem(
                large ? ModEntities.LARGE_BUNNY_BALL : ModEntities.BUNNY_BALL,
                variant, new Item.Properties().m_41487_(16)));
    }

    /**
     * Turns a size and variant back into the matching registered ball item and wraps it in a
     * stack. For example, bunnyBallStack(true, SUNSET) gives LARGE_BUNNY_BALL_SUNSET, and
     * bunnyBallStack(false, null) gives BUNNY_BALL. Every branch calls get(), so this only works
     * after item registration has finished.
     */
    public static net.minecraft.world.item.ItemStack bunnyBallStack(boolean large, BunnyBallVariant variant) {
        // A null variant falls back to OCEAN before the switch. The switch expression has no
        // default, so the compiler requires every BunnyBallVariant constant to be covered; adding
        // a variant means adding a case here as well as its two fields.
        net.minecraft.world.level.ItemLike item = switch (variant == null ? BunnyBallVariant.OCEAN : variant) {
            case CORAL -> large ? LARGE_BUNNY_BALL_CORAL.get() : BUNNY_BALL_CORAL.get();
            case SUNSHINE -> large ? LARGE_BUNNY_BALL_SUNSHINE.get() : BUNNY_BALL_SUNSHINE.get();
            case SUNSET -> large ? LARGE_BUNNY_BALL_SUNSET.get() : BUNNY_BALL_SUNSET.get();
            case WATERMELON -> large ? LARGE_BUNNY_BALL_WATERMELON.get() : BUNNY_BALL_WATERMELON.get();
            case LAVENDER -> large ? LARGE_BUNNY_BALL_LAVENDER.get() : BUNNY_BALL_LAVENDER.get();
            case OCEAN -> large ? LARGE_BUNNY_BALL.get() : BUNNY_BALL.get();
        };
        // An ItemStack built from just an item holds a count of one, so a caller that wants more
        // must grow the stack itself.
        return new net.minecraft.world.item.ItemStack(item);
    }

    /**
     * Used by coolingMat and the parasol fields. block.get() stays inside the supplier so the
     * block is looked up only when items are built, which Forge does after blocks are registered;
     * calling get() outside the lambda would run during class initialisation, when no block exists
     * yet.
     */
    private static RegistryObject<Item> blockItem(String name,RegistryObject<Block> block) {
        return ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
    }
    
    
    
}
