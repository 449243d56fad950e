// Stand-in for Minecraft's HandledScreen (intermediary net.minecraft.class_465), written from the mod's callers.
package net.minecraft;

public abstract class class_465<T extends class_1703> extends class_437 {
	protected int field_2792 = 176, field_2779 = 166;
	protected int field_25267 = 8, field_25268 = 6, field_25269 = 8, field_25270 = 72;
	protected int field_2776, field_2800;
	protected final T field_2797;
	protected final class_2561 field_29347 = class_2561.method_43471("container.inventory");
	protected class_1735 field_2787;

	public class_465(T handler, class_1661 inventory, class_2561 title) {
		super(title);
		field_2797 = handler;
	}

	@Override
	protected void method_25426() {
		field_2776 = (field_22789 - field_2792) / 2;
		field_2800 = (field_22790 - field_2779) / 2;
	}

	protected abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY);

	protected void method_2388(class_332 context, int mouseX, int mouseY) {
		context.method_51439(field_22793, field_22785, field_25267, field_25268, 0x404040, false);
		context.method_51439(field_22793, field_29347, field_25269, field_25270, 0x404040, false);
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		method_2389(context, delta, mouseX, mouseY);
		field_2787 = null;
		for (class_1735 slot : field_2797.field_7761) {
			context.method_51427(slot.method_7677(), field_2776 + slot.field_7873, field_2800 + slot.field_7872);
			if (isOver(slot, mouseX, mouseY)) field_2787 = slot;
		}
		class_4587 matrices = context.method_51448();
		matrices.method_22903();
		matrices.method_46416(field_2776, field_2800, 0);
		method_2388(context, mouseX, mouseY);
		matrices.method_22909();
	}

	/**
	 * Draws only the item name at the cursor, not Minecraft's full tooltip, and ignores a stack
	 * held on the cursor.
	 */
	protected void method_2380(class_332 context, int mouseX, int mouseY) {
		if (field_2787 != null && field_2787.method_7681()) {
			context.method_51439(field_22793, field_2787.method_7677().method_7964(), mouseX, mouseY, -1, true);
		}
	}

	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		// A slot click passes straight through with the button and shift state; Minecraft also
		// handles drags, throws and clicks outside.
		for (class_1735 slot : field_2797.field_7761) {
			if (isOver(slot, mouseX, mouseY)) {
				field_22787.clickSlot(field_2797, slot.field_7874, button, shiftDown ? class_1713.field_7794 : class_1713.field_7790);
				return true;
			}
		}
		return false;
	}

	@Override
	public void method_25419() {
		field_22787.closeScreen(field_2797);
		super.method_25419();
	}

	private boolean isOver(class_1735 slot, double mouseX, double mouseY) {
		double x = mouseX - field_2776 - slot.field_7873, y = mouseY - field_2800 - slot.field_7872;
		return x >= -1 && x < 17 && y >= -1 && y < 17;
	}
}
