// Stand-in for the xfox mod's mod class (its collar item, xfoxmod:xfox_collar), written from the Forge part's callers.
package xfoxmod;

import net.minecraft.world.item.Item;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

@Mod("xfoxmod")
public final class XfoxMod {
	private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "xfoxmod");

	static {
		ITEMS.register("xfox_collar", () -> new Item(new Item.Properties()));
	}

	public XfoxMod() {
		ITEMS.register(FMLJavaModLoadingContext.get().getModEventBus());
	}
}
