/*
 * Creates one creative tab under "petrabbit" listing the mod's items. The tab is assembled lazily
 * from a title component, an icon supplier and a display callback. The callback appends items in
 * exactly the order written. It reads ModItems entries through get(), so it works only after items
 * are registered. The list is written out by hand, so a newly registered item appears in this tab
 * only once a line for it is added here.
 */
package com.valbetor.petrabbit.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModCreativeTabs {
    /**
     * Uses the vanilla registry key Registries.f_279569_ rather than a ForgeRegistries field.
     * Entries are still queued until the register is attached to an event bus.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, "petrabbit");

    /**
     * The icon is given as a supplier, so the spawn egg item is looked up only when the icon is
     * requested, not when the tab is built. The callback likewise runs later, each time the tab
     * contents are built from parameters.
     */
    public static final RegistryObject<CreativeModeTab> PET_RABBIT_TAB = CREATIVE_MODE_TABS.register("pet_rabbit",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.petrabbit.pet_rabbit"))
                    .m_257737_(() -> new ItemStack(ModItems.PET_RABBIT_SPAWN_EGG.get()))
                    .m_257501_((parameters, output) -> {
                        // ===== 兔兔毛 =====
                        output.m_246326_(ModItems.BLACK_BUNNY_FUR.get());
                        // Blocks from ModBlocks show up here through ModItems entries with
                        // matching names, for example the fur and toilet entries.
                        output.m_246326_(ModItems.WHITE_BUNNY_FUR.get());
                        output.m_246326_(ModItems.BLUE_BUNNY_FUR.get());
                        output.m_246326_(ModItems.YELLOW_BUNNY_FUR.get());

                        // ===== 兔兔尿和粑粑 =====
                        output.m_246326_(ModItems.BOTTLED_BUNNY_URINE.get());
                        // Urine is listed as BOTTLED_BUNNY_URINE. The ModBlocks BUNNY_URINE ground
                        // block has no same-named entry in this list.
                        output.m_246326_(ModItems.BUNNY_POOP.get());

                        // ===== 植物 =====
                        output.m_246326_(ModItems.WILD_ALFALFA.get());
                        // The crop block ALFALFA_CROP is not listed; the tab carries ALFALFA and
                        // ALFALFA_SEEDS instead.
                        output.m_246326_(ModItems.ALFALFA.get());
                        output.m_246326_(ModItems.ALFALFA_SEEDS.get());

                        // ===== 组件 =====
                        output.m_246326_(ModItems.BUNNY_BACKPACK.get());
                        output.m_246326_(ModItems.STARFLUFF_TUFT.get());
                        // The plain small ball comes just before its five coloured versions.
                        output.m_246326_(ModItems.BUNNY_BALL.get());

                        // ===== 漆色小球 (single) =====
                        output.m_246326_(ModItems.BUNNY_BALL_CORAL.get());
                        output.m_246326_(ModItems.BUNNY_BALL_SUNSHINE.get());
                        output.m_246326_(ModItems.BUNNY_BALL_SUNSET.get());
                        output.m_246326_(ModItems.BUNNY_BALL_WATERMELON.get());
                        output.m_246326_(ModItems.BUNNY_BALL_LAVENDER.get());

                        // The plain large ball precedes its coloured versions, mirroring the
                        // small-ball ordering above.
                        output.m_246326_(ModItems.LARGE_BUNNY_BALL.get());

                        // ===== 漆色大球 (large) =====
                        output.m_246326_(ModItems.LARGE_BUNNY_BALL_CORAL.get());
                        output.m_246326_(ModItems.LARGE_BUNNY_BALL_SUNSHINE.get());
                        output.m_246326_(ModItems.LARGE_BUNNY_BALL_SUNSET.get());
                        output.m_246326_(ModItems.LARGE_BUNNY_BALL_WATERMELON.get());
                        output.m_246326_(ModItems.LARGE_BUNNY_BALL_LAVENDER.get());

                        // ===== 实用方块 =====
                        output.m_246326_(ModItems.OAK_BUNNY_TOILET.get());
                        output.m_246326_(ModItems.SPRUCE_BUNNY_TOILET.get());
                        output.m_246326_(ModItems.BIRCH_BUNNY_TOILET.get());
                        output.m_246326_(ModItems.JUNGLE_BUNNY_TOILET.get());
                        output.m_246326_(ModItems.ACACIA_BUNNY_TOILET.get());
                        output.m_246326_(ModItems.DARK_OAK_BUNNY_TOILET.get());
                        output.m_246326_(ModItems.CHERRY_BUNNY_TOILET.get());
                        // The hutch follows all seven toilets, so toilets stay grouped by wood in
                        // the tab.
                        output.m_246326_(ModItems.BUNNY_HUTCH.get());

                        // ===== 各类Cooling Mat =====
                        output.m_246326_(ModItems.COOLING_MAT_BLUE.get());
                        output.m_246326_(ModItems.COOLING_MAT_CARROT.get());
                        output.m_246326_(ModItems.COOLING_MAT_DAISY.get());
                        output.m_246326_(ModItems.COOLING_MAT_WATERMELON.get());
                        output.m_246326_(ModItems.COOLING_MAT_BUNNY.get());
                        // Six mats in total, the same count as the cooling mat entries in
                        // ModBlocks.
                        output.m_246326_(ModItems.COOLING_MAT_STARRY.get());

                        // ===== 夏日阳伞 =====
                        output.m_246326_(ModItems.SUMMER_PARASOL_RED.get());
                        output.m_246326_(ModItems.SUMMER_PARASOL_YELLOW.get());
                        output.m_246326_(ModItems.SUMMER_PARASOL_LIGHT_BLUE.get());
                        output.m_246326_(ModItems.SUMMER_PARASOL_CYAN.get());
                        output.m_246326_(ModItems.SUMMER_PARASOL_ORANGE.get());
                        output.m_246326_(ModItems.SUMMER_PARASOL_PINK.get());

                        // ===== 🌴 巨型夏日阳伞 =====
                        output.m_246326_(ModItems.GIANT_SUMMER_PARASOL_RED.get());
                        output.m_246326_(ModItems.GIANT_SUMMER_PARASOL_YELLOW.get());
                        output.m_246326_(ModItems.GIANT_SUMMER_PARASOL_LIGHT_BLUE.get());
                        output.m_246326_(ModItems.GIANT_SUMMER_PARASOL_CYAN.get());
                        output.m_246326_(ModItems.GIANT_SUMMER_PARASOL_ORANGE.get());
                        // The six giant parasols are listed, but no entry here corresponds to the
                        // GIANT_PARASOL_COLLISION block.
                        output.m_246326_(ModItems.GIANT_SUMMER_PARASOL_PINK.get());

                        // ===== 🎮 阳伞遥控器 =====
                        output.m_246326_(ModItems.PARASOL_REMOTE.get());

                        // ===== 刷怪蛋 =====
                        output.m_246326_(ModItems.PET_RABBIT_SPAWN_EGG.get());
                        // The default spawn egg above is also the tab icon, and it is placed first
                        // among the eggs.
                        output.m_246326_(ModItems.BLACK_PET_RABBIT_SPAWN_EGG.get());
                        output.m_246326_(ModItems.BLUE_PET_RABBIT_SPAWN_EGG.get());
                        output.m_246326_(ModItems.YELLOW_PET_RABBIT_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SMALL_WHITE_PET_RABBIT_SPAWN_EGG.get());
                        output.m_246326_(ModItems.YELLOW_GRAY_PET_RABBIT_SPAWN_EGG.get());
                        output.m_246326_(ModItems.GOLDEN_PET_RABBIT_SPAWN_EGG.get());
                        output.m_246326_(ModItems.WHITE_GRAY_PET_RABBIT_SPAWN_EGG.get());
                        // The final entry, so it appears last in the tab.
                        output.m_246326_(ModItems.BUNNY_POOP_CLEANER_SPAWN_EGG.get());
                    })
                    .m_257652_());
}
