/*
 * Registers three menu types under the petrabbit namespace through one deferred register, using
 * IForgeMenuType so each menu can also be built from extra data sent when it opens.
 */
package com.valbetor.petrabbit.registry;

import com.valbetor.petrabbit.menu.BunnyArmorMenu;
import com.valbetor.petrabbit.menu.BunnyPoopCleanerMenu;
import com.valbetor.petrabbit.menu.BunnyToiletMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModMenus {
    /**
     * Entries are created only when this register fires on the mod event bus, so the
     * RegistryObject fields below cannot be read before then.
     */
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.f_256798_, "petrabbit");

    /**
     * BunnyArmorMenu::new must fit IForgeMenuType's factory of window id, player inventory and
     * extra-data buffer.
     */
    public static final RegistryObject<MenuType<BunnyArmorMenu>> BUNNY_ARMOR = MENUS.register("bunny_armor",
            () -> IForgeMenuType.create(BunnyArmorMenu::new));

    public static final RegistryObject<MenuType<BunnyToiletMenu>> BUNNY_TOILET = MENUS.register("bunny_toilet",
            () -> IForgeMenuType.create(BunnyToiletMenu::new));

    public static final RegistryObject<MenuType<BunnyPoopCleanerMenu>> BUNNY_POOP_CLEANER = MENUS.register("bunny_poop_cleaner",
            () -> IForgeMenuType.create(BunnyPoopCleanerMenu::new));
}
