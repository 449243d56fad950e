// Stand-in for Minecraft's MobEntityRenderer (intermediary net.minecraft.class_927), written from the mod's callers.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_927<T extends class_1308, M extends class_583<T>> extends class_897<T> implements class_3883<T, M> {
	protected M field_4737;
	protected final List<class_3887<T, M>> field_4738 = new ArrayList<>();

	public class_927(class_5617.class_5618 context, M model, float shadowRadius) {
		super(context);
		field_4737 = model;
		field_4673 = shadowRadius;
	}

	public final boolean method_4046(class_3887<T, M> feature) {
		return field_4738.add(feature);
	}

	@Override
	public M method_4038() {
		return field_4737;
	}

	protected void method_4042(T entity, class_4587 matrices, float tickDelta) {
	}

	@Override
	public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
		matrices.method_22903();
		// Uses the current body yaw with no tickDelta interpolation, unlike the game.
		matrices.method_22907(class_7833.field_40716.rotationDegrees(180 - entity.field_6283));
		method_4042(entity, matrices, tickDelta);
		matrices.method_22905(-1, -1, 1);
		matrices.method_46416(0, -1.501F, 0);
		class_243 v = entity.method_18798();
		// Limb swing is derived from horizontal velocity here, where the game reads the entity's
		// limb animator.
		float limbDistance = (float) Math.min(1, Math.sqrt(v.field_1352 * v.field_1352 + v.field_1350 * v.field_1350) * 4);
		float age = entity.field_6012 + tickDelta;
		float limbAngle = age * limbDistance;
		float headYaw = entity.method_5791() - entity.field_6283;
		float pitch = entity.method_36455();
		field_4737.method_2819(entity, limbAngle, limbDistance, age, headYaw, pitch);
		if (!entity.method_5767()) {
			class_4588 buffer = vertexConsumers.getBuffer(field_4737.method_23500(method_3931(entity)));
			// A fixed overlay value is passed, so the game's red hurt tint never shows.
			field_4737.method_2828(matrices, buffer, light, class_4608.field_21444, 1, 1, 1, 1);
		}
		for (class_3887<T, M> feature : field_4738) {
			feature.method_4199(matrices, vertexConsumers, light, entity, limbAngle, limbDistance, tickDelta, age, headYaw, pitch);
		}
		matrices.method_22909();
	}

	static <T extends class_1308> class_5597<T> plainModel(float width, float height) {
		class_5609 data = new class_5609();
		data.method_32111().method_32117("body", class_5606.method_32108().method_32097(-width / 2, -height, -width / 2, width, height, width),
				class_5603.method_32090(0, 24, 0));
		class_630 root = class_5607.method_32110(data, 64, 64).method_32109();
		return new class_5597<>(class_1921::method_23576) {
			@Override
			public class_630 method_32008() {
				return root;
			}

			@Override
			public void method_2819(T entity, float limbAngle, float limbDistance, float age, float headYaw, float headPitch) {
				root.field_3675 = headYaw * (float) (Math.PI / 180);
			}
		};
	}
}
