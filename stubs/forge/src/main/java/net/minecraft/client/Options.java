// Stand-in for Minecraft's Options (Mojang name): the key mappings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
	public final KeyMapping f_92093_ = new KeyMapping("key.swapOffhand", InputConstants.Type.KEYSYM, 70, "key.categories.inventory");
	public KeyMapping[] f_92059_ = {f_92093_};
}
