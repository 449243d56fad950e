// Stand-in for Minecraft's Minecraft (Mojang name): the client of the one-JVM game, with its player, level, screen and renderers.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * Holds the client's player, level, open screen and renderers. It turns ticks, frames and input
 * into Forge events and screen calls, and does nothing else.
 */
public class Minecraft {
	public static final int FULL_BRIGHT = 15728880;
	private static Minecraft instance;
	public Player f_91074_;
	public ClientLevel f_91073_;
	public HitResult f_91077_;
	public Screen f_91080_;
	public final Font f_91062_ = new Font();
	public final Options f_91066_ = new Options();
	public final MultiPlayerGameMode f_91072_ = new MultiPlayerGameMode(this);
	private final Window window = new Window(427, 240);
	private final ModelManager modelManager = new ModelManager();
	private final ItemRenderer itemRenderer = new ItemRenderer(modelManager);
	private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher(modelManager);
	private final EntityModelSet entityModels = new EntityModelSet();
	private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
	private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
	private RenderBuffers renderBuffers = new RenderBuffers();
	/** The GUI (HUD and screen) the last frame drew; the world went into m_91269_(). */
	public GuiGraphics lastGui;

	public static Minecraft m_91087_() {
		if (instance == null) instance = new Minecraft();
		return instance;
	}

	public Window m_91268_() {
		return window;
	}

	public RenderBuffers m_91269_() {
		return renderBuffers;
	}

	public ModelManager m_91304_() {
		return modelManager;
	}

	public ItemRenderer m_91291_() {
		return itemRenderer;
	}

	public BlockRenderDispatcher m_91289_() {
		return blockRenderer;
	}

	public EntityModelSet m_167973_() {
		return entityModels;
	}

	public EntityRenderDispatcher m_91290_() {
		return entityRenderDispatcher;
	}

	public BlockEntityRenderDispatcher m_167982_() {
		return blockEntityRenderDispatcher;
	}

	public void m_91152_(Screen screen) {
		f_91080_ = screen;
		// Unlike Minecraft's setScreen, the screen being replaced is never told it was removed.
		if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
	}

	/** One client tick: ClientTickEvent START, the open screen's tick, then END. */
	public void tick() {
		MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
		if (f_91080_ != null) f_91080_.m_86600_();
		MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
	}

	/** Draws a frame into fresh buffers: the level's entities and block entities, the AFTER_ENTITIES stage, the HUD, then the screen. */
	public void render(float partialTick, int mouseX, int mouseY) {
		renderBuffers = new RenderBuffers();
		if (f_91073_ != null && f_91074_ != null) {
			Camera camera = entityRenderDispatcher.f_114358_;
			camera.setup(f_91074_);
			Vec3 cam = camera.m_90583_();
			blockEntityRenderDispatcher.f_112249_ = camera;
			PoseStack pose = new PoseStack();
			for (Entity e : f_91073_.m_104735_()) {
				if (e == f_91074_) continue;
				// Entities are drawn at their current position rather than one interpolated with
				// partialTick, and always at full brightness rather than the level's light.
				entityRenderDispatcher.m_114384_(e, e.m_20185_() - cam.f_82479_, e.m_20186_() - cam.f_82480_, e.m_20189_() - cam.f_82481_,
						e.m_146908_(), partialTick, pose, renderBuffers.m_110104_(), FULL_BRIGHT);
			}
			for (BlockEntity be : f_91073_.blockEntities()) {
				blockEntityRenderDispatcher.m_112267_(be, partialTick, pose, renderBuffers.m_110104_());
			}
			renderBuffers.m_110104_().m_109911_();
			MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, pose, partialTick, camera));
		}
		lastGui = new GuiGraphics();
		for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
			MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(overlay.type(), lastGui));
		}
		if (f_91080_ != null) f_91080_.m_88315_(lastGui, mouseX, mouseY, partialTick);
	}

	/** A GLFW key event (action 1 press, 0 release, 2 repeat): to the open screen, else to the key mappings; then InputEvent.Key. */
	public void keyPress(int key, int scanCode, int action) {
		if (key == 340 || key == 344) Screen.shiftDown = action != 0;
		if (f_91080_ != null) {
			// Releases never reach the screen and modifiers are always 0, unlike Minecraft, which
			// sends releases and the held modifier keys.
			if (action != 0) f_91080_.m_7933_(key, scanCode, 0);
		} else {
			for (KeyMapping mapping : f_91066_.f_92059_) if (mapping.m_90832_(key, scanCode)) mapping.m_7249_(action != 0);
		}
		MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, scanCode, action));
	}

	public void charTyped(char c) {
		if (f_91080_ != null) f_91080_.m_5534_(c, 0);
	}

	public void mouseClick(double x, double y, int button) {
		if (f_91080_ != null) f_91080_.m_6375_(x, y, button);
	}

	public void mouseScroll(double x, double y, double delta) {
		if (f_91080_ != null) f_91080_.m_6050_(x, y, delta);
	}
}
