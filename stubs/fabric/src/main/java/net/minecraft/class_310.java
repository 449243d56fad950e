// Stand-in for Minecraft's MinecraftClient (intermediary net.minecraft.class_310), written from the mod's callers.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;

public class class_310 {
	public static final int WIDTH = 427, HEIGHT = 240, FULL_LIGHT = 15728880;
	/** How far the crosshair reaches, in blocks. */
	private static final double REACH = 3.0;
	private static class_310 instance;
	public class_1657 field_1724;
	public class_638 field_1687;
	public class_239 field_1765;
	public class_437 field_1755;
	public final class_327 field_1772 = new class_327();
	private final class_1092 bakedModels = new class_1092();
	private final class_776 blockRenders = new class_776();
	private final class_4184 camera = new class_4184();
	private final Map<Object, Object> renderers = new HashMap<>();
	/** What the last frame drew: the GUI (HUD and screen) and the world's vertex buffers. */
	public class_332 lastGui;
	public class_4597.class_4598 lastWorld;
	/** The integrated server's player (set by the host): a click on, or the closing of, a screen reaches its handler of the same sync id too. */
	public class_3222 serverPlayer;

	public static class_310 method_1551() {
		if (instance == null) instance = new class_310();
		return instance;
	}

	public class_1092 method_1554() {
		return bakedModels;
	}

	public class_776 method_1541() {
		return blockRenders;
	}

	public void method_1507(class_437 screen) {
		field_1755 = screen;
		if (screen != null) screen.method_25423(this, WIDTH, HEIGHT);
	}

	/** A slot click on the open screen: applied to the client's handler, then to the server's, which sends its contents back. */
	void clickSlot(class_1703 handler, int slot, int button, class_1713 action) {
		handler.method_7593(slot, button, action, field_1724);
		if (serverPlayer != null && serverPlayer.field_7512.field_7763 == handler.field_7763) {
			serverPlayer.field_7512.method_7593(slot, button, action, serverPlayer);
			serverPlayer.field_7512.method_7623();
		}
	}

	/** The client closes the screen: its handler, then the server's, which sends no close back. */
	void closeScreen(class_1703 handler) {
		handler.method_7595(field_1724);
		if (serverPlayer != null && serverPlayer.field_7512.field_7763 == handler.field_7763) {
			serverPlayer.field_7512.method_7595(serverPlayer);
			serverPlayer.field_7512 = serverPlayer.field_7498;
		}
	}

	/** The crosshair target, from the player's look: the nearest entity it meets within reach, unless a block is nearer. */
	private void updateCrosshair() {
		class_243 eye = field_1724.method_5836(1.0F), end = eye.method_1019(field_1724.method_5828(1.0F).method_1021(REACH));
		field_1765 = field_1687.method_17742(new class_3959(eye, end, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, field_1724));
		double nearest = field_1765.method_17784().method_1025(eye);
		for (class_1297 e : field_1687.method_18112()) {
			Optional<class_243> hit = e.method_5829().method_992(eye, end);
			if (hit.isPresent() && hit.get().method_1025(eye) < nearest) {
				nearest = hit.get().method_1025(eye);
				field_1765 = new class_3966(e, hit.get());
			}
		}
	}

	public void method_1574() {
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public void method_1523(boolean tick) {
		if (tick) method_1574();
		float delta = 1.0F;
		lastWorld = new class_4597.class_4598();
		if (field_1687 != null) {
			if (field_1724 != null) {
				updateCrosshair();
				camera.update(field_1724, delta);
			}
			class_243 cam = camera.method_19326();
			class_4587 matrices = new class_4587();
			for (class_1297 e : field_1687.method_18112()) {
				class_897 r = (class_897) renderers.computeIfAbsent(e.method_5864(), t -> {
					class_5617 f = EntityRendererRegistry.FACTORIES.get(t);
					return f == null ? null : f.create(new class_5617.class_5618());
				});
				if (r == null) continue;
				class_243 p = e.method_30950(delta);
				matrices.method_22903();
				matrices.method_22904(p.field_1352 - cam.field_1352, p.field_1351 - cam.field_1351, p.field_1350 - cam.field_1350);
				r.method_3936(e, e.method_36454(), delta, matrices, lastWorld, FULL_LIGHT);
				matrices.method_22909();
			}
			for (class_2586 be : field_1687.blockEntities.values()) {
				class_827 r = (class_827) renderers.computeIfAbsent(be.method_11017(), t -> {
					class_5614 f = BlockEntityRendererRegistry.FACTORIES.get(t);
					return f == null ? null : f.create(new class_5614.class_5615());
				});
				if (r == null) continue;
				class_2338 p = be.method_11016();
				matrices.method_22903();
				matrices.method_22904(p.method_10263() - cam.field_1352, p.method_10264() - cam.field_1351, p.method_10260() - cam.field_1350);
				r.method_3569(be, delta, matrices, lastWorld, FULL_LIGHT, class_4608.field_21444);
				matrices.method_22909();
			}
			WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(new Frame(matrices, lastWorld, camera, delta, field_1687));
		}
		lastGui = new class_332(WIDTH, HEIGHT);
		HudRenderCallback.EVENT.invoker().onHudRender(lastGui, delta);
		if (field_1755 != null) field_1755.method_25394(lastGui, 0, 0, delta);
	}

	private record Frame(class_4587 matrixStack, class_4597 consumers, class_4184 camera, float tickDelta, class_638 world)
			implements WorldRenderContext {
	}
}
