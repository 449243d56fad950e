// Stand-in for Minecraft's Blocks (Mojang name), written from the mod's callers.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

/** The vanilla blocks the mod names (and a composter), registered by id. */
public class Blocks {
	public static final Block f_50016_ = register("air", new AirBlock(Properties.m_284310_().m_280170_().m_60910_().m_222994_()));
	public static final Block f_49990_ = register("water", new LiquidBlock(Fluids.f_76193_, Properties.m_284310_().m_280170_().m_60910_().m_222994_()));
	/**
	 * Sand, red sand and gravel are plain blocks here, so they never fall, unlike the game's
	 * falling blocks.
	 */
	public static final Block f_49992_ = plain("sand", 0.5F);
	public static final Block f_49993_ = plain("red_sand", 0.5F);
	public static final Block f_49994_ = plain("gravel", 0.6F);
	public static final Block f_50033_ = register("cobweb", new Block(Properties.m_284310_().m_60910_().m_60978_(4.0F)));
	public static final Block f_50034_ = plant("grass", true);
	public static final Block f_50035_ = plant("fern", true);
	public static final Block f_50036_ = plant("dead_bush", true);
	public static final Block f_50041_ = plain("white_wool", 0.8F);
	/**
	 * Oak leaves are a plain full block here that never decays, unlike the game's leaves.
	 */
	public static final Block f_50050_ = plain("oak_leaves", 0.2F);
	public static final Block f_50062_ = plain("sandstone", 0.8F);
	/**
	 * Fire and soul fire are plain blocks here, so they neither spread, burn entities nor go out
	 * as the game's fire does.
	 */
	public static final Block f_50083_ = register("fire", new Block(Properties.m_284310_().m_280170_().m_60910_().m_222994_()));
	public static final Block f_50084_ = register("soul_fire", new Block(Properties.m_284310_().m_280170_().m_60910_().m_222994_()));
	public static final Block f_50087_ = register("chest", new ChestBlock(Properties.m_284310_().m_60978_(2.5F)));
	public static final Block f_50092_ = register("wheat", new CropBlock(Properties.m_284310_().m_60910_().m_60977_()));
	public static final Block f_50093_ = plain("farmland", 0.6F);
	public static final Block f_50111_ = plant("dandelion", false);
	/**
	 * Cactus is a plain full cube here that deals no damage, unlike the game's cactus with its
	 * narrower shape.
	 */
	public static final Block f_50128_ = plain("cactus", 0.4F);
	public static final Block f_50129_ = plain("clay", 0.6F);
	/**
	 * Soul sand is a full cube here and does not slow entities, whereas the game's soul sand has a
	 * lower top and slows whatever walks on it.
	 */
	public static final Block f_50135_ = plain("soul_sand", 0.5F);
	public static final Block f_50142_ = register("nether_portal", new Block(Properties.m_284310_().m_60910_().m_222994_()));
	public static final Block f_50189_ = plant("pumpkin_stem", false);
	public static final Block f_50190_ = plant("melon_stem", false);
	public static final Block f_50200_ = register("nether_wart", new NetherWartBlock(Properties.m_284310_().m_60910_().m_60977_()));
	public static final Block f_50249_ = register("carrots", new CropBlock(Properties.m_284310_().m_60910_().m_60977_()));
	public static final Block f_50257_ = register("end_portal", new Block(Properties.m_284310_().m_60910_().m_222994_()));
	public static final Block f_50262_ = register("cocoa", new Block(Properties.m_284310_().m_60955_()));
	public static final Block f_50359_ = plant("tall_grass", true);
	public static final Block f_50360_ = plant("large_fern", true);
	public static final Block f_50375_ = register("barrier", new Block(Properties.m_284310_().m_60955_().m_222994_().m_60913_(-1.0F, 3600000.0F)));
	public static final Block f_50394_ = plain("red_sandstone", 0.8F);
	public static final Block f_50440_ = register("grass_block", new GrassBlock(Properties.m_284310_().m_60978_(0.6F)));
	public static final Block f_50446_ = register("end_gateway", new Block(Properties.m_284310_().m_60910_().m_222994_()));
	public static final Block f_50450_ = plain("magma_block", 0.5F);
	public static final Block f_50493_ = plain("dirt", 0.5F);
	public static final Block f_50546_ = plain("coarse_dirt", 0.5F);
	public static final Block f_50599_ = plain("podzol", 0.5F);
	public static final Block f_50683_ = register("campfire", new Block(Properties.m_284310_().m_60955_().m_60978_(2.0F)));
	public static final Block f_50684_ = register("soul_campfire", new Block(Properties.m_284310_().m_60955_().m_60978_(2.0F)));
	public static final Block f_50685_ = plant("sweet_berry_bush", false);
	public static final Block f_50705_ = plain("oak_planks", 2.0F);
	public static final Block f_50741_ = plain("spruce_planks", 2.0F);
	public static final Block f_50742_ = plain("birch_planks", 2.0F);
	public static final Block f_50743_ = plain("jungle_planks", 2.0F);
	public static final Block f_50744_ = plain("acacia_planks", 2.0F);
	public static final Block f_50745_ = plain("dark_oak_planks", 2.0F);
	/**
	 * Budding amethyst is plain, so without a loot table of its own Block.m_49950_ falls back to
	 * dropping its item, whereas in the game it drops nothing.
	 */
	public static final Block f_152491_ = plain("budding_amethyst", 1.5F);
	public static final Block f_152492_ = amethyst("amethyst_cluster");
	public static final Block f_152493_ = amethyst("large_amethyst_bud");
	public static final Block f_152494_ = amethyst("medium_amethyst_bud");
	public static final Block f_152495_ = amethyst("small_amethyst_bud");
	public static final Block f_152548_ = register("hanging_roots", new Block(Properties.m_284310_().m_280170_().m_60910_()));
	public static final Block f_152549_ = register("rooted_dirt", new RootedDirtBlock(Properties.m_284310_().m_60978_(0.5F)));
	/**
	 * Mud is a full cube here, whereas the game gives it a lower collision top.
	 */
	public static final Block f_220864_ = plain("mud", 0.5F);
	public static final Block f_271304_ = plain("cherry_planks", 2.0F);
	public static final Block f_271439_ = register("suspicious_sand", new BrushableBlock(f_49992_, Properties.m_284310_().m_60978_(0.25F)));
	public static final Block f_271445_ = register("pink_petals", new BushBlock(Properties.m_284310_().m_60910_().m_60955_()));
	public static final Block f_276445_ = register("suspicious_gravel", new BrushableBlock(f_49994_, Properties.m_284310_().m_60978_(0.25F)));

	static {
		register("composter", new ComposterBlock(Properties.m_284310_().m_60955_().m_60978_(0.6F)));
	}

	private static Block plain(String id, float strength) { return register(id, new Block(Properties.m_284310_().m_60978_(strength))); }

	private static Block plant(String id, boolean replaceable) {
		Properties p = Properties.m_284310_().m_60910_();
		return register(id, new BushBlock(replaceable ? p.m_280170_() : p));
	}

	private static Block amethyst(String id) { return register(id, new AmethystClusterBlock(Properties.m_284310_().m_60955_().m_60978_(1.5F))); }

	private static Block register(String id, Block block) { return Registry.m_122961_(BuiltInRegistries.f_256975_, id, block); }
}
