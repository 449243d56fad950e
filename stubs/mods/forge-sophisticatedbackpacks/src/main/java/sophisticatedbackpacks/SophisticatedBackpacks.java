// Stand-in for Sophisticated Backpacks' mod class (its two feeding upgrade items), written from the Forge part's callers.
package sophisticatedbackpacks;

import net.minecraft.world.item.Item;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

@Mod("sophisticatedbackpacks")
public final class SophisticatedBackpacks {
	private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "sophisticatedbackpacks");

	static {
		for (String id : new String[] {"feeding_upgrade", "advanced_feeding_upgrade"}) ITEMS.register(id, () -> new Item(new Item.Properties().m_41487_(1)));
	}

	public SophisticatedBackpacks() {
		ITEMS.register(FMLJavaModLoadingContext.get().getModEventBus());
	}
}
