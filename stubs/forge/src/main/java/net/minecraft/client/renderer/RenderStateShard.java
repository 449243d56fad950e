// Stand-in for Minecraft's RenderStateShard (Mojang name), written from the mod's callers.
package net.minecraft.client.renderer;

public abstract class RenderStateShard {
	protected static final RenderStateShard f_173091_ = new Named("lightning_shader");
	protected static final RenderStateShard f_173104_ = new Named("position_color_shader");
	protected static final RenderStateShard f_110136_ = new Named("lightning_transparency");
	protected static final RenderStateShard f_110139_ = new Named("translucent_transparency");
	protected static final RenderStateShard f_110110_ = new Named("no_cull");
	protected static final RenderStateShard f_110115_ = new Named("color_write");
	protected final String name;

	/**
	 * The setup and clear runnables are ignored in this stub, unlike Minecraft, which keeps them
	 * and runs them around drawing.
	 */
	public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

	private static final class Named extends RenderStateShard {
		Named(String name) {
			super(name, () -> {
			}, () -> {
			});
		}
	}
}
